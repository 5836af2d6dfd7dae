/*
 * Sends a token to the model's requestLocalNumberLogin, with the model cast to
 * AccountLocalLoginApi, and passes the outcome to the view. A LoginReturn goes to
 * onLocalLoginSuccess, and a failure message and code go to showError. onStart adds the request's
 * disposable to subscriptions, which tracks this request with the presenter's other work.
 */
package com.vellatra.poems.presenter.mine

import com.vellatra.poems.account.AccountLocalLoginApi
import com.vellatra.poems.account.AccountLocalLoginPresenter
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.login.LoginModel
import io.reactivex.disposables.Disposable

class LocalNumberLoginPresenter:AccountLocalLoginPresenter() {

    fun loginByLocalNumber(token: String, showLoading: Boolean) {
        (model as AccountLocalLoginApi)
            .requestLocalNumberLogin(token)
            .subscribe(object : TokenErrorSubscriber<LoginModel.LoginReturn>(context, showLoading){
                // Nothing runs when the request finishes; the success and failure handlers already
                // update the view.
                override fun onFinish() {
                }

                override fun onSuccess(loginReturn: LoginModel.LoginReturn) {
                    view.onLocalLoginSuccess(loginReturn)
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
