/*
 * Shows the general settings screen: account entry, logout, font-size entry and an eye-protection
 * switch. Whether the account section and logout button are visible depends on
 * TokenManager.isLoggedIn(). That check runs at setup and again one second after a "login_out"
 * event arrives on rxManager. Logout goes through presenter.logOut, and onLogoutSuccess clears the
 * session and closes the screen. The switch's initial state comes from EyeProtectionHelper, and
 * its listener applies or removes the window tint and saves the choice.
 */
package com.vellatra.poems.activity.mine

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import com.vellatra.commonlibrary.utils.TaskUtils
import com.vellatra.poems.R
import com.vellatra.poems.account.LogoutView
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.navigation.EyeProtectionHelper
import com.vellatra.poems.session.TokenManager
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.mine.CommonSettingModel
import com.vellatra.poems.presenter.mine.LoginOutPresenter
import com.vellatra.poems.utils.ColorHelper
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class CommonSettingActivity : BaseActivity<LoginOutPresenter, CommonSettingModel>(), LogoutView {
    /**
     * Dispatches the three clickable rows by view id. Only logout talks to the presenter; the
     * other two only navigate.
     */
    private val clickListener = object : ViewClickHandler() {
        override fun onViewClicked(view: View) {
            when (view.id) {
                R.id.tvLoginOut -> {
                    // The result arrives later through onLogoutSuccess or showError, not from this
                    // call.
                    presenter?.logOut(true)
                }
                R.id.rlAccount -> {
                    val activityNavigator = ActivityNavigator(this@CommonSettingActivity)
                    activityNavigator.openAccountSetting()
                }
                R.id.rlFontSize -> {
                    val activityNavigator = ActivityNavigator(this@CommonSettingActivity)
                    activityNavigator.openFontSizeSetting()
                }
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_common_setting

    override fun bindViews() {

    }

    override fun setListeners() {
        setTitle("设置")
        // Hides the account section and logout button when no one is logged in, so the account
        // pages cannot be opened from here.
        updateAccountVisibility()
        // Restores the saved switch position. This assignment applies no tint itself; the tint
        // comes only from the checked-change listener attached in loadData.
        findViewById<SwitchButton>(R.id.sbEyeProtection).isChecked =
            EyeProtectionHelper.isEyeProtectionOn()
    }

    /**
     * The account section and logout button always share one visibility value, so they appear and
     * disappear together.
     */
    private fun updateAccountVisibility(){
        val visibility = if (TokenManager.isLoggedIn())View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llAccount).visibility = visibility
        findViewById<TextView>(R.id.tvLoginOut).visibility = visibility
    }

    override fun loadData() {
        findViewById<RelativeLayout>(R.id.rlAccount).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvLoginOut).setOnClickListener(clickListener)
        findViewById<RelativeLayout>(R.id.rlFontSize).setOnClickListener(clickListener)
        // Eye protection tints this window by setting a colour foreground on its decor view.
        // A transparent ColorDrawable shows nothing, so unchecking removes the tint. The choice is
        // saved through EyeProtectionHelper either way.
        findViewById<SwitchButton>(R.id.sbEyeProtection).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    // Level 30 is passed to ColorHelper, and the colour it returns becomes the
                    // overlay drawn over the whole decor view.
                    val dimColor = ColorHelper.INSTANCE.getColorForLevel(30)
                    getWindow().getDecorView().setForeground(ColorDrawable(dimColor))
                    EyeProtectionHelper.saveEyeProtection(true)
                } else {
                    getWindow().getDecorView().setForeground(ColorDrawable(Color.TRANSPARENT))
                    EyeProtectionHelper.saveEyeProtection(false)
                }
            }
        })
        // 退出登录后延迟刷新账号相关视图
        rxManager?.on("login_out", object : Consumer<String> {
            // Each "login_out" event schedules one delayed refresh of the account views. Any
            // exception thrown while scheduling is caught and dropped.
            override fun accept(string: String) {
                try {
                    TaskUtils.executeWithDelay(object : TaskUtils.Task<String>() {
                        // Returns a fixed string only so that onSuccess runs once the 1000 ms
                        // delay has passed; the value itself is never used.
                        override fun doInBackground(): String {
                            return "刷新界面"
                        }

                        // Re-reads the login state. After logout, this hides the account section
                        // and logout button on this screen.
                        override fun onSuccess(string: String) {
                            updateAccountVisibility()
                        }
                    }, 1000, TimeUnit.MILLISECONDS)
                } catch (e: Exception) {
                }
            }
        })
    }

    override fun initData() {
        presenter?.attach(this, model)
    }

    /**
     * Errors from the logout request are shown through the non-cancelable error display.
     */
    override fun showError(msg: String, msgCode: String) {
        showErrorNonCancelable(CommonModel.ErrorMsg(msg, msgCode));
    }

    /**
     * Clears the session, then closes only this screen.
     */
    override fun onLogoutSuccess(commonReturn: CommonModel.CommonReturn) {
        TokenManager.logout()
        finish()
    }
}
