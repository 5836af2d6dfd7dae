/*
 * Drives one-key phone-number login through one shared PhoneNumberAuthHelper. initialize binds an
 * activity, creates the helper with an environment check and builds the page controller, and then
 * startLogin asks for a login token. The environment check answers asynchronously: a success with
 * 600024 starts number pre-fetch, while a failure clears envAvailable so later startLogin calls
 * report onEnvUnavailable instead. Token results reach LoginTokenListener, which hands a token to
 * the callback or requests fallback, then closes the page and detaches itself. All state lives in
 * this object, so every caller shares one helper, activity, callback and loading dialog.
 */
package com.vellatra.localnumberloginlibrary.login

import android.app.Activity
import android.app.ProgressDialog
import android.util.Log
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.vellatra.localnumberloginlibrary.config.LoginPageController

/**
 * 对登录库最终输出的逻辑处理
 */
object OneKeyLoginManager {

    private val requestCode = 1002
    /**
     * Passed to every LoginPageController.create call; nothing here reassigns it.
     */
    private var sessionTimeout = 6
    private var activity: Activity? = null
    private var authHelper: PhoneNumberAuthHelper? = null
    private var tokenListener: TokenResultListener? = null
    private var authSdkInfo: String = "YOUR_AUTH_SDK_SECRET"
    private var controller: LoginPageController? = null
    private var envCheckListener: TokenResultListener? = null
    /**
     * Read only by startLogin, to choose between requesting a token and reporting
     * onEnvUnavailable.
     */
    private var envAvailable = true
    /**
     * token
     */
    private var token: String = ""
    /**
     * May be null, and each notification below is then skipped. It is replaced on every initialize
     * call, even when the bound activity is kept.
     */
    private var callback: LoginCallback? = null

    interface LoginCallback {
        // 切换到其他登录方式
        fun onOtherLogin()
        // 环境不可用
        fun onEnvUnavailable()
        // 授权页显示
        fun onLoginPageShown()
        // 失败通知app后台获取手机号
        fun onFallbackRequested()
        // 授权页消失
        fun onLoginPageClosed()
        // 取消登录
        fun onLoginCancel()
        // 授权页失败
        fun onAuthError()
        // token获取成功 进入app
        fun onSuccess(token: String?)
    }

    /**
     * 预取号
     */
    private fun accelerateLoginPage(timeout: Int) {
        // PreLoginListener only logs the outcome; nothing here waits on it.
        authHelper?.accelerateLoginPage(timeout, PreLoginListener())
    }

    /**
     * 获取授权登录token
     */
    private fun requestLoginToken(timeout: Int) {
        // The page is configured before getLoginToken so that it opens with this set-up. A fresh
        // listener is attached on each request, replacing any earlier one.
        controller?.configure()
        tokenListener = LoginTokenListener()
        authHelper!!.setAuthListener(tokenListener)
        authHelper!!.getLoginToken(activity, timeout)
        // The dialog belongs to the bound activity, which may differ from the one last passed to
        // initialize.
        showLoading("正在唤起授权页")
    }

    /**
     * The callback runs before quitLoginPage is asked to close the page.
     */
    private fun handleSuccess(token: String) {
        callback?.onSuccess(token)
        // 关闭授权页
        authHelper!!.quitLoginPage()
    }

    private var loadingDialog: ProgressDialog? = null

    /**
     * One dialog is reused, bound to the activity that initialize bound; binding a new activity
     * drops it. Every token result dismisses it.
     */
    private fun showLoading(message: String) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(activity)
            loadingDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
        loadingDialog?.setMessage(message)
        loadingDialog?.setCancelable(true)
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun getRequestCode(): Int {
        return requestCode
    }

    /**
     * 设置Activity
     */
    fun initialize(activity: Activity, callback: LoginCallback?) {
        this.callback = callback
        // Kept while the bound activity lives; a finished one is replaced, with a new dialog.
        if (this.activity != null && !this.activity!!.isFinishing && !this.activity!!.isDestroyed) {
            // The page set-up still follows the calling screen, so its events reach this callback.
            controller = LoginPageController.create(sessionTimeout, activity, authHelper, callback)
            return
        }
        // Rebinding resets the dialog and the environment flag and builds a new helper, whose
        // environment check then runs again.
        this.activity = activity
        loadingDialog = null
        envAvailable = true
        initAuthHelper()
        // This is created after initAuthHelper so it gets the helper.
        controller = LoginPageController.create(sessionTimeout, activity, authHelper, this.callback)
    }

    class LoginTokenListener : TokenResultListener {
        override fun onTokenSuccess(json: String) {
            dismissLoading()
            try {
                val ret = TokenRet.fromJson(json)
                // Any code other than 600000, 600001 included, only dismisses the dialog and
                // leaves this listener attached for later results.
                if (ret.code == "600001") {
                    // 唤起授权页成功
                    Log.i("一键登录", "唤起授权页成功：$json")
                }
                if (ret.code != "600000") {
                    return
                }
                // 获取token成功
                Log.i("一键登录", "获取token成功")

                // The token is stored before it is handed over, and the listener is removed only
                // after the page has been asked to close.
                token = ret.token
                handleSuccess(token)
                authHelper!!.setAuthListener(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onTokenFailed(json: String) {
            Log.e("一键登录", "获取token失败：$json")
            dismissLoading()
            authHelper!!.hideLoginLoading()
            try {
                val ret = TokenRet.fromJson(json)
                // Code 700000 closes without fallback. A parse failure also skips fallback,
                // because the exception is caught before the callback runs.
                if (ret?.code != "700000") {
                    // 失败 后台登录
                    callback?.onFallbackRequested()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 关闭授权页
            authHelper!!.quitLoginPage()
            authHelper!!.setAuthListener(null)
        }
    }

    class PreLoginListener : PreLoginResultListener {
        override fun onTokenFailed(vendor: String, ret: String) {
            Log.e("一键登录", "预取号失败：, $ret")
        }

        override fun onTokenSuccess(vendor: String) {
            Log.e("一键登录", "预取号成功: $vendor")
        }
    }

    /**
     * 初始化Helper
     */
    private fun initAuthHelper() {
        envCheckListener = EnvCheckListener()
        // The check listener must exist before getInstance, which receives it. The set-up calls
        // are skipped when no helper comes back.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, envCheckListener)
        if (authHelper != null) {
            authHelper!!.reporter.setLoggerEnable(true)
            authHelper!!.setAuthSDKInfo(authSdkInfo)
            authHelper!!.checkEnvAvailable(2)
        }
    }

    class EnvCheckListener : TokenResultListener {
        override fun onTokenSuccess(json: String) {
            try {
                Log.i("一键登录", "checkEnvAvailable：$json")
                val ret = TokenRet.fromJson(json)
                // Other success codes leave envAvailable unchanged. 600024 also starts number
                // pre-fetch, with 5000 as the timeout.
                if (ret.code == "600024") {
                    envAvailable = true
                    accelerateLoginPage(5000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onTokenFailed(json: String) {
            // Set back to true when initialize binds another activity and by a check that passes.
            // Before the check answers, true lets login proceed.
            envAvailable = false
            Log.e("一键登录", "checkEnvAvailable：$json")
        }
    }

    /**
     * 开启一键登录逻辑
     * 预取号 -> 获取登录token -> 登录成功
     */
    fun startLogin() {
        // Does nothing until initialize has bound an activity.
        if (activity == null) {
            return
        }
        if (envAvailable) {
            requestLoginToken(5000)
        } else {
            // Detaches any listener left from an earlier request, so no stale result arrives after
            // onEnvUnavailable.
            authHelper!!.setAuthListener(null)
            callback?.onEnvUnavailable()
        }
    }

    /**
     * 取消token获取监听器
     */
    fun release() {
        // Keeps the activity, helper and flag, so a later startLogin reuses them without calling
        // initialize again.
        if (authHelper != null) {
            authHelper!!.quitLoginPage()
            authHelper!!.setAuthListener(null)
        }
    }
}
