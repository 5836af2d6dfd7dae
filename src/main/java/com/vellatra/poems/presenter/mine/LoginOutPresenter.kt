/*
 * Sends a logout request through the model, cast to LogoutApi, and passes the result to the view.
 * A CommonReturn goes to onLogoutSuccess, and a failure message and code go to showError. onStart
 * adds the request's disposable to subscriptions, which tracks this request with the presenter's
 * other work.
 */
package com.vellatra.poems.presenter.mine

import com.vellatra.poems.account.LogoutApi
import com.vellatra.poems.account.LogoutPresenter
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.CommonModel
import io.reactivex.disposables.Disposable

class LoginOutPresenter:LogoutPresenter() {
    fun logOut(showLoading: Boolean) {
        (model as LogoutApi)
            .requestLoginOut()
            .subscribe(object : TokenErrorSubscriber<CommonModel.CommonReturn>(context, showLoading){
                override fun onFinish() {
                }

                override fun onSuccess(commonReturn: CommonModel.CommonReturn) {
                    view.onLogoutSuccess(commonReturn)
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
