/*
 * Fetches one work's details as an Observable by delegating to ApiClient, implementing
 * WorkDetailModelContract for the presenters.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.contract.library.WorkDetailModelContract
import com.vellatra.poems.network.api.ApiClient
import io.reactivex.Observable

class WorkDetailModelOld : WorkDetailModelContract {
    override fun requestWorkDetail(workId: Int): Observable<WorkDetailModel.WorkDetailReturn> {
        // The identity map passes each item through unchanged before the RxSchedulers.ioMain()
        // transformer is applied.
        return ApiClient.getDefault(1)
            .requestWorkDetail(workId = workId)
            .map { it }
            .compose(RxSchedulers.ioMain())
    }


}
