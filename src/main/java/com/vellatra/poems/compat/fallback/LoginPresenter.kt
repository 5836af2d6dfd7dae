/*
 * Logs in with a local-number token. loginByLocalNumber sends the token through the model and a
 * TokenErrorSubscriber, then passes the result to view.onLoginSuccess, or the message and code to
 * view.showError. It also records the request's disposable in subscriptions.
 */
package com.vellatra.poems.compat.fallback

import com.vellatra.poems.login.LocalNumberLoginPresenter
import com.vellatra.poems.model.login.LoginModel
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import io.reactivex.disposables.Disposable

class LoginPresenter : LocalNumberLoginPresenter() {
    /**
     * This starts true, unlike agreed in LoginCodePresenter, which starts false.
     */
    var agreed = true

    fun loginByLocalNumber(token: String, showLoading: Boolean) {
        model.requestLocalNumberLogin(token)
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
