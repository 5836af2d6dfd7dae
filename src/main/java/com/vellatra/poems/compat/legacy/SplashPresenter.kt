/*
 * Fetches the start-screen ad through the model and shows it with view.showStartAd. On failure it
 * calls view.skipStartAd instead of reporting an error, so the splash flow goes on without an ad.
 */
package com.vellatra.poems.compat.legacy

import com.vellatra.poems.start.StartAdPresenter
import com.vellatra.poems.model.app.StartModel
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import io.reactivex.disposables.Disposable

class SplashPresenter : StartAdPresenter() {
    fun loadStartAd(showLoading: Boolean) {
        model.requestAppStartAd()
            .subscribe(object : TokenErrorSubscriber<StartModel.StartAdReturn>(context, showLoading) {
                override fun onSuccess(startAdReturn: StartModel.StartAdReturn) {
                    view.showStartAd(startAdReturn)
                }

                override fun onFailure(message: String, messageCode: String) {
                    // message and messageCode are ignored here, so every failure is treated the
                    // same as having no ad.
                    view.skipStartAd()
                }

                override fun onFinish() = Unit

                override fun onStart(disposable: Disposable) {
                    subscriptions.add(disposable)
                }
            })
    }
}
