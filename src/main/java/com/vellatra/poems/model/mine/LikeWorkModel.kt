/*
 * Asks the proxied client on route 2 for one page of the work-like list, given a page number and
 * size. The reply comes back as an Observable after an identity map and the io_main transformer,
 * and its page result holds WorkBean rows.
 */
package com.vellatra.poems.model.mine

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.account.LikeWorkApi
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class LikeWorkModel : LikeWorkApi {

    override fun requestWorkLikeList(page: Int, size: Int): Observable<WorkLikeListReturn> {
        return PoemsApiClient.getProxiedApi(2)
            .requestWorkLikeList(page, size)
            .map { it }
            .compose(RxSchedulers.io_main())
    }

    data class WorkLikeListReturn(
            val code: String?,
            val data: WorkLikeListPageResult?,
            val flag: Boolean?,
            val message: String?,
    )

    data class WorkLikeListPageResult(
            val rows: List<WorkDetailModel.WorkBean?>?,
            val total: Int?,
            val page: Int?,
            val size: Int?,
    )
}
