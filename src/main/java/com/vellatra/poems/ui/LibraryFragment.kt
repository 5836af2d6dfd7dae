/*
 * Hosts ClassifyFragment, WorkListFragment and AuthorFragment in a ViewPager driven by a
 * CommonTabLayout, under a title bar whose right icon opens the author or work search screen.
 * initTabs fills the fragment list and the tab entries in matching order and installs the pager
 * adapter. It then links the two views both ways: selecting a tab moves the pager, and swiping the
 * pager moves the tab highlight. The SmartRefreshLayout is disabled and loadData is empty, so this
 * fragment loads no data itself.
 */
package com.vellatra.poems.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.bean.TabEntity
import com.vellatra.poems.custom.NormalTitleBar
import com.vellatra.poems.model.library.LibraryModel
import com.vellatra.poems.view.MessageView
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.presenter.library.LibraryPresenter
import com.vellatra.poems.ui.author.AuthorFragment
import com.vellatra.poems.ui.author.ClassifyFragment
import com.vellatra.poems.ui.author.WorkListFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class LibraryFragment : MvpFragment<LibraryPresenter, LibraryModel>(), MessageView {
    /**
     * This order must match the order in which initTabs adds the fragments, since one position
     * indexes both.
     */
    private val titles = arrayOf("分类", "作品","作者")
    /**
     * Indexed by title position; only the first titles.size entries are read.
     */
    private val selectedIcons = intArrayOf(R.mipmap.ic_launcher_background, R.mipmap.ic_launcher_background,
            R.mipmap.ic_launcher_background,R.mipmap.ic_launcher_background)
    private val unselectedIcons = intArrayOf(R.mipmap.ic_launcher_background, R.mipmap.ic_launcher_background,
            R.mipmap.ic_launcher_background,R.mipmap.ic_launcher_background)
    /**
     * Filled by initTabs, which appends without clearing; the pager adapter reads its count and
     * its pages from here.
     */
    private val fragments = ArrayList<Fragment>()
    private val tabEntities = ArrayList<CustomTabEntity>()

    override fun getLayoutId(): Int = R.layout.layout_fragment_library

    override fun findView(viewId: Int): View? = view?.findViewById(viewId)

    override fun onViewDestroyed() {}

    override fun loadData() {

    }

    override fun bindViews() {

    }

    override fun setListeners() {
        setTitle("诗文")
        requireView().findViewById<NormalTitleBar>(R.id.ntb).setIvLeftVisibility(false)
        requireView().findViewById<NormalTitleBar>(R.id.ntb).setIvRightSrc(R.mipmap.ic_search_blackk)
        initTabs()
    }

    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnabled(false)
        requireView().findViewById<NormalTitleBar>(R.id.ntb).setOnIvRightListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Casts baseActivity to BaseActivity for ActivityNavigator; the cast throws if the
                // host is some other activity type.
                ActivityNavigator(baseActivity as BaseActivity<*, *>).openSearchAuthorOrWork()
            }
        })
    }

    override fun initViews() {
        presenter?.attach(this, model)
    }

    private fun initTabs() {
        fragments.add(ClassifyFragment())
        fragments.add(WorkListFragment())
        fragments.add(AuthorFragment())
        for (i in titles.indices) {
            tabEntities.add(TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]))
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = LibraryPagerAdapter(childFragmentManager)
        // Keeps every other page alive so all child fragments stay created while switching; with
        // three titles the limit is 2.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = titles.size - 1
        requireView().findViewById<CommonTabLayout>(R.id.ctl).setTabData(tabEntities)
        requireView().findViewById<CommonTabLayout>(R.id.ctl).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The pager change then fires onPageSelected, which sets the same tab again.
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                requireView().findViewById<CommonTabLayout>(R.id.ctl).currentTab = position
            }
            override fun onPageScrollStateChanged(value: Int) {}
        })
        // Starts on the first tab, ClassifyFragment.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0

    }

    /**
     * Uses the child FragmentManager, so pages are nested under this fragment, and hands back the
     * prebuilt instances instead of creating a new one for each call.
     */
    private inner class LibraryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

}
