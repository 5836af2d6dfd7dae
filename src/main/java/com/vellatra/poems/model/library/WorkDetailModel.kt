/*
 * Implements WorkDetailModel2 with three request methods. Each one builds an Observable from a
 * PoemsApiClient service, passes every item through an identity map, and applies
 * RxSchedulers.io_main() before returning it. The detail request yields WorkDetailReturn, which
 * wraps an AuthorBean and a WorkBean. The like-status and collect/undo requests both yield
 * CollectOrUndoReturn. Every property of the nested data classes is nullable, so readers must
 * null-check each field.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.library.WorkDetailModel2
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

/**
 * Has no fields; each method only forwards its arguments to the API service, so no state carries
 * over between calls.
 */
class WorkDetailModel : WorkDetailModel2 {

    /**
     * 获取文章详情
     */
    override fun requestWorkDetail(workId: Int): Observable<WorkDetailReturn> {
        // This request uses route 1, while the like-status and collect requests use
        // route 2; keep each argument paired with its own endpoint.
        return PoemsApiClient.getPlainApi(1)
                .requestWorkDetail(workId)
                .map { it }
                .compose(RxSchedulers.io_main())

    }

    /**
     * 获取作品的点赞/收藏状态
     *
     * @param workId 文章id
     */
    override fun requestWorkLikeStatus(workId: Int): Observable<CollectOrUndoReturn> {
        // Shares getProxiedApi(2) and the CollectOrUndoReturn type with requestWorkCollectOrUndo,
        // so both answers can be read the same way through data.workId and data.collect.
        return PoemsApiClient.getProxiedApi(2)
                .requestWorkLikeStatus(workId)
                .map { it }
                .compose(RxSchedulers.io_main())
    }

    /**
     * 文章收藏和取消点赞
     *
     * @param workId 文章id
     */
    override fun requestWorkCollectOrUndo(workId: Int, status: Boolean): Observable<CollectOrUndoReturn> {
        // status goes to the service unchanged; this method does not ask for the current state
        // first, so any check against requestWorkLikeStatus must happen before calling it.
        return PoemsApiClient.getProxiedApi(2)
                .requestWorkCollectOrUndo(workId, status)
                .map { it }
                .compose(RxSchedulers.io_main())
    }


    /**
     * Uses the same code/data/flag/message envelope as WorkDetailReturn; only the type of data
     * differs.
     */
    data class CollectOrUndoReturn(
            val code: String?,
            val data: CollectOrUndoData?,
            val flag: Boolean?,
            val message: String?
    )

    /**
     * collect is a nullable Boolean, so null must be handled apart from false when showing the
     * collected state.
     */
    data class CollectOrUndoData(
            val workId: Int?,
            val collect: Boolean?
    )

    /**
     * data is a WorkDetailData; when it is null, neither author nor works can be read.
     */
    data class WorkDetailReturn(
            val code: String?,
            val data: WorkDetailData?,
            val flag: Boolean?,
            val message: String?
    )

    /**
     * author and works are independent nullable fields, so a response may carry one without the
     * other.
     */
    data class WorkDetailData(
            val author: AuthorBean?,
            val works: WorkBean?
    )

    /**
     * Most text fields come in pairs such as title/titleTr and content/contentTr; this class only
     * declares both and never picks between them.
     */
    data class WorkBean(
            val annotation: String?,
            val annotationTr: String?,
            val appreciations: String?,
            val appreciationsTr: String?,
            val author: String?,
            val authorDesc: String?,
            val authorDescTr: String?,
            val authorId: Int?,
            val authorRemoteId: String?,
            val authorTr: String?,
            val authorWorksCount: Int?,
            val baiduWiki: String?,
            val collectionsCount: Int?,
            val content: String?,
            val contentShort: String?,
            val contentTr: String?,
            val dynasty: String?,
            val dynastyTr: String?,
            val foreword: String?,
            val forewordTr: String?,
            val highlightedAt: Int?,
            val id: Int?,
            val intro: String?,
            val introTr: String?,
            val kind: String?,
            val kindCn: String?,
            val kindCnTr: String?,
            val layout: String?,
            val masterComment: String?,
            val masterCommentTr: String?,
            val postsCount: Int?,
            val quotesCount: Int?,
            val remoteId: String?,
            val showOrder: Int?,
            val title: String?,
            val titleTr: String?,
            val translation: String?,
            val translationTr: String?
    )

    /**
     * All six fields are nullable Strings, including the articleId and bookId identifiers, so
     * numeric use needs a parse.
     */
    data class AppreciationsJsonBean(
            val articleId: String?,
            val authors: String?,
            val bookId: String?,
            val bookTitle: String?,
            val pressName: String?,
            val shortContent: String?
    )

    /**
     * birthYear and deathYear are Strings rather than Ints, so any comparison of years needs a
     * parse that can fail.
     */
    data class AuthorBean(
            val baiduWiki: String?,
            val birthYear: String?,
            val deathYear: String?,
            val dynasty: String?,
            val dynastyTr: String?,
            val id: Int?,
            val intro: String?,
            val introTr: String?,
            val name: String?,
            val nameTr: String?,
            val quotesCount: Int?,
            val remoteId: String?,
            val updatedAt: String?,
            val viewsCount: Int?,
            val worksCiCount: Int?,
            val worksCount: Int?,
            val worksFuCount: Int?,
            val worksQuCount: Int?,
            val worksShiCount: Int?,
            val worksWenCount: Int?
    )

    /**
     * workFullTitle and workFullTitleTr are typed Any?, so callers must check the runtime type
     * before using them as text.
     */
    data class CollectionWorksBean(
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
            val workFullTitle: Any?,
            val workFullTitleTr: Any?,
            val workId: Int?,
            val workKind: String?,
            val workRemoteId: String?,
            val workTitle: String?,
            val workTitleTr: String?
    )
}
