/*
 * Shows an author's detail screen, with a two-tab bar whose first tab lists the author's works and
 * whose second is a placeholder. The presenter holds the state that the activity both writes and
 * reads: selectedPosition and keyword come from the intent, and typeName2 and workCount2 label the
 * works tab. initTabs reads these presenter values when it builds the works fragment, so
 * initParams has to fill them first. When author detail arrives, the header views are filled, the
 * counts go to the presenter, and refreshTabTitle relabels tab 0 and passes the current type to
 * the works fragment.
 */
package com.vellatra.poems.activity.library

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.vellatra.commonlibrary.utils.DensityUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.bean.TabEntity
import com.vellatra.poems.contract.library.AuthorDetailView
import com.vellatra.poems.fragment.PlaceholderFragment
import com.vellatra.poems.fragment.library.AuthorWorkFragment
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.library.AuthorDetailModel
import com.vellatra.poems.model.library.AuthorDetailModelOld
import com.vellatra.poems.presenter.library.AuthorDetailPresenterOld
import com.vellatra.poems.views.CollapseAndExpandTextView
import com.vellatra.poems.views.TextFormatter
import kotlinx.android.synthetic.main.activity_author_detail.*

/**
 * 作者详情
 */
class AuthorDetailActivityOld(
) : BaseActivity<AuthorDetailPresenterOld, AuthorDetailModelOld>(), AuthorDetailView {

    private val tabEntities = ArrayList<CustomTabEntity>()
    private val tabTitles =
        arrayOf("作品", "笔记")
    // Each icon array has four entries, but only two titles exist; initTabs indexes these arrays
    // by title position.
    private val tabSelectedIcons =
        intArrayOf(R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent)
    private val tabUnselectedIcons =
        intArrayOf(R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent)
    private val fragments = ArrayList<Fragment>()

    private fun initTabs() {
        // Pairs each title with the icons at the same index, so tabTitles must never be longer
        // than either icon array.
        for ((index, title) in tabTitles.withIndex()){
            tabEntities.add(TabEntity(title, tabUnselectedIcons[index], tabSelectedIcons[index]))
        }
        // Throws if the presenter is null. The fragment receives selectedPosition, keyword and
        // typeName2 when it is created, and later type changes reach it only through updateType.
        mPresenter!!.apply {
            fragments.add(
                AuthorWorkFragment(
                    selectedPosition, keyword, typeName2
                )
            )
        }
        fragments.add(PlaceholderFragment.newInstance("开发中..."))
        // The fragments must be added in the same order as tabEntities, because refreshTabTitle
        // casts index 0 to AuthorWorkFragment.
        ctl.setTabData(tabEntities,this, R.id.fl, fragments)
        ctl.iconGravity = Gravity.RIGHT
        // Converts dp to pixels, so the icon sits 10dp to the right of the title and is 15dp
        // square.
        ctl.iconMargin = DensityUtils.dp2px(10f)
        ctl.iconWidth = DensityUtils.dp2px(15f)
        ctl.iconHeight = DensityUtils.dp2px(15f)
    }

    override fun initParams() {
        // If the intent or the extra is missing, this falls back to -1 for workId and to an empty
        // string for authorName.
        mPresenter?.selectedPosition = intent?.getIntExtra("workId", -1) ?: -1
        mPresenter?.keyword = intent?.getStringExtra("authorName") ?: ""
    }

    override fun initView() {

        setTitleText("作者详情")
        initTabs()
        mPresenter?.createDialog()
    }

    override fun initListener() {

        ctl.setOnTabSelectListener(object : OnTabSelectListener {
            // Selecting tab 0 shows the dialog that initView created; reselecting a tab does
            // nothing.
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    mPresenter?.showDialog()
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

    }

    override fun bindPresenter() {
        mPresenter?.attachVM(this,mModel)
    }
    override
    fun refreshTabTitle(){
        // For example, typeName2 "诗" and workCount2 12 give the label "诗 12".
        ctl.getTitleView(0).text = "${mPresenter!!.typeName2} ${mPresenter!!.workCount2}"
        (fragments[0] as AuthorWorkFragment).updateType(mPresenter!!.typeName2)
    }
    @SuppressLint("SetTextI18n")
    override fun showAuthorDetail(authorDetailReturn: AuthorDetailModel.AuthorDetailReturn) {

        authorDetailReturn.data?.let { data->
            mPresenter?.apply {
                // Null counts from the response become 0 before they reach the presenter.
                updateWorkCounts(
                    data.worksCount ?: 0,
                    data.worksShiCount ?: 0,
                    data.worksCiCount ?: 0,
                    data.worksWenCount ?: 0,
                    data.worksQuCount ?: 0,
                    data.worksFuCount ?: 0
                )
            }
            tvAuthorName.text = data.name ?: "--"
            // For example, dynasty 唐, birth year 701 and a null death year give "[唐] 701 ~ --".
            tvDynastyAndLeaveYear.text = "["+(data.dynasty ?: "--")+"] "+(data.birthYear ?: "--")+" ~ "+(data.deathYear ?: "--")
            caeTvDesc.setContent(data.intro ?: "--", TextFormatter.getDefault(), DescriptionExpandListener())
            tvAllWorksCount.text = "作品总数量: ${data.worksCount ?: 0}"
            ctl.getTitleView(0).text = "作品 ${data.worksCount ?: 0}"
            ctl.getIconView(0).visibility  = View.VISIBLE
            val isShowAllWorks = mPresenter?.keyword == (data.name ?: "")
            // Stores the "全部" type together with the total work count before the tab title is
            // refreshed.
            mPresenter?.typeName = "全部"
            mPresenter?.workCount = data.worksCount ?: 0
            refreshTabTitle()
        }

    }

    // Both callbacks are empty, so expanding or collapsing the intro has no further effect.
    class DescriptionExpandListener(): CollapseAndExpandTextView.ExpandStateListener{
        override fun onExpand() {
        }

        override fun onClose() {
        }

    }

    override fun showError(msg: String, msgCode: String) {
        handleError(CommonModel.ErrorMsg(msg, msgCode))
    }
    override fun refreshData() {
        // Reloads the data for the workId taken from the intent; the !! throws if the presenter is
        // null.
        mPresenter?.loadAuthorDetail(mPresenter!!.selectedPosition, true)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_author_detail
    }
}
