/*
 * Requests authors grouped by dynasty through PoemsApiClient and returns the response, nested in
 * nullable data classes, as an Observable. AuthorByDynastyForSectionBean wraps one author as a
 * SectionEntity row with its dynasty name, a header flag and a flag for the last author in its
 * group.
 */
package com.vellatra.poems.model.library

import com.chad.library.adapter.base.entity.SectionEntity
import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.AuthorsByDynastyListModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class AuthorModel : AuthorsByDynastyListModel {


    data class AuthorsListByDynastyListReturn(val code: String?, val data: AuthorsListByDynastyListData?, val flag: Boolean?,
            val message: String?)

    data class AuthorsListByDynastyListData(val version: Int?, val data: List<AuthorsListByDynastyListBean>?)

    data class AuthorsListByDynastyListBean(val dynasty: String?, val authorList: List<AuthorByDynastyBean>?)

    data class AuthorByDynastyBean(val birthYear: String?, val deathYear: String?, val dynasty: String?, val id: Int?,
            val shortIntro: String?, val name: String?)

    /**
     * Unlike the response beans, its fields are non-null, so nullable response values must be
     * resolved before this row is built.
     */
    class AuthorByDynastyForSectionBean(
            override val isHeader: Boolean,
            val authorByDynastyBean: AuthorByDynastyBean,
            val dynastyName: String,
            val lastOne: Boolean
    ) : SectionEntity

    /**
     * The version and dynastyList strings are passed to the API unchanged.
     */
    override fun requestAuthorsListByDynastyList(version: String, dynastyList: String): Observable<AuthorsListByDynastyListReturn> {
        return PoemsApiClient.getPlainApi(1)
                .requestAuthorsListByDynastyList(version, dynastyList)
                .map { it }
                .compose(RxTransformers.ioToMainThread())
    }
}
