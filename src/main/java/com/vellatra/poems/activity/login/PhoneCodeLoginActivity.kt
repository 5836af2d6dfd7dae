/*
 * Runs a phone-number plus SMS-code login screen: it pre-fills the number from the launching
 * intent, forwards typed text and the agreement toggle to the presenter, and asks an SMS auth
 * helper to send a code whose returned verify token is later handed to the presenter's login call.
 * The presenter holds the mobile number, agreement flag, countdown and button state, and reports
 * back through showCodeState and setCodeButtonEnabled. The helper is created in setListeners and
 * released in onDestroy. On login success the returned tokens and user are saved, a refresh event
 * is posted on the bus, and the screen closes.
 */
package com.vellatra.poems.activity.login

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.nirvana.prd.sms.auth.Ret
import com.nirvana.prd.sms.auth.SmsAuthHelper
import com.nirvana.prd.sms.auth.SmsCallback
import com.nirvana.prd.sms.auth.TokenUpdater
import com.nirvana.prd.sms.auth.Tokens
import com.vellatra.commonlibrary.baserx.RxBus
import com.vellatra.commonlibrary.utils.KeyboardUtils
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.commonlibrary.utils.StringUtils
import com.vellatra.commonlibrary.utils.TextStyler
import com.vellatra.commonlibrary.utils.ThreadUtils
import com.vellatra.commonlibrary.commonwidget.LoadingHelper
import com.vellatra.localnumberloginlibrary.login.OneKeyLoginManager
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.compat.fallback.LoginCodePresenter
import com.vellatra.poems.login.CodeLoginView
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.login.LoginModel
import com.vellatra.poems.model.login.PhoneCodeLoginModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.utils.SpUtils
import com.vellatra.poems.views.CommonInputLayoutEditText
import com.vellatra.poems.session.TokenManager
import fastlogin.FastLoginManager
import kotlinx.android.synthetic.main.activity_phone_code_login.*

class PhoneCodeLoginActivity : BaseActivity<LoginCodePresenter, PhoneCodeLoginModel>(), CodeLoginView, TokenUpdater {


    override fun getLayoutId(): Int = R.layout.activity_phone_code_login


    // Created in initTokenUpdater and used by the get-code button and onDestroy.
    lateinit private var mSmsAuthHelper: SmsAuthHelper
    // Holds the token from the latest successful code send; each later successful send replaces
    // it, and the login click passes whatever it holds.
    private var smsVerifyToken: String = ""


    // Text colour follows accountInputEnabled, so a locked number field also looks inactive.
    override fun showCodeState(getCodeEnabled: Boolean, accountInputEnabled: Boolean, buttonText: String) {
        tvCodeGetCode.isEnabled = getCodeEnabled
        tvCodeGetCode.text = buttonText
        etCodeAccount.et.isEnabled = accountInputEnabled
        etCodeAccount.et.setTextColor(
            if (accountInputEnabled) resources.getColor(R.color.colorWhiteBasic)
            else resources.getColor(R.color.colorWhiteIgnored)
        )

    }

    override fun bindViews() {
        // A missing extra becomes "", and only a non-empty number is copied to the presenter and
        // the field.
        val mobile = intent.getStringExtra("mobile") ?: ""
        if (StringUtils.isNotEmpty(mobile)) {
            presenter?.mobile = mobile
            etCodeAccount.et.setText(mobile)
        }
    }

    override fun setListeners() {
        initPrivacyText()
        initInputViews()
        presenter?.adjustScrollForKeyboard(rootView, llLoginContent)
        // 初始化短信验证的回调
        initTokenUpdater()
    }

    override fun loadData() {
        tvCodeGetCode.setOnClickListener(codeClickListener)
        tvCodeLogin.setOnClickListener(codeClickListener)
        ivAgreements.setOnClickListener(agreementClickListener)
        tvCodeNotReceivedCode.setOnClickListener(codeClickListener)
        etCodeAccount.setCommonEditTextListener(accountTextListener)
        etCodeCode.setCommonEditTextListener(codeTextListener)

        // Any touch on the root hides the keyboard; returning false leaves the event unconsumed so
        // normal touch handling continues.
        rootView.setOnTouchListener { v, event ->
            KeyboardUtils.hideSoftInput(this)
            false
        }
        // Repeats the pre-fill from bindViews, this time after accountTextListener has been
        // registered on the field.
        if (!TextUtils.isEmpty(presenter!!.mobile)) {
            etCodeAccount.et.setText(presenter!!.mobile)
        }

    }

    override fun initData() {
        // Hands this view and the model to the presenter, whose methods the listeners below call.
        presenter?.attach(this, model)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSmsAuthHelper.destroy()
    }

    override fun showError(msg: String, msgCode: String) {
        // Errors are always shown in the non-cancelable form, with the message and its code.
        showErrorNonCancelable(CommonModel.ErrorMsg(msg, msgCode))
    }

    private fun initInputViews() {
        etCodeAccount.setHint("请输入手机号")
        etCodeAccount.setEditTextDefaultConfig()
        etCodeAccount.setInputTypePhone()

        etCodeCode.setHint("请输入6位短信验证码")
        etCodeCode.setEditTextDefaultConfig()
        // Code field takes a six-digit code and shows no clear button.
        etCodeCode.setInputTypeCode6()
        etCodeCode.setEnableClose(false)
    }

    private fun initTokenUpdater() {
        // The helper is built with the string saved under the key that FastLoginManager.getLabel()
        // returns.
        mSmsAuthHelper = SmsAuthHelper(this, SpUtils.getString(FastLoginManager.getLabel()))
        // setTokenUpdater runs off the main thread; the returned string is only logged in
        // onSuccess.
        ThreadUtils.executeAsync(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String {
                mSmsAuthHelper.setTokenUpdater(this@PhoneCodeLoginActivity)
                return "异步更新token成功"
            }

            override fun onSuccess(data: String) {
                LogUtils.log("PhoneCodeLoginActivity", "异步更新token成功")
            }
        })
    }

    override fun setCodeButtonEnabled(enabled: Boolean) {
        // Uses the selected state instead of isEnabled, so the login view still gets clicks and
        // checkAgreement still runs when it looks off.
        tvCodeLogin.isSelected = enabled
    }


    private fun initPrivacyText() {
        // Builds the privacy line with two clickable spans, each opening its agreement page in a
        // webview.
        TextStyler.of(tvPrivacy)
            .append("注册即代表您同意")
            .append("《诗词之旅用户注册服务协议》")
            .setClickSpan(resources.getColor(R.color.colorThemeDarkCyan), false, object : ViewClickHandler() {
                override fun onViewClicked(v: View) {
                    ActivityNavigator(this@PhoneCodeLoginActivity)
                        .openWebview("http://poems.example/static/app/service.html")
                }

            })
            .append("和")
            .append("《诗词之旅隐私保护协议》")
            .setClickSpan(resources.getColor(R.color.colorThemeDarkCyan), false, object : ViewClickHandler() {
                override fun onViewClicked(v: View) {
                    ActivityNavigator(this@PhoneCodeLoginActivity)
                        .openWebview("http://poems.example/static/app/private.html")
                }

            })
            .create()

        // The get-code button starts disabled with the "发送验证码" label until the presenter changes
        // it through showCodeState.
        tvCodeGetCode.isEnabled = false
        tvCodeGetCode.text = "发送验证码"


    }

    // Called by the SMS helper when it needs tokens; the result comes straight from
    // FastLoginManager and may be null.
    override fun updateToken(): Tokens? {
        return FastLoginManager.getInstance().requestTokens()
    }

    /**
     * 点击事件
     */
    private val codeClickListener = object : ViewClickHandler() {
        override fun onViewClicked(v: View) {
            when (v.id) {
                R.id.tvCodeGetCode -> {
                    // A code is requested only after the presenter accepts the number; a
                    // non-cancelable loading dialog covers the request and is dismissed in
                    // onResult on every outcome, with 86 passed as the country code.
                    if (presenter!!.checkMobileFormat()) {
                        LoadingHelper.showLoading(this@PhoneCodeLoginActivity, "请稍后...", false)
                        // 获取验证码
                        mSmsAuthHelper.sendVerifyCode(
                            86,
                            etCodeAccount.etStr,
                            object : SmsCallback {
                                override fun onResult(ret: Ret) {
                                    LogUtils.log("短信验证码", "Ret:$ret")
                                    LoadingHelper.dismissLoading()
                                    // Only result code "600000" counts as success: focus moves to
                                    // the code field, the presenter's countdown starts and the
                                    // verify token is stored; any other code shows a toast with
                                    // ret.msg, posted through runOnUiThread.
                                    if (ret.code == "600000") {
                                        etCodeCode.et.requestFocus()
                                        presenter?.startCountdown()
                                        smsVerifyToken = ret.smsVerifyToken
                                    } else {
                                        runOnUiThread {
                                            Toast.makeText(this@PhoneCodeLoginActivity, "验证码发送失败：${ret.msg}", Toast.LENGTH_SHORT)
                                                .show()
                                        }
                                    }
                                }

                            },
                            5000
                        )
                    }
                }
                R.id.tvCodeLogin -> {
                    // Login goes ahead only if the presenter reports the agreement as accepted;
                    // the number, code and stored verify token are passed with true.
                    if (presenter!!.checkAgreement()) {
                            presenter?.loginByCode(
                                etCodeAccount.etStr,
                                etCodeCode.etStr,
                                smsVerifyToken,
                                true
                            )
                    }
                }
                R.id.tvCodeNotReceivedCode -> {

                    // Opens the help screen for users who did not receive a code.
                    ActivityNavigator(this@PhoneCodeLoginActivity).openNotReceiveCode()
                }
            }
        }
    }

    private val agreementClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.ivAgreements -> {
                    // Flips the checkbox image, mirrors the new state into presenter.agreed, then
                    // lets the presenter recompute the login button state.
                    ivAgreements.isSelected = !ivAgreements.isSelected
                    presenter?.agreed = ivAgreements.isSelected
                    presenter?.refreshLoginEnabled()
                }
            }
        }
    }

    private val accountTextListener = object : CommonInputLayoutEditText.CommonEditTextListener {
        override fun onFocusChanged(hasFocus: Boolean) {}

        override fun afterTextChanged(s: Editable?) {}

        override fun onClearClicked() {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every text change sends the whole current number to the presenter, not just the
            // changed part.
            presenter?.onMobileInput(s.toString())
        }
    }

    private val codeTextListener = object : CommonInputLayoutEditText.CommonEditTextListener {
        override fun onFocusChanged(hasFocus: Boolean) {}

        override fun afterTextChanged(s: Editable?) {}

        override fun onClearClicked() {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Same for the code field: the full current text goes to the presenter on each change.
            presenter?.setCode(s.toString())
        }
    }

    override fun onLoginSuccess(loginReturn: LoginModel.LoginReturn) {
        LogUtils.log("短信验证码", "登录成功")
        // Releases the one-key login manager, then handles success as a code login.
        OneKeyLoginManager.release()
        handleLoginSuccess(loginReturn.data,true)
    }

    private fun handleLoginSuccess(data: LoginModel.LoginBean?,isCode:Boolean) {
        // Clears two saved update-prompt keys on every successful login.
        SpUtils.remove("selected_un_force_update")
        SpUtils.remove("un_force_update_version")
        //登录成功
        val token = data?.token?.token
        val refreshToken = data?.token?.refreshToken
        // Tokens are saved only when the access token is non-empty, even if userInfo turns out to
        // be null.
        if (!TextUtils.isEmpty(token)) {
            TokenManager.setToken(token)
            TokenManager.setRefreshToken(refreshToken)
        }
        val user = data?.userInfo
        if (user != null) {
            var isChangeMobile: Boolean = false
            // A userName that differs from the saved "phone" value clears the stored user info and
            // marks the login as a change of number.
            if (user.userName != SpUtils.getString("phone")) {
                TokenManager.clearUserInfo()
                isChangeMobile = true
            }
            val token = data.token?.token
            val refreshToken = data.token?.refreshToken
            if (!TextUtils.isEmpty(token)) {
                TokenManager.setToken(token)
                TokenManager.setRefreshToken(refreshToken)
            }
            TokenManager.setLoggedIn(true)
            // The saved password is cleared only for non-code logins; this screen always passes
            // true, so it is kept here.
            if(!isCode) {
                SpUtils.putString("pwd", "")
            }
            TokenManager.saveUserInfo(user)
            // The saved user is what the next login compares against.
            SpUtils.putString("phone", user.userName)
            // Posts "login_in_change_mobile" when the number changed and "login_in_fresh_tok"
            // otherwise, each with its own message.
            RxBus.getInstance().post(
                if (isChangeMobile) "login_in_change_mobile" else "login_in_fresh_tok",
                if (isChangeMobile) "更换了手机号，刷新界面" else "登录成功，刷新界面"
            )
            // The screen closes only when userInfo is present; with a null user it stays open.
            finish()
        }
    }
}
