/*
 * Shows the account settings screen, which holds one entry that opens account cancellation. The
 * row's click listener is attached in loadData, and the presenter is attached to this view and
 * model in initData. Navigation goes through ActivityNavigator and does not involve the presenter.
 */
package com.vellatra.poems.activity.mine

import android.view.View
import android.widget.RelativeLayout
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.view.MessageView
import com.vellatra.poems.model.mine.AccountSettingModel
import com.vellatra.poems.presenter.mine.MineListPresenter

class AccountSettingActivity : BaseActivity<MineListPresenter, AccountSettingModel>(), MessageView {
    /**
     * Only the cancellation row is handled. Any other id that reaches this listener is ignored.
     */
    private val clickListener = object : ViewClickHandler() {
        override fun onViewClicked(view: View) {
            when (view.id) {
                R.id.rlAccountCancellation -> {
                    // A new navigator is built for each tap, bound to this activity as the
                    // starting context.
                    val activityNavigator = ActivityNavigator(this@AccountSettingActivity)
                    activityNavigator.openAccountCancellation()
                }
            }
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_account_setting

    override fun bindViews() {

    }

    override fun setListeners() {
        setTitle("账号设置")
    }

    override fun loadData() {
        findViewById<RelativeLayout>(R.id.rlAccountCancellation).setOnClickListener(clickListener)
    }

    override fun initData() {
        presenter?.attach(this, model)
    }
}
