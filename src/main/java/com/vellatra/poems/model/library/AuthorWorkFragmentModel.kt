/*
 * Requests a page of works filtered by an option string and hands back the API response unchanged
 * on an Observable, alongside the beans for option counts and author-works responses. Nothing is
 * reshaped here, so callers read the envelope's code, flag and message themselves.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.WorksListByOptionsModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class AuthorWorkFragmentModel: WorksListByOptionsModel {

    /**
     * optionMap and page reach the API untouched; the identity map keeps each emitted value as the
     * client produced it, and compose applies the shared thread transformer before the caller
     * subscribes.
     */
    override fun requestWorksListByOptions(optionMap: String, page: Int): Observable<WorkModel.WorksListByOptionsReturn> {
        //响应原样透传
        return PoemsApiClient.getPlainApi(1).requestWorksListByOptions(optionMap, page)
            .map { it }
            .compose(RxTransformers.ioToMainThread())
    }

    //选项统计
    class AuthorWorkTypeBean {
        var typeName: String = ""
        var workCount: Int = 0
        var isSelected: Boolean = false
    }

    data class AuthorWorksReturn(
        val code: String?,
        val data: CollectionWorkModel.CollectionWorksPageResult?,
        val flag: Boolean?,
        val message: String?
    )

    data class AuthorWorksPageResult(
        val rows: List<AuthorWorksBean>?,
        val total: Int?,
        val page: Int?,
        val size: Int?
    )

    data class AuthorWorksBean(
        val collection: String?,
        val collectionId: Int?,
        val collectionTr: String?,
        val id: Int?,
        val showOrder: Int?,
        val workAuthor: String?,
        val workAuthorTr: String?,
        val workContent: String?,
        val workContentTr: String?,
        val workDynasty: String?,
        val workDynastyTr: String?,
        val workId: Int?,
        val workKind: String?,
        val workRemoteId: String?,
        val workTitle: String?,
        val workTitleTr: String?,
    )
}
