/*
 * Sends an author search to the API and returns the response as an Observable, passed through the
 * same ioToMainThread transformer.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.SearchAuthorsModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class SearchAuthorModel : SearchAuthorsModel {
    /**
     * The search goes to the API as one unchanged string, and the reply uses the response type
     * declared in SearchAuthorOrWorkModel.
     */
    override fun requestSearchAuthors(searchMap: String): Observable<SearchAuthorOrWorkModel.SearchAuthorsReturn> {
        return PoemsApiClient.getPlainApi(5).requestSearchAuthors(searchMap)
            .map { t -> t }
            .compose(RxTransformers.ioToMainThread())
    }
}
