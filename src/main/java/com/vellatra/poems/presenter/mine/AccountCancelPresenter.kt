/*
 * Sends an account-cancellation request through the model, cast to AccountCancelApi, and passes
 * the result to the view: a CommonReturn goes to onAccountCancelled, a failure message and code go
 * to showError. The disposable given to onStart is added to subscriptions, so this request is
 * tracked with the presenter's other work.
 */
package com.vellatra.poems.presenter.mine

import com.vellatra.poems.account.AccountCancelApi
import com.vellatra.poems.account.AccountCancelPresenter as AccountCancelPresenter2
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.CommonModel
import io.reactivex.disposables.Disposable

/**
 * The model must implement AccountCancelApi, or the cast in cancelAccount throws
 * ClassCastException.
 */
class AccountCancelPresenter:AccountCancelPresenter2() {

    fun cancelAccount(showLoading: Boolean) {
        (model as AccountCancelApi)
            .requestAccountCancellation()
            .subscribe(object : TokenErrorSubscriber<CommonModel.CommonReturn>(context,showLoading){
                override fun onFinish() {
                }

                override fun onSuccess(commonReturn: CommonModel.CommonReturn) {
                    view.onAccountCancelled(commonReturn)
                }

                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message,messageCode)
                }

                override fun onStart(d: Disposable?) {
                    subscriptions.add(d)
                }
            })

    }

}
