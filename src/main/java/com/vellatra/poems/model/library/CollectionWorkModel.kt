/*
 * Fetches one page of the works in a collection from the API and hands it back as an Observable.
 * The three data classes mirror the response as nested layers: an envelope holds a page result,
 * and the page result holds the list of work rows. Each response passes through the shared
 * ioToMainThread transformer before it reaches subscribers.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.CollectionWorksModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class CollectionWorkModel : CollectionWorksModel {
    /**
     * collectionId and page reach the API unchanged; zero or negative values are not rejected here.
     */
    override fun requestCollectionWorks(collectionId: Int, page: Int): Observable<CollectionWorksReturn> {
        return PoemsApiClient.getPlainApi(1).requestCollectionWorks(collectionId, page)
            .map { t -> t }
            .compose(RxTransformers.ioToMainThread())
    }

    /**
     * Every field in these classes is nullable, so callers must null-check code, data, flag,
     * message and rows before using them.
     */
    data class CollectionWorksReturn(val code: String?, val data: CollectionWorksPageResult?, val flag: Boolean?, val message: String?)
    data class CollectionWorksPageResult(val rows: List<CollectionWorksBean>?, val total: Int?, val page: Int?, val size: Int?)
    /**
     * Title, author, dynasty, content and collection each have a matching Tr-suffixed field.
     */
    data class CollectionWorksBean(val collection: String?, val collectionId: Int?, val collectionTr: String?, val id: Int?,
                                   val showOrder: Int?, val workAuthor: String?, val workAuthorTr: String?, val workContent: String?,
                                   val workContentTr: String?, val workDynasty: String?, val workDynastyTr: String?, val workId: Int?,
                                   val workKind: String?, val workRemoteId: String?, val workTitle: String?, val workTitleTr: String?,)
}
