/*
 * Requests start advertisement data through ShortTimeoutApiClient and returns it as an RxJava
 * Observable of StartAdReturn, which may carry a StartAdBean.
 */
package com.vellatra.poems.model.app

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.network.api.ShortTimeoutApiClient
import com.vellatra.poems.start.StartAdModel
import io.reactivex.Observable

class StartModel : StartAdModel {


    /**
     * The chain is composed with RxTransformers.ioToMainThread before the caller gets the
     * Observable.
     */
    override fun requestAppStartAd(): Observable<StartAdReturn> {
        return ShortTimeoutApiClient.getApi(9)
                .requestAppStartAd()
                .map { it }
                .compose(RxTransformers.ioToMainThread())
    }


    /**
     * Every field is nullable, including data, so callers must null-check before using the bean.
     */
    data class StartAdReturn(
            val code: String?,
            val data: StartAdBean?,
            val flag: String?,
            val message: String?
    )

    data class StartAdBean(
            val adName: String?,
            val detailId: String?,
            val imgUrl: String?,
            val loadColor: String?,
            val jumpType: String?,
            val linkUrl: String?

    )

}
