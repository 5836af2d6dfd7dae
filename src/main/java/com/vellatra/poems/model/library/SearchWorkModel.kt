/*
 * Implements the single work search of SearchWorksModel, reusing
 * SearchAuthorOrWorkModel.SearchWorksReturn and making the same call as that class's
 * requestSearchWorks.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.SearchWorksModel
import com.vellatra.poems.network.api.PoemsApiClient

import io.reactivex.Observable

/**
 * <br> ClassName:   SearchWorkModel
 * <br> Description: 搜索作品 Model
 * <br>
 */
class SearchWorkModel : SearchWorksModel {


    /**
     * The searchMap string is forwarded unchanged, and the identity map leaves each reply as
     * received.
     */
    override fun requestSearchWorks(searchMap: String): Observable<SearchAuthorOrWorkModel.SearchWorksReturn> {
        return PoemsApiClient.getPlainApi(5).requestSearchWorks(searchMap)
            .map { it }
            .compose(RxTransformers.ioToMainThread())
    }
}
