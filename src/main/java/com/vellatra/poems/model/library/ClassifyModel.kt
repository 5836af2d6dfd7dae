/*
 * Loads collection kinds and collection lists from the poems API as RxJava Observables, each
 * composed with RxTransformers.ioToMainThread(). The nested beans mirror the response shape: a
 * Return envelope holds code, flag, message and a Data object, which carries a version and a list
 * of beans.
 */
package com.vellatra.poems.model.library

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.ClassifyModel2
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class ClassifyModel : ClassifyModel2 {

    /**
     * Mutable holder that pairs a kind name with a list of collections; it starts with an empty
     * string and an empty list.
     */
    class CustomCollectionsBean {
        var kindName = ""
        var collectionsList = arrayListOf<CollectionsBean>()
    }

    /**
     * Every field is nullable, so callers must handle absent values; isSelected alone is a var, so
     * it can be toggled after parsing.
     */
    data class CollectionKindsBean(
            val id: Int?,
            val intro: String?,
            val introImg: String?,
            val limit: Int?,
            val name: String?,
            val nameTr: String?,
            val showOrder: Int?,
            var isSelected:Boolean?)

    data class CollectionKindsData(val version: Int?,
                                   val data: List<CollectionKindsBean>?)

    /**
     * Response envelope; the kind list sits two levels down, in data.data.
     */
    data class CollectionKindsReturn(
            val code: String?,
            val data: CollectionKindsData?,
            val flag: Boolean?,
            val message: String?
    )

    /**
     * abbr, abbrTr and bookRemoteId are typed Any?, so any value type is accepted and callers must
     * check the type before use.
     */
    data class CollectionsBean(
            val abbr: Any?,
            val abbrTr: Any?,
            val bookRemoteId: Any?,
            val cover: String?,
            val date: String?,
            val desc: String?,
            val introImg: String?,
            val descTr: String?,
            val endDate: String?,
            val id: Int?,
            val kind: String?,
            val kindIntro: String?,
            val kindId: Int?,
            val kindTr: String?,
            val link: String?,
            val name: String?,
            val nameTr: String?,
            val onlineData: Boolean?,
            val press: String?,
            val quotesCount: Int?,
            val shortDesc: String?,
            val shortDescTr: String?,
            val showOrder: Int?,
            val startDate: String?,
            val worksCount: Int?
    )

    data class CollectionsData(val version: Int?,
                               val data:List<CollectionsBean>?)

    data class CollectionsReturn(
            val code: String?,
            val data: CollectionsData?,
            val flag: Boolean?,
            val message: String?
    )

    /**
     * Passes the version string straight to the API call and returns its response stream.
     */
    override fun requestCollectionKinds(version: String): Observable<CollectionKindsReturn> {
        // 1 selects the host type of the API
        return PoemsApiClient.getPlainApi(1).requestCollectionKinds(version)
                .map {
                    it
                }
                .compose(RxTransformers.ioToMainThread())
    }


    override fun requestAllCollections(version: String): Observable<CollectionsReturn> {
        // Uses the same host-type argument 1 as requestCollectionKinds.
        return PoemsApiClient.getPlainApi(1).requestAllCollections(version)
                .map {
                    it
                }
                .compose(RxTransformers.ioToMainThread())
    }

}
