/*
 * Drives an SMS-code login screen: onMobileInput and setCode store the typed number and code, then
 * push button states to the view. Login is enabled only when the number passes
 * StringUtils.isMobile, the code has exactly six characters and agreed is true. checkAgreement
 * re-checks those three conditions in that order and toasts the first failure. startCountdown
 * drives the resend button through view.showCodeState, and onDestroy stops it.
 */
package com.vellatra.poems.compat.fallback

import android.app.Activity
import android.view.View
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.commonlibrary.utils.NavigationBarUtils
import com.vellatra.commonlibrary.utils.StringUtils
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.login.CodeLoginPresenter
import com.vellatra.poems.model.login.LoginModel
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LoginCodePresenter : CodeLoginPresenter() {
    var mobile: String = ""
    private var code: String = ""
    /**
     * Exact length is required, so a code of 5 or 7 characters fails isCodeValid.
     */
    private val codeLength = 6
    /**
     * This is held so that onDestroy can stop the ticks, and each startCountdown call overwrites
     * it.
     */
    private var countdownTimer: Disposable? = null
    var agreed = false

    override fun onDestroy() {
        // It is disposed before super.onDestroy so that no later tick or completion reaches the
        // view.
        countdownTimer?.dispose()
        super.onDestroy()
    }

    fun isMobileValid(): Boolean = StringUtils.isMobile(mobile)

    fun isCodeValid(): Boolean = code.length == codeLength

    fun refreshLoginEnabled() {
        val enabled = isMobileValid() && isCodeValid() && agreed
        view.setCodeButtonEnabled(enabled)
    }

    fun checkAgreement(): Boolean {
        if (!isMobileValid()) {
            (context as BaseActivity<*, *>).showToastLong("输入的手机号格式不正确")
            return false
        }
        if (!isCodeValid()) {
            (context as BaseActivity<*, *>).showToastLong("请检查验证码")
            return false
        } else if (!agreed) {
            (context as BaseActivity<*, *>).showToastLong("请您阅读并同意《用户注册服务协议》及《隐私保护协议》")
            return false
        }
        return true
    }

    fun sendVerifyCode() {
        // The first argument enables the send button only for a valid number, and the label is
        // reset each time.
        view.showCodeState(isMobileValid(), true, "发送验证码")
    }

    fun checkMobileFormat(): Boolean {
        if (!isMobileValid()) {
            (context as BaseActivity<*, *>).showToastLong("手机号格式不正确")
            return false
        }
        return true
    }

    // Ticks once per second from 60 down to 0, then re-enables resending.
    fun startCountdown() {
        // intervalRange emits 0 through 60 with no initial delay, so the label runs from 60s down
        // to 0s before completion re-enables both flags.
        countdownTimer = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { view.showCodeState(false, false, "${60 - it}s") }
            .doOnComplete { view.showCodeState(true, true, "重新发送") }
            .subscribe()
    }

    // Scrolls the root up so that subView stays visible above the soft keyboard.
    fun adjustScrollForKeyboard(root: View, subView: View) {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val r = android.graphics.Rect()
            root.getWindowVisibleDisplayFrame(r)
            val screenHeight = root.rootView.height
            val keypadHeight = screenHeight - r.bottom
            // A covered height above 200 px counts as the keyboard being open; anything smaller
            // scrolls root back to the top.
            if (keypadHeight > 200) {
                // The offset is how far the keyboard overlaps subView plus a 66dp margin. For
                // example, with root 1800, subView 600, 66dp taken as 200 and keyboard 1200,
                // offset is 1200 - 1000 = 200, so root scrolls up 200 px. A keyboard of 800 gives
                // -200 and no scroll. When a navigation bar is present, its height is subtracted
                // as well.
                val offset = if (NavigationBarUtils.hasNavigationBar(context as Activity)) {
                    (keypadHeight - (root.height - (subView.height + SizeAdapter.dp2px(66f)))) - NavigationBarUtils.navigationBarHeight()
                } else {
                    (keypadHeight - (root.height - (subView.height + SizeAdapter.dp2px(66f))))
                }
                if (offset > 0) {
                    root.scrollTo(0, offset)
                }
            } else {
                root.scrollTo(0, 0)
            }
        }
    }

    fun setCode(code: String) {
        this.code = code
        // Each edit re-evaluates the login button, so it follows the code length as the user
        // types.
        refreshLoginEnabled()
    }

    fun onMobileInput(mobile: String) {
        this.mobile = mobile
        sendVerifyCode()
        refreshLoginEnabled()
    }

    fun loginByCode(mobile: String, code: String, smsToken: String, showLoading: Boolean) {
        model.requestLoginByCode(mobile, code, smsToken)
            .subscribe(object : TokenErrorSubscriber<LoginModel.LoginReturn>(context, showLoading) {
                override fun onSuccess(loginReturn: LoginModel.LoginReturn) {
                    view.onLoginSuccess(loginReturn)
                }

                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message, messageCode)
                }

                override fun onFinish() = Unit

                override fun onStart(disposable: Disposable) {
                    subscriptions.add(disposable)
                }
            })
    }
}
