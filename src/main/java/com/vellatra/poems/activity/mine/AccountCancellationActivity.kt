/*
 * Runs the account cancellation screen, where deleting the account takes two confirmations in a
 * row. Tapping the confirm button opens a first dialog that shows the user name from TokenManager.
 * Only its confirm action opens a second dialog, and only that one asks the presenter to cancel
 * the account. The presenter reports back through onAccountCancelled or showError. Presenter calls
 * use a null-safe call, so they are skipped while the presenter is null.
 */
package com.vellatra.poems.activity.mine

import android.view.View
import android.widget.TextView
import com.vellatra.commonlibrary.baseapp.ActivityStack
import com.vellatra.poems.R
import com.vellatra.poems.account.AccountCancelView
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.dialog.ConfirmDialog
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.navigation.DialogManager
import com.vellatra.poems.session.TokenManager
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.mine.AccountCancellationModel
import com.vellatra.poems.presenter.mine.AccountCancelPresenter

class AccountCancellationActivity : BaseActivity<AccountCancelPresenter, AccountCancellationModel>(), AccountCancelView {
    
    /**
     * Handles the single confirm button. Any other view id that reaches this listener falls
     * through the when and does nothing.
     */
    private val clickListener = object : ViewClickHandler() {
        override fun onViewClicked(view: View) {
            when (view.id) {
                R.id.tvBtnSure -> {
                    showFirstConfirmDialog()
                }
            }
        }
    }
    
    /**
     * First step of the two-dialog chain. The account name is read when the dialog is built, so it
     * shows the session as it is at tap time.
     */
    private fun showFirstConfirmDialog() {
        DialogManager.instance.buildDialog(
            this@AccountCancellationActivity,
            "注销账号",
            "当前账号为："+TokenManager.getUserName() + "\n" + "账号注销之后将无法登录，是否确认注销？",
            true,
            false,
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onSure() {
                    showSecondConfirmDialog()
                }

                // Left empty, so cancelling at either step ends the flow without any request.
                override fun onCancel() {

                }
            },
            "确认",
            "取消"
        )
    }
        
    /**
     * Second step, reached only from the first dialog's onSure. It is the only path that leads to
     * the cancel request.
     */
    private fun showSecondConfirmDialog() {
        DialogManager.instance.buildDialog(
            this@AccountCancellationActivity,
            "注销账号",
            "当前账号为："+TokenManager.getUserName() + "\n" + "再次确认注销账号？",
            true,
            false,
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onSure() {
                    // Sends the cancellation request; its result comes back through
                    // onAccountCancelled or showError.
                    presenter?.cancelAccount(true)
                }

                override fun onCancel() {

                }
            },
            "确认",
            "取消"
        )
    }
    
    override fun getLayoutId(): Int = R.layout.activity_account_cancellation
    
    override fun bindViews() {
        
    }
    
    override fun setListeners() {
        setTitle("账号注销")
        // Sets the button's selected state here; nothing in this class reads it back.
        findViewById<TextView>(R.id.tvBtnSure).isSelected = true
    }
    
    override fun loadData() {
        findViewById<TextView>(R.id.tvBtnSure).setOnClickListener(clickListener)
    }
    
    override fun initData() {
        presenter?.attach(this, model)
    }
    
    /**
     * Failures are shown through the non-cancelable error display, and no dialog is reopened.
     */
    override fun showError(msg: String, msgCode: String) {
        showErrorNonCancelable(CommonModel.ErrorMsg(msg, msgCode));
    }

    override fun onAccountCancelled(commonReturn: CommonModel.CommonReturn) {
        // Clears the session before the login screen opens, so that screen starts logged out.
        TokenManager.logout()
        val activityNavigator = ActivityNavigator(this)
        activityNavigator.openLogin("", false)
        finish()
        // CommonSettingActivity opens AccountSettingActivity, which opens this screen. Finishing
        // both keeps Back from returning to settings for an account that no longer exists.
        ActivityStack.getInstance()
            .finishActivitiesOf(AccountSettingActivity::class.java)
        ActivityStack.getInstance()
            .finishActivitiesOf(CommonSettingActivity::class.java)
    }
}
