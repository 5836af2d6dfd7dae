/*
 * Shows the user's "mine" screen. It switches between a logged-in panel and a not-logged-in panel
 * based on TokenManager, and it drives one-key login. When the user is not logged in,
 * updateLoginView initializes OneKeyLoginManager with a callback. A successful callback hands the
 * app code to the presenter, which answers through onLocalLoginSuccess. saveLoginInfo then stores
 * the token and user info and posts an RxBus event. The subscriptions set up in initData catch
 * that event, or "login_out", and redraw the screen one second later. Login state is shared with
 * the rest of the app only through TokenManager and SpUtils.
 */
package com.vellatra.poems.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.vellatra.commonlibrary.baserx.RxBus
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.commonlibrary.utils.RxJavaUtils
import com.vellatra.localnumberloginlibrary.login.OneKeyLoginManager
import com.vellatra.poems.R
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.account.AccountLocalLoginView
import com.vellatra.poems.session.TokenManager
import com.vellatra.poems.custom.NormalTitleBar
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.login.LoginModel
import com.vellatra.poems.model.mine.MineModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.presenter.mine.LocalNumberLoginPresenter
import com.vellatra.poems.utils.SpUtils
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class MineFragment : MvpFragment<LocalNumberLoginPresenter, MineModel>(), AccountLocalLoginView {

    override fun loadData() {

    }

    override fun bindViews() {

    }

    override fun setListeners() {
        setTitle("我的")
        requireView().findViewById<NormalTitleBar>(R.id.ntb).setIvLeftVisibility(false)
        // The panel shown on first display depends on the login state already stored in
        // TokenManager.
        updateLoginView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * Returns null before the view exists or after it is destroyed, so callers that cast without a
     * safe call need the view to be alive.
     */
    override fun findView(viewId: Int): View? = view?.findViewById(viewId)

    override fun onViewDestroyed() {}

    /**
     * 点击事件监听
     */
    private val clickListener = object : ViewClickHandler() {
        // A single handler serves every view registered in initData, and the view id decides the
        // action.
        override fun onViewClicked(v: View) {
            when (v.id) {
                R.id.rlNoLogin -> OneKeyLoginManager.startLogin()
                R.id.rlCollection -> if (TokenManager.isLoggedIn()) {
                    // baseActivity!! throws if the fragment is no longer attached to an activity.
                    ActivityNavigator(baseActivity!!).openLikeWork()
                } else {
                    // 未登录时先走登录流程
                    OneKeyLoginManager.startLogin()
                }

                R.id.rlCommonSetting -> ActivityNavigator(baseActivity!!).openCommonSetting()
                R.id.rlAbout -> ActivityNavigator(baseActivity!!).openAbout()

            }
        }
    }

    override fun initData() {
        requireView().findViewById<RelativeLayout>(R.id.rlNoLogin).setOnClickListener(clickListener)
        requireView().findViewById<RelativeLayout>(R.id.rlHasLogin).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(clickListener)
        requireView().findViewById<RelativeLayout>(R.id.rlCollection).setOnClickListener(clickListener)
        requireView().findViewById<RelativeLayout>(R.id.rlCommonSetting).setOnClickListener(clickListener)
        requireView().findViewById<RelativeLayout>(R.id.rlAbout).setOnClickListener(clickListener)

        // 如果登录状态变更刷新用户信息
        rxManager?.on("login_in_fresh_tok", Consumer<String> {
            try {
                // All three subscriptions do the same thing. The IO step only returns a fixed
                // string, and after a 1000 ms delay the UI step reruns loadData and
                // updateLoginView. An exception thrown while scheduling is caught and dropped, so
                // the screen stays as it was.
                RxJavaUtils.executeDelayed(object : RxJavaUtils.RxBuilder<String>() {
                    override fun doInIOThread(): String {
                        return "刷新界面"
                    }

                    override fun doInUIThread(s: String) {
                        loadData()
                        updateLoginView()
                    }
                }, 1000, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {

            }
        })

        // This event is posted by saveLoginInfo when the logged-in user name differs from the
        // stored one.
        rxManager?.on("login_in_change_mobile", Consumer<String> {
            try {
                RxJavaUtils.executeDelayed(object : RxJavaUtils.RxBuilder<String>() {
                    override fun doInIOThread(): String {
                        return "刷新界面"
                    }

                    override fun doInUIThread(s: String) {
                        loadData()
                        updateLoginView()
                    }
                }, 1000, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {

            }
        })

        // 如果登出，刷新界面
        rxManager?.on("login_out", Consumer<String> {
            // A logout gets the same delayed redraw, which brings back the not-logged-in panel and
            // sets up one-key login again.
            try {
                RxJavaUtils.executeDelayed(object : RxJavaUtils.RxBuilder<String>() {
                    override fun doInIOThread(): String {
                        return "刷新界面"
                    }

                    override fun doInUIThread(s: String) {
                        loadData()
                        updateLoginView()
                    }
                }, 1000, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {

            }
        })
    }

    override fun initViews() {
        // The presenter must be attached before the one-key callback's onSuccess; otherwise
        // presenter?. skips the login request silently.
        presenter?.attach(this, model)
    }

    override fun showError(msg: String, msgCode: String) {
        showErrorDialog(CommonModel.ErrorMsg(msg, msgCode));
    }

    override fun onLocalLoginSuccess(loginReturn: LoginModel.LoginReturn) {
        // isOneLogin is true here, so saveLoginInfo leaves the stored "pwd" value alone.
        saveLoginInfo(loginReturn.data, true)
    }

    private fun saveLoginInfo(bean: LoginModel.LoginBean?, isOneLogin: Boolean) {
        // Each call clears the stored update-prompt choice, even when bean is null and nothing
        // else is saved.
        SpUtils.remove("selected_un_force_update")
        SpUtils.remove("un_force_update_version")
        var isChangeMobile = false
        val token = bean?.token?.token
        val refreshToken = bean?.token?.refreshToken
        // The token is written only when it is non-empty, and the refresh token is written
        // alongside it even if that one is null.
        if (!TextUtils.isEmpty(token)) {
            TokenManager.setToken(token)
            TokenManager.setRefreshToken(refreshToken)
        }
        val info = bean?.userInfo
        if (info != null) {
            // Example: a stored name "A" and an incoming "B" clear the stored info and lead to
            // "login_in_change_mobile". A matching name leads to "login_in_fresh_tok". A null
            // stored name also counts as a change.
            if (info.userName != TokenManager.getUserName()) {
                isChangeMobile = true
                TokenManager.clearUserInfo()
            }
            val tokenForBind = bean.token?.token
            val refreshTokenForBind = bean.token?.refreshToken

            // The token is written again after the possible clearUserInfo call, so it is the last
            // thing stored whatever that clear touched.
            if (!TextUtils.isEmpty(tokenForBind)) {
                TokenManager.setToken(tokenForBind)
                TokenManager.setRefreshToken(refreshTokenForBind)
            }

            // The logged-in flag is set only when userInfo is present, so a token with no user
            // info leaves the flag as it was.
            TokenManager.setLoggedIn(true)
            if (!isOneLogin) {
                SpUtils.putString("pwd", "")
            }
            TokenManager.saveUserInfo(info)
            // The saved user is what the next login compares against.
            SpUtils.putString("phone", info.userName)

            val event: String = when {
                isChangeMobile -> {
                    "login_in_change_mobile"
                }

                else -> {
                    "login_in_fresh_tok"
                }
            }
            val tag: String = when {
                isChangeMobile -> {
                    "更换了手机号，刷新界面"
                }

                else -> {
                    "登录成功，刷新界面"
                }
            }
            // The subscriptions in initData of this same fragment receive the posted event, so a
            // successful login redraws the screen about one second later.
            RxBus.getInstance().post(event, tag)
        }
    }

    /**
     * 登录展示为个人展示
     */
    private fun updateLoginView() {
        // In the logged-in case the nickname comes from TokenManager, and "--" is shown when it is
        // null.
        if (TokenManager.isLoggedIn()) {
            requireView().findViewById<RelativeLayout>(R.id.rlHasLogin).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlNoLogin).visibility = View.GONE
            val userName = TokenManager.getUserName()
            requireView().findViewById<TextView>(R.id.tvNickName).text = if (userName == null) "--" else userName
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlHasLogin).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlNoLogin).visibility = View.VISIBLE
            // Each redraw in the logged-out state calls initialize again with a new callback
            // object.
            OneKeyLoginManager.initialize(
                baseActivity!!,
                object : OneKeyLoginManager.LoginCallback {
                    override fun onSuccess(appCode: String?) {
                        LogUtils.j("PoemsDebug", "token串已获取")
                        // A null appCode is sent to the presenter as an empty string.
                        presenter?.loginByLocalNumber(appCode.orEmpty(), true)
                    }

                    override fun onFallbackRequested() {
                        // The fallback, the unavailable-environment case and the shown-login-page
                        // case all open the phone-code login with the same request code.
                        ActivityNavigator(baseActivity!!).openPhoneCodeLogin(OneKeyLoginManager.getRequestCode())
                    }

                    override fun onLoginCancel() {
                        showLongToast("QQ登录")
                    }

                    override fun onOtherLogin() {
                        showShortToast("请阅读并同意相关协议")
                    }

                    override fun onAuthError() {
                        showLongToast("微博登录")
                    }

                    override fun onEnvUnavailable() {
                        ActivityNavigator(baseActivity!!).openPhoneCodeLogin(OneKeyLoginManager.getRequestCode())
                    }

                    override fun onLoginPageShown() {
                        ActivityNavigator(baseActivity!!).openPhoneCodeLogin(OneKeyLoginManager.getRequestCode())
                    }

                    override fun onLoginPageClosed() {
                        showLongToast("微信登录")
                    }
                }
            )
        }
    }
}
