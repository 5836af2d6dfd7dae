/*
 * Requests one author's details by id through PoemsApiClient and returns the response as an
 * Observable, implementing AuthorDetailModel2.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.AuthorDetailModel2
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class AuthorDetailModel : AuthorDetailModel2 {

    /**
     * Every field of this response envelope is nullable, so callers must handle a missing author,
     * code, flag or message.
     */
    data class AuthorDetailReturn(val code: String?, val data: WorkDetailModel.AuthorBean?, val flag: Boolean?,
            val message: String?)

    override fun requestAuthorDetail(id: Int): Observable<AuthorDetailReturn> {
        return PoemsApiClient.getPlainApi(1)
                .requestAuthorDetail(id)
                .map { it }
                .compose(RxTransformers.ioToMainThread())
    }
}
