/*
 * Fetches a dynasty's authors and a paged, option-filtered list of works through the plain API
 * client, with each Observable set to work on IO and emit on the main thread.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.WorkLibraryModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class WorkModel : WorkLibraryModel {
    /**
     * Holds one selectable option string and whether it is selected; both can be changed after
     * creation.
     */
    class OptionStrBean{
        var option ="" //选项值
        var isSelected=false
    }

    data class AuthorReturn(val code:String?,val data:List<WorkDetailModel.AuthorBean>?,val flag:Boolean?,val message:String?)
    data class WorksListByOptionsReturn(val code:String?,val data:WorksListByOptionsPageResult?,val flag:Boolean?,val message:String?)
    /**
     * One page of works; every field is nullable, so callers must handle missing rows or total.
     */
    data class WorksListByOptionsPageResult(val rows:List<WorkDetailModel.WorkBean>?,val total:Int?,val page:Int?,val size:Int?)

    override fun requestAuthorsByDynasty(dynasty: String): Observable<AuthorReturn> {
        return PoemsApiClient.getPlainApi(1).requestAuthorsByDynasty(dynasty).map { it }
            .compose(RxTransformers.ioToMainThread())
    }

    /**
     * optionMap is sent to the API as a single string together with the page number.
     */
    override fun requestWorksListByOptions(optionMap: String, page: Int): Observable<WorksListByOptionsReturn> {
        return PoemsApiClient.getPlainApi(1).requestWorksListByOptions(optionMap,page).map { it }
            .compose(RxTransformers.ioToMainThread())
    }
}
