/*
 * Builds a two-level expandable tree for the classification page and fetches either every
 * collection or every collection kind for a version string, passing each response through
 * unchanged.
 */
package com.vellatra.poems.model.library

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.library.ClassifyModel2
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

/**
 * 分类页 获取合集信息 或 合集分类信息
 */
class ClassifyModelNew : ClassifyModel2 {
    class FirstNode(
        childNode: List<BaseNode>?,
        val title: String?,
        val desc: String?,
        val descImg: String?
    ) : BaseExpandNode() {
        init {
            // Every FirstNode starts collapsed, whatever children it holds.
            isExpanded = false
        }

        /**
         * The given list is exposed as a MutableList; a null list stays null, so a node may have
         * no children.
         */
        override val childNode = childNode as MutableList<BaseNode>?

    }

    /**
     * Same shape as FirstNode plus an id, and it also starts collapsed.
     */
    class SecondNode(
        childNode: List<BaseNode>?,
        val title: String?,
        val desc: String?,
        val descImg: String?,
        val id: Int?
    ) : BaseExpandNode() {
        init {
            isExpanded = false
        }

        override val childNode = childNode as MutableList<BaseNode>?
    }

    override fun requestAllCollections(version: String): Observable<ClassifyModel.CollectionsReturn> {
        //响应原样透传
        return PoemsApiClient.getPlainApi(1).requestAllCollections(version).map { it }
            .compose(RxTransformers.ioToMainThread())
    }

    /**
     * Same pass-through pattern as requestAllCollections, applied to the kinds endpoint.
     */
    override fun requestCollectionKinds(version: String): Observable<ClassifyModel.CollectionKindsReturn> {
        //响应原样透传
        return PoemsApiClient.getPlainApi(1).requestCollectionKinds(version).map { it }
            .compose(RxTransformers.ioToMainThread())
    }
}
