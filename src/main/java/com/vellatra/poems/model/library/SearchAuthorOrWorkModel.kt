/*
 * Defines the response shapes for author and work searches and implements the two search requests
 * of SearchAuthorOrWorkModel2. Each request passes its search string unchanged to the client from
 * PoemsApiClient.getPlainApi(5). It returns that Observable after an identity map and the shared
 * ioToMainThread transformer. Every field is nullable, so callers must handle absent values.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.SearchAuthorOrWorkModel2
import com.vellatra.poems.network.api.PoemsApiClient

import io.reactivex.Observable

/**
 * <br> ClassName:   SearchAuthorOrWorkModel
 * <br> Description: 搜索作者或作品 Model
 * <br>
 */
class SearchAuthorOrWorkModel : SearchAuthorOrWorkModel2 {


    /**
     *Description: 基本信息
     */
    data class SearchAuthorsBean(
        val id:Int?,
        val name:String?,
        val dynasty:String?,
    )


    /**
     * Outer envelope of an author search reply; the author rows sit under data, next to the code,
     * flag and message fields.
     */
    data class SearchAuthorsReturn(
        val code:String?,
        val data:SearchAuthorsPageResult?,
        val flag:Boolean?,
        val message:String?,
    )

    /**
     * One page of author results: rows holds this page's entries, and total, page and size are
     * kept as the server sends them.
     */
    data class SearchAuthorsPageResult(
        val rows:List<SearchAuthorsBean>?,
        val total:Int?,
        val page:Int?,
        val size:Int?,
    )

    data class SearchWorksReturn(
        val code:String?,
        val data:SearchWorksPageResult?,
        val flag:Boolean?,
        val message:String?,
    )

    data class SearchWorksPageResult(
        val rows:List<SearchWorksBean>?,
        val total:Int?,
        val page:Int?,
        val size:Int?,
    )

    /**
     *Description: 基本信息
     */
    data class SearchWorksBean(
        val id:Int?,
        val title:String?,
        val author:String?,
        val dynasty:String?,
        val kindCn:String?,
        val content:String?
    )

    /**
     * The map step returns each emitted reply unchanged, so the stream keeps the
     * SearchAuthorsReturn type.
     */
    override fun requestSearchAuthors(searchMap: String): Observable<SearchAuthorsReturn> {
        return PoemsApiClient.getPlainApi(5).requestSearchAuthors(searchMap)
            .map { it }
            .compose(RxTransformers.ioToMainThread())
    }

    override fun requestSearchWorks(searchMap: String): Observable<SearchWorksReturn> {
        return PoemsApiClient.getPlainApi(5).requestSearchWorks(searchMap)
            .map { it }
            .compose(RxTransformers.ioToMainThread())
    }
}
