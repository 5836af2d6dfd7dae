/*
 * Shows one work's detail page: title, dynasty and author, body text, up to six content tabs, the
 * author's intro, a quote list and the collections that include the work. loadWorkDetail stores
 * the intent's workId on the presenter, and requestData hands this view and the model to the
 * presenter. showWorkDetail, the WorkDetailView entry point, then splits the returned data across
 * four bind methods. The presenter also holds state that later clicks read: author holds the
 * work's body text, position holds the author id and title holds the author name. The share icon
 * runs a two-permission check, a confirm dialog and a system request before calling saveContent.
 */
package com.vellatra.poems.activity.library

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.vellatra.commonlibrary.commonwidget.flowlayout.FlowLayout
import com.vellatra.commonlibrary.commonwidget.flowlayout.TagAdapter
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.bean.TabEntity
import com.vellatra.poems.callback.PermissionHelper
import com.vellatra.poems.contract.library.WorkDetailView
import com.vellatra.poems.dialog.DialogHelper
import com.vellatra.poems.dialog.ShareDialog
import com.vellatra.poems.fragment.AnnotationFragment
import com.vellatra.poems.fragment.AppreciationFragment
import com.vellatra.poems.fragment.ContentFragment
import com.vellatra.poems.listener.ViewClickListener
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.extract.ExtractModel
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.model.library.WorkDetailModelOld
import com.vellatra.poems.presenter.library.WorkDetailPresenterOld
import kotlinx.android.synthetic.main.activity_work_detail.*

/**
 * 作品详情
 */
class WorkDetailActivityOld : BaseActivity<WorkDetailPresenterOld, WorkDetailModelOld>(),
    WorkDetailView {

    // tabEntities and tabFragments are parallel lists, so index i of each describes the same tab;
    // bindWork clears and refills them together.
    private val tabEntities: ArrayList<CustomTabEntity> = ArrayList()
    // Indexed 0 to 5 by the fixed tab order in bindWork, so both icon arrays need at least six
    // entries.
    private val unselectedIcons =
        intArrayOf(R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked)
    private val selectedIcons = intArrayOf(R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked, R.drawable.ic_unchecked)
    private val tabFragments: ArrayList<Fragment> = ArrayList()

    // One listener serves all eight "more" views and dispatches on view id. Only the author pair
    // opens a dialog; the other three pairs just log.
    private val clickListener = object : ViewClickListener() {
        override fun onViewClick(view: View) {
            when (view.id) {
                // 作者-更多
                R.id.ivMoreAuthor,
                R.id.tvMoreAuthor -> {
                    // position and title are the author id and name set by bindAuthor. Before any
                    // data arrives, title falls back to "" here.
                    ShareDialog(getActivityContext() as BaseActivity<*, *>)
                        .show(getPresenter()?.position, getPresenter()?.title?:"")
                }
                // 书籍-更多
                R.id.tvMoreBook,
                R.id.ivMoreBook ->
                    LogUtils.log("书籍--更多")

                // 作者的诗词-更多
                R.id.tvMorePoemsList,
                R.id.ivMorePoemsList ->
                    LogUtils.log("诗单--全部")

                // 相关学习-更多
                R.id.tvMoreStudy,
                R.id.ivMoreStudy ->
                    LogUtils.log("学习--全部")
            }
        }
    }

    // Links the request in checkPermissionAndSave to its branch in onRequestPermissionsResult;
    // results with any other code are ignored.
    private val permissionRequestCode = 10

    override fun getLayoutId(): Int = R.layout.activity_work_detail

    /**
     * 加载数据获取页面所需参数
     */
    override fun loadWorkDetail() {
        // 获取诗词id
        getPresenter()?.workId = intent?.getIntExtra("workId", -1) ?: -1
    }

    /**
     * 初始化TitleBar
     */
    override fun initTitleBar() {
        setTitleText("作品详情")

        // The right title-bar icon is the share entry.
        ntb.setIvRightSrc(R.drawable.ic_share)

        ntb.setOnIvRightListener(View.OnClickListener {
            // The value passed is the presenter's author field, which bindWork fills with the
            // work's body text, not the author name.
            checkPermissionAndSave(getPresenter()?.author)
        })
        // 初始化证言列表
        getPresenter()?.initRecyclerView(rvQuotes)
    }

    // Four text/icon pairs all route to clickListener; a view that is not wired here never reaches
    // its when branch.
    override fun setClickListeners() {
        // 作者-更多
        tvMoreAuthor.setOnClickListener(clickListener)
        ivMoreAuthor.setOnClickListener(clickListener)

        // 书籍-更多
        tvMoreBook.setOnClickListener(clickListener)
        ivMoreBook.setOnClickListener(clickListener)

        // 作者的诗词-更多
        tvMorePoemsList.setOnClickListener(clickListener)
        ivMorePoemsList.setOnClickListener(clickListener)

        // 诗词的相关学习
        tvMoreStudy.setOnClickListener(clickListener)
        ivMoreStudy.setOnClickListener(clickListener)
    }

    override fun requestData() {
        // This method only hands the view and model to the presenter and starts no fetch itself.
        getPresenter()?.setViewAndModel(this, getModel())
    }

    // Each section may be null. bindWork and bindCollectionWorks then return early, while
    // bindAuthor still writes placeholders (-1, "", "--") and bindQuotes forwards null to the
    // presenter.
    override fun showWorkDetail(workDetailReturn: WorkDetailModel.WorkDetailReturn) {
        bindWork(workDetailReturn.data?.works)
        bindAuthor(workDetailReturn.data?.author)
        bindQuotes(workDetailReturn.data?.quotesList)
        bindCollectionWorks(workDetailReturn.data?.collectionWorksList)
    }

    override fun showError(msg: String, msgCode: String) {
        showErrorView(CommonModel.ErrorMsg(msg, msgCode))
    }

    private fun saveContent(author: String?) {

    }

    /**
     * 检查读取通话信息和SD卡的内存权限
     */
    private fun checkPermissionAndSave(author: String?) {
        // 检查是否有权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经有权限则进行下一步操作
            saveContent(author)
        } else {
            // Shown when either permission is missing. Only confirming leads to the system
            // request; cancelling requests nothing and skips saveContent.
            DialogHelper.getInstance().showConfirm(this, "温馨提示", "为了使用朗读功能，我们需要获取相关权限，请您同意", true, false,
                object : PermissionHelper.PermissionCallback {
                    // Both permissions are requested together under permissionRequestCode, so the
                    // answer arrives in onRequestPermissionsResult.
                    override fun onConfirm() {
                        // 请求读取通话信息和存储内容的的内存权限
                        ActivityCompat.requestPermissions(this@WorkDetailActivityOld,
                            arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            permissionRequestCode)
                    }

                    override fun onCancel() {
                    }
                }, "确认", "取消")
        }
    }

    /**
     * 请求权限回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // If the grant check fails, the settings dialog appears when the rationale check
            // returns false for either permission. It does not appear if the system would still
            // explain both.
            permissionRequestCode -> {
                // Results follow the requested order: index 0 is READ_PHONE_STATE and index 1 is
                // WRITE_EXTERNAL_STORAGE. Here saveContent receives "" rather than the value
                // passed earlier.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请通过
                    saveContent("")
                } else {
                    // 勾选了不再询问
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) &&
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        // 用户拒绝权限申请，需要提供权限说明
                        DialogHelper.getInstance().showConfirm(this,
                            "温馨提示",
                            "您已经禁止了再次提示授权，请去设置中心授权'电话'中的'设备信息'权限和'存储'权限",
                            true,
                            false,
                            PermissionRationaleCallback(),
                            "确认",
                            "取消")
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * 绑定作品
     */
    private fun bindWork(bean: WorkDetailModel.WorkBean?) {
        // On null, nothing is torn down, so earlier tabs stay on screen.
        if (bean == null) return
        // A reload rebuilds the tabs rather than appending to those already shown.
        supportFragmentManager.beginTransaction().apply { tabFragments.forEach { remove(it) } }.commitNowAllowingStateLoss()
        // The lists are cleared only after the removal loop above has walked tabFragments.
        // Clearing them first would leave the old fragments attached.
        tabEntities.clear()
        tabFragments.clear()

        // 赋值原文
        getPresenter()?.author = bean.content ?: ""
        // 标题、朝代和作者
        tvTitle.text = bean.title ?: "--"
        // example begins as the "--" placeholder. The indent branch overwrites it with the
        // reformatted content.
        var example = "--"
        // Each missing part falls back to "--" on its own; for example, dynasty "唐" with a null
        // author gives "[唐] --".
        tvDynastyAndAuthor.text = example.let { "[${bean.dynasty ?: it}] ${bean.author ?: it}" }
        // 作品排版（indent空两格左对齐，其余居中）
        if (bean.layout == "indent") {
            example = bean.content?.replace("\n", "\n　　") ?: example
            tvContent.gravity = Gravity.LEFT
            tvContent.text = "　　$example"
        } else {
            tvContent.gravity = Gravity.CENTER
            tvContent.text = bean.content ?: example
        }
        // 标签页内容
        val foreword: String = bean.foreword ?: ""// 序
        val appreciations: String = bean.appreciations ?: ""// 赏析
        val intro: String = bean.intro ?: ""// 评析
        val annotation: String = bean.annotation ?: ""// 注释
        val translation: String = bean.translation ?: ""// 译文
        val masterComment: String = bean.masterComment ?: ""// 辑评

        // Tabs keep the fixed order 序, 赏析, 评析, 注释, 译文, 辑评 and skip empty sections, so positions
        // shift. With only 赏析 and 译文 present, they become tabs 0 and 1 but use icon indexes 1 and
        // 4.
        if (!TextUtils.isEmpty(foreword)) {
            tabEntities.add(TabEntity("序", selectedIcons[0], unselectedIcons[0]))
            tabFragments.add(ContentFragment.newInstance(foreword, ""))
        }
        if (!TextUtils.isEmpty(appreciations)) {
            tabEntities.add(TabEntity("赏析", selectedIcons[1], unselectedIcons[1]))
            // 赏析 uses AppreciationFragment and 注释 uses AnnotationFragment; the other sections use
            // ContentFragment with an empty second argument.
            tabFragments.add(AppreciationFragment.newInstance(appreciations))
        }
        if (!TextUtils.isEmpty(intro)) {
            tabEntities.add(TabEntity("评析", selectedIcons[2], unselectedIcons[2]))
            tabFragments.add(ContentFragment.newInstance(intro, ""))
        }
        if (!TextUtils.isEmpty(annotation)) {
            tabEntities.add(TabEntity("注释", selectedIcons[3], unselectedIcons[3]))
            tabFragments.add(AnnotationFragment.newInstance(annotation, ""))
        }
        if (!TextUtils.isEmpty(translation)) {
            tabEntities.add(TabEntity("译文", selectedIcons[4], unselectedIcons[4]))
            tabFragments.add(ContentFragment.newInstance(translation, ""))
        }
        if (!TextUtils.isEmpty(masterComment)) {
            tabEntities.add(TabEntity("辑评", selectedIcons[5], unselectedIcons[5]))
            tabFragments.add(ContentFragment.newInstance(masterComment, ""))
        }
        // With no non-empty section, both the tab bar and the flChange container are hidden and
        // setTabData is skipped.
        if (tabEntities.isEmpty()) {
            ctl.visibility = View.GONE
            flChange.visibility = View.GONE
        } else {
            ctl.visibility = View.VISIBLE
            flChange.visibility = View.VISIBLE
            // The tab layout receives the parallel lists and flChange as the container for the
            // fragments.
            ctl.setTabData(tabEntities, this, R.id.flChange, tabFragments)
        }
    }

    /**
     * 绑定作者
     */
    private fun bindAuthor(bean: WorkDetailModel.AuthorBean?) {
        // 作者id
        getPresenter()?.position = bean?.id ?: -1
        // 作者名字，用于分享
        getPresenter()?.title = bean?.name ?: ""
        // 作者简介
        tvAuthorDesc.text = bean?.intro ?: "--"
    }

    /**
     * 绑定文章所在诗集列表及点击监听
     */
    private fun bindCollectionWorks(list: List<WorkDetailModel.CollectionWorksBean>?) {
        // A null or empty list returns before touching flowLayout, so tags from an earlier load
        // remain.
        if (list == null || list.isEmpty()) return
        // The adapter below captures this inflater and reuses it for every tag view.
        val inflater = LayoutInflater.from(getActivityContext())
        // 点击监听
        flowLayout.setOnClickListener(NoOpClickListener)
        flowLayout.adapter = object : TagAdapter<WorkDetailModel.CollectionWorksBean>(list) {
            override fun getView(parent: FlowLayout, position: Int, t: WorkDetailModel.CollectionWorksBean?): View {
                // flowLayout is passed as parent with attachToRoot false, so the view takes the
                // parent's layout params and the adapter returns it detached. The item layout's
                // root must be a TextView or the cast throws.
                val tv = inflater.inflate(R.layout.item_collection_works,
                flowLayout, false) as TextView
                // A null item shows "--".
                tv.text = t?.collection ?: "--"
                return tv
            }
        }

        // The tag listener gets the same list as the adapter, so a tag's position indexes both.
        flowLayout.setOnTagClickListener(CollectionTagClickListener(list))
    }

    /**
     * 绑定证言列表
     */
    private fun bindQuotes(list: List<ExtractModel.QuotesBean>?) {
        // 绑定数据
        getPresenter()?.updateQuotes(list)
    }

    override fun reloadData() {
        // This reuses the workId stored by loadWorkDetail, which is -1 when the intent carried
        // none; !! throws NullPointerException if the expression is null.
        getPresenter()?.loadWorkDetail(getPresenter()?.workId!!, true)
    }
}
