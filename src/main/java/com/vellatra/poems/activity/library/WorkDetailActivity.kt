/*
 * Shows the details of one work, identified by the "workId" intent extra (default -1). The
 * presenter loads the detail and, for logged-in users, the collect status. bindWorkDetail turns
 * the loaded work into up to five tabs: content, translation, annotation, appreciation and author.
 * A tab is added only when its text is non-empty, and each tab entry is paired by index with a
 * fragment in ctl. The collected state lives in presenter.collected. It is updated by the two
 * status callbacks and read by the title-bar right icon, whose click toggles it through
 * dispatchCollect and collectWork.
 */
package com.vellatra.poems.activity.library

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.bean.TabEntity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.session.TokenManager
import com.vellatra.poems.library.WorkDetailView
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.presenter.library.WorkDetailPresenter
import com.vellatra.poems.ui.PoemDetailFragment
import com.vellatra.poems.ui.TwoTextFragment
import com.vellatra.poems.ui.author.WorkDetailFragment
import kotlinx.android.synthetic.main.activity_work_detail.*

class WorkDetailActivity : BaseActivity<WorkDetailPresenter, WorkDetailModel>(), WorkDetailView {


    // Filled in step with fragments, so index i of each list describes the same tab.
    private val tabEntities=ArrayList<CustomTabEntity>()
    // Indexed 0 to 4 in the fixed tab order (content, translation, annotation, appreciation,
    // author), and kept aligned with tabIconsUnselected.
    private val tabIconsSelected = intArrayOf(R.mipmap.ic_tab_content_selected,
        R.mipmap.ic_tab_translation_selected,
        R.mipmap.ic_tab_annotation_selected,
        R.mipmap.ic_tab_appreciation_selected,
        R.mipmap.ic_tab_author_selected
    )

    private val tabIconsUnselected = intArrayOf(R.mipmap.ic_tab_content,
        R.mipmap.ic_tab_translation,
        R.mipmap.ic_tab_annotation,
        R.mipmap.ic_tab_appreciation,
        R.mipmap.ic_tab_author
    )

    private val fragments= ArrayList<Fragment>()

    private val noteClickListener = NoteClickListener()

    // A refresh reloads the same workId and rebuilds the tabs through showWorkDetail.
    override fun onDataRefresh() {
        presenter?.apply {
            loadWorkDetail(workId,true)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_work_detail


    override fun bindViews() {
        // A missing extra or a null intent gives -1, and that value is still passed to every
        // presenter request.
        presenter?.workId= intent?.getIntExtra("workId",-1) ?: -1


    }

    override fun setListeners() {

        setTitle("作品详情")

        // The icon starts from the stored collected flag, or false if the presenter is null, before
        // any status arrives.
        updateCollectIcon(presenter?.collected?:false)
        //获取作品点赞状态
        if(TokenManager.isLoggedIn()){
            presenter?.apply {
                loadWorkLikeStatus(workId,false)
            }
        }



    }

    override fun loadData() {
        // The handler's when has no branches, so a click on rlNote currently does nothing visible.
        rlNote.setOnClickListener(noteClickListener)

    }

    override fun initData() {
        presenter?.attach(this, model)

    }

    override fun showTip(msg: String, msgCode: String) {
        var errorMsg = CommonModel.ErrorMsg(msg, msgCode)
        showErrorCancelable(errorMsg)

    }

    override fun showError(msg: String, msgCode: String) {
        showTip(msg, msgCode)
    }

    override fun showWorkDetail(workDetailReturn: WorkDetailModel.WorkDetailReturn) {

        bindWorkDetail(workDetailReturn.data)
    }

    @SuppressLint("NewApi")
    private fun bindWorkDetail(data: WorkDetailModel.WorkDetailData?) {

        // A null data or a null works returns early, before the removal step, so tabs from an
        // earlier load stay shown.
        if (data == null) return

        val works = data.works ?: return
        // A reload rebuilds the tabs rather than appending to those already shown.
        supportFragmentManager.beginTransaction().apply { fragments.forEach { remove(it) } }.commitNowAllowingStateLoss()
        tabEntities.clear()
        fragments.clear()
        //正文内容
        var content = works.content?:""
        // The note gets the content, or an empty string when the content is null.
        presenter?.setNote(content)


        //序
        var foreword = works.foreword
        //赏析
        var appreciations = works.appreciations?:""
        //诗文简介
         var intro = works.intro?:""
        //注释
         var annotation = works.annotation?:""
        //译文
         var translation = works.translation?:""
        //点评
        var masterComment = works.masterComment

        //相关作者
        var author = data.author
        var authorIntro = author?.intro


        // Checks works.content directly. A null or empty content skips the content tab, leaving
        // translation as the first tab if it exists.
        if (!TextUtils.isEmpty(works.content)) {
            tabEntities.add(TabEntity("正文", tabIconsSelected[0], tabIconsUnselected[0]))
            fragments.add(WorkDetailFragment(works))
        }
        if (!TextUtils.isEmpty(translation)) {
            tabEntities.add(TabEntity("译文", tabIconsSelected[1], tabIconsUnselected[1]))
            fragments.add(
                TwoTextFragment.newInstance(
                    translation,
                    works.title ?: "--"
                )
            )
        }
        if (!TextUtils.isEmpty(annotation)) {
            tabEntities.add(TabEntity("注释", tabIconsSelected[2], tabIconsUnselected[2]))
            fragments.add(
                PoemDetailFragment.newInstance(
                    annotation,
                    works.title ?: "--"
                )
            )
        }
        if (!TextUtils.isEmpty(appreciations)) {
            tabEntities.add(TabEntity("赏析", tabIconsSelected[3], tabIconsUnselected[3]))
            // Appreciation and author texts are prefixed with two full-width spaces before being
            // handed to the fragment.
            val realIntro = "　　" + appreciations
            fragments.add(
                TwoTextFragment.newInstance(
                    realIntro,
                    works.title ?: "--"
                )
            )
        }
        // A null author makes authorIntro null, and TextUtils.isEmpty treats null as empty, so the
        // author tab is skipped.
        if (!TextUtils.isEmpty(authorIntro)) {
            tabEntities.add(
                TabEntity(
                    "作者",
                    tabIconsSelected[4],
                    tabIconsUnselected[4]
                )
            )
            val realAuthorIntro = "　　" + authorIntro
            fragments.add(
                TwoTextFragment.newInstance(
                    realAuthorIntro,
                    works.title ?: "--"
                )
            )
        }
        // When no section has text, both the tab bar and the fragment container are hidden instead
        // of showing an empty bar.
        if (tabEntities.isEmpty()) {
            /*为空就隐藏掉container*/
            ctl.visibility = View.GONE
            flChange.visibility = View.GONE

        } else {

            ctl.visibility = View.VISIBLE
            flChange.visibility = View.VISIBLE

            ctl.setTabData(tabEntities,this,R.id.flChange,fragments)
        }
        // Set in both branches. Its callbacks are empty, so tab switching is left entirely to ctl.
        ctl.setOnTabSelectListener(TabSelectListener())


    }


    // Both callbacks are empty.
    class TabSelectListener : OnTabSelectListener {
        override fun onTabSelect(position: Int) {

        }

        override fun onTabReselect(position: Int) {
        }


    }

    // The when block has no cases, so onViewClicked has no effect.
    class NoteClickListener : ViewClickHandler() {

        override fun onViewClicked(v: View) {
            when(v.id){

            }

        }

    }

    override fun showCollectOrUndo(collectOrUndoReturn: WorkDetailModel.CollectOrUndoReturn) {
        val collect = collectOrUndoReturn.data?.collect?:false
        // The flag is stored before the icon is updated, so the next icon click reads the new
        // state. For example, collect=true shows the collected icon and the next click sends an
        // undo.
        presenter?.collected=collect
        showToastShort( if(collect) "收藏成功" else "取消收藏成功")
        updateCollectIcon(collect)
    }

    // Unlike showCollectOrUndo, this shows no toast; missing data counts as not collected.
    override fun showWorkLikeStatus(collectOrUndoReturn: WorkDetailModel.CollectOrUndoReturn) {
        val collect = collectOrUndoReturn.data?.collect?:false
        presenter?.collected=collect
        updateCollectIcon(collect)
    }

    // Only delegates to the base class.
    override fun onDestroy() {
        super.onDestroy()
    }

    private fun updateCollectIcon(collect: Boolean) {
        if (collect) {
            ntb.setIvRightSrc(R.drawable.collect_circle)
        } else {
            ntb.setIvRightSrc(R.drawable.uncollect_process)
        }
        // The listener reads presenter.collected at click time rather than the collect argument.
        ntb.setOnIvRightListener {
            dispatchCollect(this,presenter?.collected)
        }
    }

    //收藏或取消收藏作品
    companion object {
        /**
         * collect is taken from presenter.collected at click time, and a null presenter gives
         * null.
         */
        fun dispatchCollect(activity: WorkDetailActivity, collect: Boolean?) {
            activity.collectWork(collect)
        }
    }

    // Sends the opposite of the current state as the second argument. true gives
    // collectOrUndoWork(workId,false,false), while false or null gives
    // collectOrUndoWork(workId,true,false).
    private fun collectWork(isCollected: Boolean?) {
        if (isCollected==true) {
            presenter?.apply {
                collectOrUndoWork(workId,false,false)
            }
        } else {
            presenter?.apply {
                collectOrUndoWork(workId,true,false)
            }
        }
    }

}
