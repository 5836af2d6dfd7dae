/*
 * Fetches one author's details as an Observable by delegating to ApiClient, implementing
 * AuthorDetailModelContract for the presenters.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.contract.library.AuthorDetailModelContract
import com.vellatra.poems.network.api.ApiClient
import io.reactivex.Observable

class AuthorDetailModelOld : AuthorDetailModelContract {
    override fun requestAuthorDetail(authorId: Int): Observable<AuthorDetailModel.AuthorDetailReturn> {
        // The identity map leaves each item unchanged before the RxSchedulers.ioMain() transformer
        // is applied to the request.
        return ApiClient.getDefault(1)
            .requestAuthorDetail(authorId = authorId)
            .map { it }
            .compose(RxSchedulers.ioMain())
    }

}
