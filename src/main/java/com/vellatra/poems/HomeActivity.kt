/*
 * Hosts the home screen: a bottom TabLayout of three custom tabs drives a FragmentSwitcher over
 * three fragments, and the tab listener and switchFragment keep the selected tab and the visible
 * fragment in step. Events received through rxManager update tab badges and, after login changes,
 * refresh whatever activity is on top of the stack. onDataRefresh starts a chain: a
 * privacy-agreement request either goes straight to the version check or shows a consent dialog,
 * and agreeing starts the SDKs, stores the accepted version and then checks for updates. The back
 * key goes first to a shown dialog, then to overlay popups, then to the tabs.
 */
package com.vellatra.poems

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.dalvalio.ui.extension.findDialogView
import com.vellatra.allmodulebaselibrary.density.DensityConfig
import com.vellatra.allmodulebaselibrary.dpi.DpiAdjuster
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.commonlibrary.baseapp.ActivityStack
import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.commonlibrary.utils.ColorUtils
import com.vellatra.commonlibrary.utils.DelayedTasks
import com.vellatra.commonlibrary.utils.DelayedTasks.DelayedTask
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.compat.legacy.HomePresenter
import com.vellatra.poems.dialog.ConfirmDialog.ConfirmDialogListener
import com.vellatra.poems.model.app.AppRelatedModel
import com.vellatra.poems.model.app.HomeModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.navigation.DialogManager
import com.vellatra.poems.navigation.UpdateApkManager
import com.vellatra.poems.network.api.PoemsApiClient
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.view.MessageView
import com.vellatra.poems.ui.ExtractFragment
import com.vellatra.poems.ui.LibraryFragment
import com.vellatra.poems.ui.MineFragment
import com.vellatra.poems.utils.FragmentSwitcher
import com.vellatra.poems.utils.IntentUtils
import com.vellatra.poems.utils.SpUtils
import com.vellatra.poems.utils.ViewUtils
import com.vellatra.poems.views.DragNewsView
import com.vellatra.poems.views.OverlayPopup
import fastlogin.FastLoginManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.TimeUnit

class HomeActivity : BaseActivity<HomePresenter, HomeModel>(), MessageView {
    /**
     * Titles by tab position; the order has to match getFragmentClasses, so position 0 is
     * ExtractFragment, 1 LibraryFragment and 2 MineFragment.
     */
    private val tabTitles = arrayOf("名句", "诗文", "我的")
    /**
     * Icon resources indexed by tab position, used for the normal-colour tint when a tab is built
     * or unselected.
     */
    private val unselectedIcons =
        arrayOf<Int>(
            R.mipmap.ic_tab_quotes,
            R.mipmap.ic_tab_library,
            R.mipmap.ic_tab_mine,
            R.mipmap.ic_tab_more
        )
    /**
     * Indexed by tab position like unselectedIcons, but tinted with the selected colour in
     * onTabSelected and in createTabs.
     */
    private val selectedIcons =
        arrayOf<Int>(
            R.mipmap.ic_tab_quotes,
            R.mipmap.ic_tab_library,
            R.mipmap.ic_tab_mine,
            R.mipmap.ic_tab_more
        )
    /**
     * Set in setupViewPager; the back-key and tab code dereference it with !!, so it must exist
     * before any tab is switched.
     */
    private var fragmentSwitcher: FragmentSwitcher? = null
    /**
     * Wall-clock milliseconds of the last back press on tab 0 that showed the exit toast; 0 means
     * no such press yet.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Holds the latest consent-button countdown so onDestroy can dispose it; showing the dialog
     * again replaces it.
     */
    private var countdownDisposable: Disposable? = null

    public override fun getLayoutId(): Int = R.layout.activity_home

    @SuppressLint("MissingPermission")
    override fun bindViews() {
        setupViewPager()
    }

    override fun setListeners() {
        createTabs()
    }

    /**
     * Returning true consumes the key, and every path here does so except the one through a
     * cancelable overlay popup, which still ends in the tab logic and returns true.
     */
    override fun handleBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        // A shown dialog always swallows the key, but it is closed only when cancelable.
        if (dialog?.isShowing() == true) {
            if (dialog?.isCancelable() == true) {
                dialog?.dismiss()
            }
            return true
        }
        var handled = false
        // Walks the content view for overlay views tagged with an OverlayPopup; a non-cancelable
        // popup leaves handled true and blocks the back key.
        findDialogView(findViewById(android.R.id.content)) { view ->
            view.getTag().let {
                if (it is OverlayPopup) {
                    handled = true
                    if (it.isCancelable() ) {
                        it.dismiss()
                        com.vellatra.poems.views.ViewUtils.removeFromParent(view)
                        // Resetting handled lets the same press fall through to the tab logic
                        // below after the popup is closed.
                        handled = false
                        // 只有在 popup 可取消时，才继续返回键逻辑
                    }
                }
            }
        }

        if (handled){
            return handled
        }


        // 处理Fragment的返回键逻辑
        if (fragmentSwitcher!!.getCurrentIndex() == 0) {
            // Double-press rule with a 2000 ms window: a press at 10000 ms after the last (0)
            // shows the toast and stores 10000; a press at 11500 gives 1500, which is within the
            // window, and restarts the app.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToastShort("再按一次退出程序")
                lastBackPressTime = System.currentTimeMillis()
            } else {
                ActivityStack.getInstance().restartApp(context, false)
            }
        } else {
            // Any tab other than 0 goes back to tab 0 instead of exiting.
            returnToHomeTab()
        }
        return true
    }

    /**
     * Registers the tab listener and the rxManager event handlers; the handlers run only for
     * events posted under these exact keys.
     */
    override fun loadData() {
        // tab切换监听
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(tabSelectedListener)
        // 添加tab未读消息数监听
        rxManager?.on("home_tab_unread_count", object : Consumer<HomeModel.HomeTabUnreadCount> {
            @SuppressLint("CheckResult")
            override fun accept(homeTabUnreadCount: HomeModel.HomeTabUnreadCount) {
                // The event's index is a badge slot that setTabNumber maps to a tab position, not
                // always the same number.
                val tabIndex = homeTabUnreadCount.index
                val count = homeTabUnreadCount.count
                setTabNumber(tabIndex, count)
            }
        })
        // 版本更新中断或完成监听
        rxManager?.on("update_version_interrupt_or_completed", object : Consumer<String?> {
            @SuppressLint("CheckResult")
            override fun accept(s: String?) {
                LogUtils.info(
                    "HomeActivity",
                    "版本更新流程结束"
                )
            }
        })
        // 登录状态变化后延时刷新当前界面
        rxManager?.on("login_in_fresh_tok", Consumer<String> { s ->
            try {
                // Waits 1000 ms, then refreshes the activity on top of ActivityStack when the task
                // runs, which may be another screen than this one; the cast assumes that activity
                // extends BaseActivity.
                DelayedTasks.runDelayed(object : DelayedTask<String?>() {
                    public override fun getTitle(): String = "刷新界面"

                    public override fun execute(s: String?) {
                        val topActivity = ActivityStack.getInstance().getCurrentActivity()
                        (topActivity as BaseActivity<*, *>).onDataRefresh()
                    }
                }, 1000L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
            }
        })

        // Same delayed refresh of the top activity as for the token-refresh event.
        rxManager?.on("login_in_change_mobile", Consumer<String> { s ->
            try {
                DelayedTasks.runDelayed(object : DelayedTask<String?>() {
                    public override fun getTitle(): String = "刷新界面"

                    public override fun execute(s: String?) {
                        val topActivity = ActivityStack.getInstance().getCurrentActivity()
                        (topActivity as BaseActivity<*, *>).onDataRefresh()
                    }
                }, 1000L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
            }
        })

        // Same delayed refresh of the top activity as for the two login events above.
        rxManager?.on("login_out", Consumer<String> { s ->
            try {
                DelayedTasks.runDelayed(object : DelayedTask<String?>() {
                    public override fun getTitle(): String = "刷新界面"

                    public override fun execute(s: String?) {
                        val topActivity = ActivityStack.getInstance().getCurrentActivity()
                        (topActivity as BaseActivity<*, *>).onDataRefresh()
                    }
                }, 1000L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
            }
        })
    }

    override fun initData() {
        // Connects the presenter with this view and the model supplied by BaseActivity.
        presenter?.attach(this@HomeActivity, model);
    }

    // 创建Fragment列表
    private fun getFragmentClasses(): MutableList<Class<out Fragment>> {
        val list = mutableListOf<Class<out Fragment>>();
        list.add(ExtractFragment::class.java)
        list.add(LibraryFragment::class.java)
        list.add(MineFragment::class.java);
        return list
    }

    /**
     * The switcher places the fragment for a given index into R.id.container; the indices here are
     * the tab positions.
     */
    private fun setupViewPager() {
        val fragmentClasses = getFragmentClasses()
        fragmentSwitcher = FragmentSwitcher(supportFragmentManager, fragmentClasses, R.id.container)
    }

    fun getSelectedIcons(): Array<Int> {
        return selectedIcons;
    }

    fun getUnselectedIcons(): Array<Int> {
        return unselectedIcons;
    }

    private fun createTabView(): View {
        // Inflating with a null parent ignores the layout_ attributes on the root of
        // item_home_tab; TabLayout sets the custom view's size.
        return LayoutInflater.from(this).inflate(R.layout.item_home_tab,null)
    }

    /**
     * Finds the badge view inside a tab's custom view; every tab view is inflated from
     * item_home_tab, so the id is present.
     */
    fun getNewsView(rootView: View): DragNewsView {
        return rootView.findViewById(R.id.tvNews)
    }

    @SuppressLint("WrongViewCast")
    fun getContentView(rootView: View): TextView {
        return rootView.findViewById(R.id.tvContent)
    }

    // tab切换监听
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // Restyles one tab's custom view: the label colour and a copy of the icon tinted with the
        // same colour.
        private fun updateTab(colorRes: Int, tab: TabLayout.Tab?, iconRes: Int) {
            var view: View = tab?.customView as View

            getContentView(view).setTextColor(ColorUtils.getColor(colorRes));
            getContentView(view)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ViewUtils.getTintedDrawable(iconRes, ColorUtils.getColor(colorRes)),
                null,
                null
            )
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        // Both callbacks read the icon by tab position, so the icon arrays must have at least as
        // many entries as there are tabs.
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val position = tab?.position
            updateTab(R.color.colorTabNormal, tab, getUnselectedIcons()[position!!])
        }

        // Selecting a tab, by tapping or through switchFragment, lands here, recolours the tab and
        // switches the fragment.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val position = tab?.position
            when(position){
                0 -> Unit
                1 -> Unit
                2 -> Unit
            }
            updateTab(R.color.colorTabSelected, tab, getSelectedIcons()[position!!])
            switchFragment(position)
        }
    }

    /**
     * Builds one custom tab for each title with the normal-coloured icon and a badge of 0, then
     * styles tab 0 directly as selected and shows its fragment.
     */
    private fun createTabs() {
        for (i in tabTitles.indices) {
            val title = tabTitles[i]
            val iconResId = unselectedIcons[i]

            val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()

            val tabView = createTabView()
            getContentView(tabView).text = title
            getContentView(tabView)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ViewUtils.getTintedDrawable(iconResId,  ColorUtils.getColor(R.color.colorTabNormal)),
                null,
                null
            )
            tab.setCustomView(tabView)
            getNewsView(tabView)!!.setNumberContent(0)
            findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
        }
        // Tab 0 gets its selected look here instead of through a selection callback.
        var view = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView as View
        getContentView(view)?.setTextColor( ColorUtils.getColor(R.color.colorTabSelected));
        getContentView(view).setCompoundDrawablesWithIntrinsicBounds(
            null,
            ViewUtils.getTintedDrawable(selectedIcons[0],  ColorUtils.getColor(R.color.colorTabSelected)),
            null,
            null
        )
        switchFragment(0);
    }

    /**
     * Runs from onStart and passes the query string of the launch URI to
     * IntentUtils.startIntentUrl.
     */
    private fun handleDeepLink() {
        var intent = getIntent();
        var uri: Uri? = intent.data;
        if (uri != null) {
            var url = uri.query
            TextUtils.isEmpty(url)
            IntentUtils.startIntentUrl(
                applicationContext,
                url
            )
            // Clearing the data keeps a later onStart, for example when coming back from the
            // background, from opening the same link again.
            intent.data = null
        }
    }

    /**
     * Badge slots 0 and 1 map to tabs 0 and 1, and slot 4 maps to tab position 3; any other slot
     * returns without a change.
     */
    private fun setTabNumber(tabIndex: Int, count: Int) {
        // 获取对应tab的DragNewsView并更新角标数字
        val tab = when (tabIndex) {
            0 -> findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView!!
            1 -> findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.customView!!
            4 -> findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)?.customView!!
            else -> return
        }

        val dragNewsView = getNewsView(tab)
        dragNewsView.setNumberContent(count)
    }

    /**
     * Asks the API for the latest app version and gives the result to UpdateApkManager on the main
     * thread.
     */
    fun checkAppUpdate() {
        PoemsApiClient.getPlainApi(9).requestAppVersion()
            .map(object : Function<AppRelatedModel.AppUpdateReturn, AppRelatedModel.AppUpdateBean> {
                @Throws(Exception::class)
                override fun apply(appUpdate: AppRelatedModel.AppUpdateReturn): AppRelatedModel.AppUpdateBean {
                    // 将 AppUpdateReturn 转换为 AppUpdateBean
                    return appUpdate.data!!
                }
            })
            .compose(RxTransformers.ioToMainThread())
            .subscribe(object : TokenErrorSubscriber<AppRelatedModel.AppUpdateBean>(this, false) {
                override fun onStart(d: Disposable?) {
                    // Registering with rxManager lets onDestroy's clear() cancel a request that is
                    // still running.
                    rxManager?.addSubscription(d)
                }

                override fun onSuccess(appUpdateBean: AppRelatedModel.AppUpdateBean) {
                    // 空值检查
                    val version = appUpdateBean.version ?: ""
                    val url = appUpdateBean.url ?: ""
                    val isShow = appUpdateBean.isShow ?: false
                    val forceVersion = appUpdateBean.forceVersion ?: ""
                    val msg = appUpdateBean.msg ?: ""

                    // 处理后台可能返回的字符串"null"
                    val processedForceVersion = if(forceVersion == "null") "" else forceVersion
                    val processedMsg = if(msg == "null") "" else msg

                    val appVersion = HomeModel.AppVersion(
                        version,
                        url,
                        true,
                        isShow,
                        processedForceVersion,
                        processedMsg
                    )
                    // 在需要的时候创建实例并调用方法
                    UpdateApkManager.attach(this@HomeActivity)
                        .checkVersion(appVersion, true, true)
                }

                override fun onFailure(message: String, messageCode: String) {

                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Sends the version the user last agreed to, read from SharedPreferences, so the server can
     * decide whether a new policy must be shown.
     */
    private fun requestPrivacyAgreement() {
        // 读取本地字段：同意版本号 agreementVersion
        var agreementVersion = SpUtils.getString("privacy_agreement")

        PoemsApiClient.getPlainApi(9).requestPrivacyAgreement(agreementVersion)
            .map(object : Function<AppRelatedModel.PrivacyAgreementReturn, AppRelatedModel.PrivacyAgreementReturn> {
                @Throws(Exception::class)
                override fun apply(privacyAgreementReturn: AppRelatedModel.PrivacyAgreementReturn): AppRelatedModel.PrivacyAgreementReturn {
                    // 原样返回
                    return privacyAgreementReturn
                }
            })
            .compose(RxTransformers.ioToMainThread())
            .subscribe(object : TokenErrorSubscriber<AppRelatedModel.PrivacyAgreementReturn>(this, false) {
                override fun onStart(d: Disposable?) {
                    rxManager?.addSubscription(d)
                }

                override fun onSuccess(privacyAgreementReturn: AppRelatedModel.PrivacyAgreementReturn) {
                    // A match with this server message means no new policy, so the flow goes
                    // straight to the version check.
                    if ("已经是最新版本" == privacyAgreementReturn.message) {
                        checkAppUpdate()
                        return
                    }
                    try {
                        // 显示隐私声明
                        privacyAgreementReturn.data?.let { showPrivacyDialog(it) }
                    } catch (e: Exception) {

                    }
                }

                override fun onFailure(message: String, messageCode: String) {
                    // On failure the message is shown in a dialog, and confirming it still goes on
                    // to the version check.
                    DialogManager.getInstance().buildDialog(this@HomeActivity, "温馨提示", message, false, false, object : ConfirmDialogListener {
                            override fun onSure() {
                                checkAppUpdate()
                            }

                            override fun onCancel() {
                            }

                        }, "确定")
                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Restarts the startup chain: privacy check, then update check, and asks FastLoginManager for
     * a scene code; the login events above call this on the top activity.
     */
    override fun onDataRefresh() {
        requestPrivacyAgreement()
        FastLoginManager.getInstance().requestSceneCode()
    }

    /**
     * Pauses the current fragment by hand, swaps in the new one, and resumes by hand only when the
     * target is tab 0.
     */
    fun switchFragment(i: Int) {
        fragmentSwitcher!!.getFragment(fragmentSwitcher!!.getCurrentIndex())?.onPause();
        fragmentSwitcher!!.switchTo(i)
        if (i == 0) {
            fragmentSwitcher!!.getFragment(i)?.onResume();
        }

        // 同步选中底部tab
        if (i != findViewById<TabLayout>(R.id.tabLayout).getSelectedTabPosition()) {
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.select()
        }
    }

    fun returnToHomeTab() {
        // 切换到名句Fragment，相当于点击底部名句
        switchFragment(0);
    }

    /**
     * Logs the path and returns true only when the file existed and was deleted; a missing file
     * gives false.
     */
    override fun deleteFile(path: String): Boolean {
        LogUtils.debug(
            HomeActivity::class.java.getName(),
            "path=$path"
        )
        val file = File(path)
        return file.exists() && file.delete()
    }

    fun showPrivacyDialog(privacyAgreementBean: AppRelatedModel.PrivacyAgreementBean) {
        val button_array = privacyAgreementBean.button
        val desc_color = privacyAgreementBean.color
        var desc: String = privacyAgreementBean.desc ?: ""
        val params = privacyAgreementBean.params
        var title = privacyAgreementBean.title
        if (title == null) {
            title = "诗词之旅APP隐私政策"
        }
        val title_color = privacyAgreementBean.title_color
        val version = privacyAgreementBean.version

        var sure_text = "同意"
        var cancel_text = "不同意"
        // Buttons with action "exit" set the cancel label and "continue" the agree label; a later
        // match replaces an earlier one, and a missing key keeps the default.
        if (button_array != null) {
            for (button in button_array) {
                if (button.action == "exit") {
                    cancel_text = button.key ?: "不同意"
                }

                if (button.action == "continue") {
                    sure_text = button.key ?: "同意"
                }
            }
        }

        // One entry per param, indexed like params, holding where that param's text sits in the
        // final desc.
        val param_indexs: ArrayList<HomeModel.ParamIndex> = ArrayList<HomeModel.ParamIndex>()
        if (params != null && !params.isEmpty()) {
            for (i in params.indices) {
                var param = params[i].key
                if (param == null) {
                    param = ""
                }
                // Example: desc "Read {{0}} now" with key "Policy" gives start 5 and end 11, and
                // desc becomes "Read Policy now"; a missing placeholder gives start -1.
                val start_index = desc.indexOf("{{" + i + "}}")
                val end_index = start_index + param.length
                param_indexs.add(HomeModel.ParamIndex(start_index, end_index))
                // replace() substitutes every occurrence, but only the first one gets a recorded
                // range and a span.
                desc = desc.replace("{{" + i + "}}", param)
            }
        }

        val dialog = DialogManager.getInstance().buildDialog(
            this, title, desc,
            true, false,
            object : ConfirmDialogListener {
                override fun onSure() {
                    // Agreeing marks consent and starts the SDKs, then stores this policy version
                    // so that the next request compares against it.
                    MainApplication.getInstance().privacyAgreed = true
                    MainApplication.getInstance().initCrashReport()
                    MainApplication.getInstance().initUmengInit()
                    MainApplication.getInstance().initQbSdk()
                    SpUtils.putString("privacy_agreement", version)
                    checkAppUpdate()
                }

                override fun onCancel() {
                    // 关闭应用，重开
                    ActivityStack.getInstance().restartApp(context, false)
                }
            }, sure_text, cancel_text
        )

        // The agree button starts disabled and greyed out until the countdown ends.
        dialog.sureView.isEnabled = false
        dialog.sureView.setTextColor(
            getResources().getColor(R.color.colorTextDisabled)
        )
        // 同意按钮倒计时 5 秒后可点击
        countdownDisposable = Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long> {
                @Throws(Exception::class)
                override fun accept(elapsed: Long) {
                    dialog.sureView.text = "同意(" + (5 - elapsed) + ")"
                }
            })
            .doOnComplete(object : Action {
                @Throws(Exception::class)
                override fun run() {
                    dialog.sureView.isEnabled = true
                    dialog.sureView.text = "同意"
                    dialog.sureView.setTextColor(
                        getResources().getColor(R.color.colorTextLink)
                    )
                }
            })
            .subscribe()

        // The whole description uses the server colour; the spans below recolour only the param
        // ranges.
        dialog.contentView.setTextColor(Color.parseColor(desc_color))
        var spannableString = SpannableStringBuilder(desc)

        if (params != null && !params.isEmpty()) {
            for (i in params.indices) {
                var param_color = params[i].color
                // A missing param colour falls back to fully transparent ARGB.
                if (param_color == null) param_color = "#00000000"


                var type = params[i].type


                val param = params[i].key

                var linkUrl = params[i].link_url
                if (linkUrl == null) {
                    linkUrl = ""
                }

                if (type == null) {
                    type = "text"
                }
                // A placeholder missing from the description has no place to span.
                if (param_indexs[i].startIndex < 0) continue
                // "text" only recolours the range, "link" makes it open a web view at link_url
                // when tapped, and "pop" and any unknown type add nothing.
                when (type) {
                    "text" -> spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor(param_color)),
                        param_indexs[i].startIndex,
                        param_indexs[i].endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    "link" -> spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            ActivityNavigator(this@HomeActivity).openWebviewWithType(
                                linkUrl.orEmpty(), "webview_permission"
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor(param_color)
                            ds.isUnderlineText = false
                        }
                    }, param_indexs[i].startIndex, param_indexs[i].endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    "pop" -> {
                    }
                }
            }
        }

        // LinkMovementMethod is what makes ClickableSpan ranges in a TextView react to taps.
        dialog.contentView.movementMethod =
            LinkMovementMethod.getInstance()
        // BufferType.SPANNABLE keeps the spans set above on the text shown in the dialog.
        dialog.contentView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Density and font scale are set before super.onCreate so they already apply to anything the
     * superclass does while the activity is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 初始化view大小
        DpiAdjuster.adjustDensity(this)

        // 设置字体缩放
        val globalSizeManager = DensityConfig.getInstance()
        globalSizeManager.setFontScale(
            SizeAdapter.getScale(
                this
            )
        )

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Clearing rxManager cancels the registered requests and event handlers; the countdown is
        // not registered there, so it is disposed separately.
        rxManager?.clear()
        countdownDisposable?.dispose()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The deep link is checked on every start; because handleDeepLink clears the intent data, a
     * link opens only once.
     */
    override fun onStart() {
        super.onStart()
        handleDeepLink();
    }
}
