/*
 * Fetches today's quotes and collection data from the poems API as RxJava Observables, and
 * declares the response shapes. Each request builds the plain API client with host type 1, calls
 * one endpoint and applies the shared io_main scheduler transformer, so a caller only subscribes.
 * QuotesBean and QuotesTodayReturn mirror the responses with nullable fields, while
 * QuotesCustomBean is a mutable holder with non-null defaults.
 */
package com.vellatra.poems.model.extract

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.network.api.PoemsApiClient
import com.vellatra.poems.quotes.QuotesTodayModel
import io.reactivex.Observable

class ExtractModel : QuotesTodayModel {
    override fun requestQuotesToday(): Observable<QuotesTodayReturn> {
        // 1 is the host type passed to the API factory
        return PoemsApiClient.getPlainApi(1)
                .requestQuotesToday()
                .map { it }
                .compose(RxSchedulers.io_main())

    }

    /**
     * Passes the version string unchanged to the collections-list endpoint; the result is the
     * generic CommonReturn, not a typed list.
     */
    fun requestCollectionsList(version: String): Observable<CommonModel.CommonReturn> {
        return PoemsApiClient.getPlainApi(1)
                .requestCollectionsList(version)
                .map { it }
                .compose(RxSchedulers.io_main())
    }

    /**
     * Fetches one collection by its id, using the same client and threading as the list request.
     */
    fun requestCollectionId(id: String): Observable<CommonModel.CommonReturn> {
        return PoemsApiClient.getPlainApi(1)
                .requestCollection(id)
                .map { it }
                .compose(RxSchedulers.io_main())
    }

    /**
     * Every field is nullable, so a response may omit any of them and callers must check each
     * before use.
     */
    data class QuotesBean(
            val author: String?,
            val authorId: Int?,
            val authorTr: String?,
            val dynasty: String?,
            val dynastyTr: String?,
            val fangoufError: Int?,
            val fangoujError: Int?,
            val huangcaoError: Int?,
            val huangkaifError: Int?,
            val huangkaijError: Int?,
            val hwfsError: Int?,
            val hyqtsfError: Int?,
            val hyqtsjError: Int?,
            val id: Int?,
            val kind: String?,
            val libianError: Int?,
            val liutifError: Int?,
            val liutijError: Int?,
            val longzhaofError: Int?,
            val longzhaojError: Int?,
            val outiError: Int?,
            val qingkaifError: Int?,
            val qingkaijError: Int?,
            val qitifError: Int?,
            val qitijError: Int?,
            val qkbysjError: Int?,
            val quote: String?,
            val quoteTr: String?,
            val sfxsError: Int?,
            val skbxkfError: Int?,
            val skbxkjError: Int?,
            val systError: Int?,
            val updatedAt: String?,
            val workId: Int?,
            val workTitle: String?,
            val workTitleTr: String?,
            val wygtfsError: Int?,
            val xijinlingfError: Int?,
            val xijinlingjError: Int?,
            val yantiError: Int?,
            val yingxuefError: Int?,
            val yingxuejError: Int?
    )

    /**
     * The data list can be null as well as empty, so a consumer needs to handle both cases.
     */
    data class QuotesTodayReturn(
            val code: String?,
            val data: MutableList<QuotesBean>?,
            val flag: Boolean?,
            val message: String?
    )

    class QuotesCustomBean {
        // Ids start at -1 and strings start empty, so no field is ever null, even before it is
        // set.
        var id = -1
        var quote = ""
        var quoteListStr = arrayListOf<String>()
        var workId = -1
        var workTitle = ""
        var kind = ""
        var dynasty = ""
        var author = ""
        var authorId = -1
    }
}
