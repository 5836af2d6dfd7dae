/*
 * Fetches a collection's detail through the model and passes the result to
 * view.showCollectionDetail, or on failure passes the message and code to view.showError. The
 * request's disposable is added to subscriptions as soon as it starts, and isshow is passed to
 * TokenErrorSubscriber unchanged.
 */
package com.vellatra.poems.presenter.library

import com.vellatra.poems.library.CollectionDetailPresenter as CollectionDetailPresenter2
import com.vellatra.poems.model.library.CollectionDetailModel
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import io.reactivex.disposables.Disposable

class CollectionDetailPresenter : CollectionDetailPresenter2() {

    /**
     * Starts at -1; loadCollectionDetail takes its id as a parameter and does not read this field.
     */
    var collectionId: Int = -1

    fun loadCollectionDetail(id: Int, isshow:Boolean) {
        model
                .requestCollectionDetail(id)
                .subscribe(object : TokenErrorSubscriber<CollectionDetailModel.CollectionReturn>(context, isshow) {
                    override fun onStart(d: Disposable) {
                        subscriptions.add(d)
                    }

                    override fun onSuccess(data: CollectionDetailModel.CollectionReturn) {
                        view.showCollectionDetail(data)
                    }

                    override fun onFailure(message: String, messageCode: String) {
                        view.showError(message, messageCode)
                    }

                    override fun onFinish() {

                    }
                })
    }
}
