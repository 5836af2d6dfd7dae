/*
 * Fetches the detail of one collection by id and returns the response envelope as the API gives
 * it, with the payload typed as a ClassifyModel.CollectionsBean.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.CollectionDetailModel2
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class CollectionDetailModel : CollectionDetailModel2 {
    override fun requestCollectionDetail(collectionId: Int): Observable<CollectionReturn> {
        //响应原样透传
        return PoemsApiClient.getPlainApi(1).requestCollectionDetail(collectionId).map { it }
            .compose(RxTransformers.ioToMainThread())
    }

    /**
     * All four fields are nullable, so data may be absent and must be null-checked.
     */
    data class CollectionReturn(
        val code: String?,
        val data: ClassifyModel.CollectionsBean?,
        val flag: Boolean?,
        val message: String?
    )
}
