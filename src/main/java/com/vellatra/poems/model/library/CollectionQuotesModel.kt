/*
 * Fetches one page of quotes that belong to a collection from the poems API and returns the
 * response as an Observable. The response nests three types: the envelope's data field holds the
 * page result, and the page's rows hold the quote beans. Every field in all three types is
 * nullable, so callers must handle absent values at each level.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.library.CollectionQuotesModel2
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class CollectionQuotesModel : CollectionQuotesModel2 {

    /**
     * Builds the request on the client returned by getPlainApi(1) and passes each response through
     * unchanged. It then applies the io_main transformer from RxSchedulers before handing the
     * Observable back.
     */
    override fun requestCollectionQuotes(collectionId: Int, page: Int): Observable<CollectionQuotesReturn> =
        PoemsApiClient.getPlainApi(1)
            .requestCollectionQuotes(collectionId, page)
            .map { it }
            .compose(RxSchedulers.io_main())

    /**
     * Response envelope: code, flag and message carry the call's status next to data, and any of
     * them may be null.
     */
    data class CollectionQuotesReturn(
        val code: String?,
        val data: CollectionQuotesPageResult?,
        val flag: Boolean?,
        val message: String?
    )

    /**
     * One page of results: rows holds that page's quotes, and total, page and size describe the
     * paging.
     */
    data class CollectionQuotesPageResult(
        val rows: List<CollectionQuotesBean>?,
        val total: Int?,
        val page: Int?,
        val size: Int?
    )

    /**
     * A single quote entry with quote, author and work text, their Tr counterparts and ids, many
     * nullable Boolean flags whose names end in Error, and a showOrder value.
     */
    data class CollectionQuotesBean(
        val collectionId: Int?,
        val collectionKindId: Int?,
        val id: Int?,
        val quote: String?,
        val quoteAuthor: String?,
        val quoteAuthorTr: String?,
        val quoteCaoshuError: Boolean?,
        val quoteFangoufError: Boolean?,
        val quoteFangoujError: Boolean?,
        val quoteHuangkaifError: Boolean?,
        val quoteHuangkaijError: Boolean?,
        val quoteHwfsError: Boolean?,
        val quoteHyqtsfError: Boolean?,
        val quoteHyqtsjError: Boolean?,
        val quoteId: Int?,
        val quoteLibianError: Boolean?,
        val quoteLiutifError: Boolean?,
        val quoteLiutijError: Boolean?,
        val quoteLongzhaofError: Boolean?,
        val quoteLongzhaojError: Boolean?,
        val quoteOutiError: Boolean?,
        val quoteQingkaifError: Boolean?,
        val quoteQingkaijError: Boolean?,
        val quoteQitifError: Boolean?,
        val quoteQitijError: Boolean?,
        val quoteQkbysjError: Boolean?,
        val quoteSfxsError: Boolean?,
        val quoteSkbxkfError: Boolean?,
        val quoteSkbxkjError: Boolean?,
        val quoteSystError: Boolean?,
        val quoteTr: String?,
        val quoteWork: String?,
        val quoteWorkId: Int?,
        val quoteWorkTr: String?,
        val quoteWygtfsError: Boolean?,
        val quoteXijinlingfError: Boolean?,
        val quoteXijinlingjError: Boolean?,
        val quoteYantiError: Boolean?,
        val quoteYingxuefError: Boolean?,
        val quoteYingxuejError: Boolean?,
        val showOrder: Int?
    )
}
