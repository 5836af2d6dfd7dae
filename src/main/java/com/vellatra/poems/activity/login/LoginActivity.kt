/*
 * Runs a one-key phone-number login and stores its result, falling back to a phone-code login
 * screen. setListeners registers the SDK callbacks with OneKeyLoginManager, then starts the login.
 * On a token, the presenter attached in initData calls loginByLocalNumber, and onLoginSuccess
 * hands the returned bean to saveLoginResult. That method writes the tokens, user info and saved
 * phone, posts an RxBus refresh event and finishes the screen. onResume closes the screen on any
 * resume unless the presenter's agreed flag is set.
 */
package com.vellatra.poems.activity.login

import android.content.Intent
import android.text.TextUtils
import com.vellatra.commonlibrary.baserx.RxBus
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.localnumberloginlibrary.login.OneKeyLoginManager
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.compat.fallback.LoginPresenter
import com.vellatra.poems.login.LocalNumberLoginView
import com.vellatra.poems.session.TokenManager
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.login.LoginModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.utils.SpUtils

class LoginActivity : BaseActivity<LoginPresenter, LoginModel>(), LocalNumberLoginView {
    override fun bindViews() {}

    override fun setListeners() {
        setTitle("登录")
        // Registers the callbacks before startLogin runs in startOneKeyLogin, so no result from the
        // login SDK arrives without a handler.
        initOneKeyLogin()
        startOneKeyLogin()
    }

    override fun loadData() {}

    override fun getLayoutId(): Int = R.layout.activity_login

    /**
     * The presenter attached here is what the onSuccess callback later calls loginByLocalNumber
     * on.
     */
    override fun initData() {
        presenter?.attach(this, model)
    }

    private fun startOneKeyLogin() {
        OneKeyLoginManager.startLogin()
    }

    override fun onLoginSuccess(loginReturn: LoginModel.LoginReturn) {
        saveLoginResult(loginReturn.data, true)
    }

    // Passes this screen's "mobile" extra on, so the phone-code screen is prefilled with it.
    private fun openPhoneCodeLogin() {
        // The request code comes from OneKeyLoginManager, so the result of the phone-code screen
        // comes back under that code.
        startActivityForResult(Intent(this, PhoneCodeLoginActivity::class.java)
            .putExtra("mobile", intent.getStringExtra("mobile") ?: ""), OneKeyLoginManager.getRequestCode())
    }

    private fun initOneKeyLogin() {
        OneKeyLoginManager.initialize(this, object : OneKeyLoginManager.LoginCallback {
            override fun onLoginPageShown() {
                openPhoneCodeLogin()
            }

            override fun onEnvUnavailable() {
                openPhoneCodeLogin()
            }

            override fun onLoginPageClosed() {
                showToastLong("微信登录")
            }

            override fun onFallbackRequested() {
                openPhoneCodeLogin()
            }

            override fun onAuthError() {
                showToastLong("微博登录")
            }

            override fun onOtherLogin() {
                showToastShort("请阅读并同意相关协议")
            }

            override fun onLoginCancel() {
                showToastLong("QQ登录")
            }

            override fun onSuccess(token: String?) {
                // Only whether a token arrived is logged, as an empty string or "***", so the
                // token itself never reaches the log.
                LogUtils.log("AppLog", "token串:" + if (token.isNullOrEmpty()) "" else "***")
                // A null token is sent as an empty string.
                presenter?.loginByLocalNumber(token ?: "", true)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Each resume with agreed true resets it to false, so the next resume closes the screen
        // unless the flag is set again; a null presenter also closes it.
        if (presenter?.agreed == true) {
            presenter?.agreed = false
        } else {
            finish()
        }
    }

    private fun saveLoginResult(bean: LoginModel.LoginBean?, isMobileLogin: Boolean) {
        SpUtils.remove("selected_un_force_update")
        SpUtils.remove("un_force_update_version")

        val userInfo = bean?.userInfo
        var token = bean?.token?.token
        var refreshToken = bean?.token?.refreshToken
        // The token is stored before the null check below, so it is kept even when the bean has no
        // userInfo.
        if (!TextUtils.isEmpty(token)) {
            TokenManager.setToken(token)
            TokenManager.setRefreshToken(refreshToken)
        }
        if (null == bean || null == userInfo) {
            return
        }

        var isLoginUserChanged = false
        // A user name that differs from the saved "phone" clears the stored user info and selects
        // the "login_in_change_mobile" event below.
        if (userInfo.userName != SpUtils.getString("phone")) {
            // 原登录用户不是当前登录用户
            TokenManager.clearUserInfo()
            isLoginUserChanged = true
        }
        val loginToken = bean.token?.token
        val loginRefreshTok = bean.token?.refreshToken
        // The token is written again after clearUserInfo may have run, so it is in place once user
        // info is saved.
        if (!TextUtils.isEmpty(loginToken)) {
            TokenManager.setToken(loginToken)
            TokenManager.setRefreshToken(loginRefreshTok)
        }
        TokenManager.setLoggedIn(true)

        if (!isMobileLogin) {
            SpUtils.putString("pwd", "")
        }
        TokenManager.saveUserInfo(userInfo)
        // The saved user is what the next login compares against.
        SpUtils.putString("phone", userInfo.userName)

        //登录成功后，刷新界面数据
        RxBus.getInstance().post(if (isLoginUserChanged) "login_in_change_mobile" else "login_in_fresh_tok",
                if (isLoginUserChanged) "更换了手机号，刷新界面" else "登录成功，刷新界面")
        // With the "go_home" extra set, home is opened before this screen finishes; otherwise the
        // screen just closes.
        if (intent.getBooleanExtra("go_home", false)) {
            ActivityNavigator(this).openHome()
        }
        finish()
    }

    override fun showError(msg: String, msgCode: String) {
        showErrorNonCancelable(CommonModel.ErrorMsg(msg, msgCode))
    }

}
