/*
 * Shows one author: a header with name, dynasty and years, a collapsible intro, an optional wiki
 * link, and two tabs. The first tab lists the author's works filtered by type, and the second
 * shows a plain placeholder. The presenter holds the shared state: authorId and authorName from
 * the intent, plus selectedTypeName, wikiUrl, work counts and workTotal. The activity writes that
 * state and reads it back. Selecting or reselecting tab 0 asks the presenter for its type dialog.
 * showSelectedType then renames tab 0 and filters AuthorWorkFragment. showAuthorDetail fills the
 * header, resets the type to "全部", and refilters only when the type actually changed.
 */
package com.vellatra.poems.activity.library

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.bean.TabEntity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.library.AuthorDetailView
import com.vellatra.poems.ui.PlainTextFragment
import com.vellatra.poems.ui.author.AuthorWorkFragment
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.library.AuthorDetailModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.presenter.library.AuthorDetailPresenter
import com.vellatra.poems.views.CollapseAndExpandTextView
import com.vellatra.poems.views.DefaultConstants

class AuthorDetailActivity : BaseActivity<AuthorDetailPresenter, AuthorDetailModel>(),
    AuthorDetailView {
    /**
     * Filled in setupTabs with one entry per title, in the same order as fragments.
     */
    private val tabs = ArrayList<CustomTabEntity>()
    private val tabTitles = arrayOf("作品", "笔记")
    /**
     * The icon arrays hold four entries, but the loop in setupTabs only reads as many as tabTitles
     * has, here two.
     */
    private val tabSelectedIcons =
        intArrayOf(R.drawable.chevron_down, R.drawable.chevron_down, R.drawable.chevron_down,R.drawable.chevron_down)
    private val tabUnselectedIcons =
        intArrayOf(R.drawable.chevron_down_cyan, R.drawable.chevron_down_cyan, R.drawable.chevron_down_cyan,R.drawable.chevron_down_cyan)
    private val fragments = ArrayList<Fragment>()

    private fun setupTabs() {

        // Each title is paired with the icon at the same index, e.g. index 1 pairs the second
        // title with the second selected and unselected icons.
        for (i in tabTitles.indices) {
            val unSelectedId = tabUnselectedIcons[i] // 取消选中时的图标
            val selectedId = tabSelectedIcons[i] // 选中时的图标
            tabs.add(TabEntity(tabTitles[i], selectedId, unSelectedId))
        }

        // 设置初始 筛选条件信息
        val pt = presenter!!
        // Reads the id and name that bindViews stores on the presenter; presenter!! throws if the
        // presenter is null at this point.
        val authorId =pt.authorId
        val authorName = pt.authorName
        val selectedWorkTypeName = pt.selectedTypeName
        // Order matters: showSelectedType casts fragments[0] to AuthorWorkFragment, so the works
        // fragment must stay first.
        fragments.add(AuthorWorkFragment(authorId,authorName,selectedWorkTypeName))
        // The second tab shows a fixed placeholder text fragment.
        fragments.add(PlainTextFragment.newInstance("暂无数据"))

        val commonTabLayout: CommonTabLayout = findViewById(R.id.ctl)
        // Tab i is paired with fragments[i] inside fl_container, so tabs and fragments must keep
        // the same length and order.
        commonTabLayout.setTabData(tabs, this, R.id.fl_container, fragments)

        // Icons sit to the right of the title, with a 10dp margin and a 12x12dp size;
        // showAuthorDetail applies the same numbers to tab 0's icon view.
        commonTabLayout.setIconGravity(Gravity.RIGHT)
        commonTabLayout.iconMargin = SizeAdapter.dp2px(10f).toFloat()
        commonTabLayout.iconWidth = SizeAdapter.dp2px(12f).toFloat()
        commonTabLayout.iconHeight = SizeAdapter.dp2px(12f).toFloat()

        // Starts on the works tab, which is why onTabReselect also opens the dialog.
        commonTabLayout.currentTab = 0
    }

    override fun bindViews() {
        presenter?.let {
            // The author id arrives under the "workId" key and becomes -1 when the extra or the
            // intent is missing.
            val authorId = intent?.getIntExtra("workId", -1) ?: -1
            it.authorId = authorId
        }
        presenter?.let {
            // A missing name is stored as "".
            val authorName = intent?.getStringExtra("authorName") ?: ""
            it.authorName = authorName
        }


    }

    override fun getLayoutId(): Int {
        return com.vellatra.poems.R.layout.activity_author_detail
    }

    override fun setListeners() {
        setTitle("作者详情")
        setupTabs()
        // Prepares the type dialog that tab 0 opens through showDialog.
        presenter?.initDialog()
    }

    override fun loadData() {
        findViewById<TextView>(R.id.tvMoreInfo).setOnClickListener(copyClickListener)
        val commonTabLayout: CommonTabLayout = findViewById(R.id.ctl)

        // Only position 0 reacts; selecting the second tab just switches the fragment.
        commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        presenter?.showDialog()
                    }
                }
            }

            // The works tab starts selected, so tapping it again opens the type picker too.
            override fun onTabReselect(position: Int) {
                if (position == 0) presenter?.showDialog()
            }
        })

    }


    private val copyClickListener = object : ViewClickHandler() {
        override fun onViewClicked(view: View) {
            when (view.id) {
                R.id.tvMoreInfo -> {
                    // wikiUrl holds the wiki link saved in showAuthorDetail. An empty value
                    // opens nothing.
                    val url = presenter?.wikiUrl!!
                    if (url.isNotEmpty()) {
                        ActivityNavigator(this@AuthorDetailActivity).openWebview(url)
                    }


                }

            }
        }


    }

    override fun initData() {
        presenter?.attach(this, model)
    }

    override fun showSelectedType() {
        val ctl: CommonTabLayout = findViewById(R.id.ctl)
        // Index 0 is the works tab, the same tab that showAuthorDetail retitles.
        val worksTabTitle: TextView = ctl.getTitleView(0)
        val pt = presenter
        // Both the tab title and the fragment filter use the same selectedTypeName, so they stay
        // in step.
        worksTabTitle.text = pt!!.selectedTypeName
        val worksFragment = fragments[0] as AuthorWorkFragment
        worksFragment.filterByType(pt.selectedTypeName)


    }

    override fun showAuthorDetail(t: AuthorDetailModel.AuthorDetailReturn) {
        // When the response has no data, nothing on screen or in the presenter changes.
        t.data?.let { dt ->
            val pt = presenter
            if(pt!=null){
                // Each missing count is passed as 0.
                pt.updateWorkCounts(
                    dt.worksCount?:0,
                    dt.worksShiCount?:0,
                    dt.worksCiCount?:0,
                    dt.worksWenCount?:0,
                    dt.worksQuCount?:0,
                    dt.worksFuCount?:0
                )
            }
            // Missing parts show "--", e.g. name null and dynasty "X" give "-- - X".
            findViewById<TextView>(R.id.tvAuthorNameAndDynasty).text =
                "${dt.name ?: "--"} - ${dt.dynasty ?: "--"}"
            // Years follow the same rule, e.g. only a birth year of 701 gives "701 ~ --".
            findViewById<TextView>(R.id.tvLeaveYear).text =
                "${dt.birthYear ?: "--"} ~ ${dt.deathYear ?: "--"}"
            // A null link is stored as "", which the tvMoreInfo click handler treats as nothing to
            // open.
            val wikiUrl = dt.baiduWiki ?: ""
            pt?.wikiUrl = wikiUrl
            val tvMoreInfo: TextView = findViewById(R.id.tvMoreInfo)
            // The link row is visible only when wikiUrl is non-empty.
            if(!wikiUrl.isNullOrEmpty()){
                tvMoreInfo.visibility = View.VISIBLE
            }else{
                tvMoreInfo.visibility = View.GONE
            }
            // A missing intro shows "--"; the collapsed line count comes from DefaultConstants,
            // and the toggle listener does nothing.
            findViewById<CollapseAndExpandTextView>(R.id.caeTvDesc).bind(
                dt.intro ?: "--",
                DefaultConstants.getCollapsedMaxLines()
            ,  ExpandCollapseListener())

            val ctl: CommonTabLayout = findViewById(R.id.ctl)
            val tv: TextView = ctl.getTitleView(0)
            // The title is set to "全部" here, the same value selectedTypeName receives below.
            tv.text = "全部"

            val iv: ImageView = ctl.getIconView(0)
            iv.visibility = View.VISIBLE
            // The cast assumes the icon's parent is a LinearLayout and throws otherwise.
            val layoutParams = iv.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = SizeAdapter.dp2px(10f)
            layoutParams.height = SizeAdapter.dp2px(12f)
            layoutParams.width = SizeAdapter.dp2px(12f)
            iv.layoutParams = layoutParams
            val authorName = dt.name ?: ""
            if(pt?.authorName != authorName){
            }
            //由于点击的引导性，可能点击的就不是全部
            val curName = "全部"
            // For example, if the user had picked another type, typeChanged is true and
            // showSelectedType refilters the fragment; if the type was already "全部", the fragment
            // is left alone.
            val typeChanged = pt?.selectedTypeName != curName
            pt?.selectedTypeName=curName
            // workTotal takes the total works count, or 0 when it is missing.
            pt?.workTotal = dt.worksCount ?: 0
            // The works fragment loads its first page itself; a changed type is applied to it here.
            if (typeChanged) showSelectedType()



        }
    }

    /**
     * Both callbacks are empty, so expanding or collapsing the intro triggers nothing else.
     */
    private class ExpandCollapseListener : CollapseAndExpandTextView.OnToggleListener {
        override fun onExpand() {
        }

        override fun onCollapse() {
        }

    }

    override fun showTip(msg: String, msgCode: String) {
        // The message and its code are wrapped in an ErrorMsg for a cancelable error display.
        showErrorCancelable(CommonModel.ErrorMsg(msg, msgCode))
    }

    override fun onDataRefresh() {
        val pt = presenter
        // A refresh reloads the same author, using the id kept in authorId.
        pt?.loadAuthorDetail(pt.authorId, true)
    }

}
