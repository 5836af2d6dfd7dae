/*
 * Drives the library's category screen, whose two lists, kinds and collections, live in the
 * presenter and feed its node tree. setListeners binds the RecyclerView and fills both lists from
 * the local store through SpUtils. loadData, which pull-to-refresh also runs, asks the presenter
 * for fresh copies and sends each list's stored version. Each response is sorted by showOrder,
 * replaces its list, is written back with its version and triggers a tree rebuild. Refresh stays
 * enabled, and errors raise a dialog, only while either list is empty.
 */
package com.vellatra.poems.ui.author

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.library.ClassifyView
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.library.ClassifyModel
import com.vellatra.poems.model.library.ClassifyModelNew
import com.vellatra.poems.presenter.library.ClassifyPresenterNew
import com.vellatra.poems.utils.SpUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

//作品库分类页面
class ClassifyFragment: MvpFragment<ClassifyPresenterNew, ClassifyModelNew>(),
    ClassifyView {

    override fun getLayoutId(): Int = R.layout.fragment_classify

    override fun findView(viewId: Int): View? = view?.findViewById(viewId)

    override fun onViewDestroyed() {}
    override fun initData() {
        // This is the same loadData as the first load, so a pull re-sends whatever versions are
        // stored at that moment.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { loadData() }
    }

    override fun initViews() {
        presenter?.apply {
            attach(this@ClassifyFragment, this@ClassifyFragment.model)
        }
    }

    override fun bindViews() {

    }

    override fun setListeners() {
        // The list view is bound before loadCachedData runs, so the tree built from cached data is
        // built after the view is set up.
        presenter?.setupKindsList(requireView().findViewById<RecyclerView>(R.id.rv))
        loadCachedData()
    }

    override fun loadData() {
        // Version 0 is the fallback when nothing has been stored yet, so a first launch sends "0"
        // for both lists.
        val kindsVersion = SpUtils.getInt("collectionKindsVersion", 0)
        presenter?.loadCollectionKinds(kindsVersion.toString(), false)
        val collectionsVersion = SpUtils.getInt("collectionsListVersion", 0)
        presenter?.loadCollections(collectionsVersion.toString(), false)
    }

    /**
     * 根据 kinds 与 collections 列表是否已有数据，调整 SmartRefreshLayout 的启用状态：
     * - 两个列表都有数据：禁用
     * - 任一列表为空：启用
     */
    private fun updateRefreshState() {
        // A null presenter counts as no data and leaves refresh enabled. Example: 5 kinds and 0
        // collections give isEnabled = !(true && false) = true. The view? lookup makes this do
        // nothing once the view is gone.
        val hasKinds = presenter?.kinds?.isNotEmpty() == true
        val hasCollections = presenter?.collections?.isNotEmpty() == true
        view?.findViewById<SmartRefreshLayout>(R.id.srl)?.isEnabled = !(hasKinds && hasCollections)
    }

    /**
     * 从本地缓存读取 kinds 和 collections 数据。
     * kinds 与 collections 各自独立解析，互不阻断。
     */
    private fun loadCachedData() {
        // 加载作品库分类 kinds
        try {
            // The TypeToken subclass carries the full List element type to Gson. The result is
            // cast unchecked, and any parse or cast exception lands in the catch below.
            val savedKinds = GsonUtils.fromJson(SpUtils.getString("collectionKinds"), CollectionKindsTypeToken().type) as List<ClassifyModel.CollectionKindsBean>?
            if (savedKinds != null && savedKinds.isNotEmpty()) {
                // Only a non-empty cache replaces the presenter's list; a null or empty result
                // leaves whatever the list already holds.
                presenter?.kinds?.clear()
                presenter?.kinds?.addAll(savedKinds)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 加载作品库列表 collections
        try {
            val savedCollections = GsonUtils.fromJson(SpUtils.getString("collectionsList"), CollectionsTypeToken().type) as List<ClassifyModel.CollectionsBean>?
            if (savedCollections != null && savedCollections.isNotEmpty()) {
                presenter?.collections?.clear()
                presenter?.collections?.addAll(savedCollections)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even when nothing was cached, so the tree always matches the lists as they
        // currently stand.
        presenter?.buildNodeTree()
        updateRefreshState()
    }

    override fun showCollectionKinds(collectionKindsReturn: ClassifyModel.CollectionKindsReturn) {
        // Either response ends an active refresh as a success, because loadData fires both
        // requests from a single pull.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
        }
        // compareValues orders by showOrder, and sortedWith is stable, so items with equal
        // showOrder keep the server's order.
        val kinds = collectionKindsReturn.data?.data
            ?.sortedWith(CollectionKindsComparator())
        // A null or empty result (the server's answer when the cached version is current) keeps
        // the current lists and the cache with its version.
        if (kinds != null && kinds.isNotEmpty()) {
            presenter?.kinds?.clear()
            presenter?.kinds?.addAll(kinds)
            // The version is saved only together with a non-empty list, so an empty answer leaves
            // the old version for the next request. A null version is stored as 0.
            SpUtils.putInt("collectionKindsVersion", collectionKindsReturn.data?.version ?: 0)
            SpUtils.putString("collectionKinds", GsonUtils.toJson(collectionKindsReturn.data?.data))
        }
        // The tree is rebuilt on every response, empty ones included, so it picks up whatever the
        // other list currently holds.
        presenter?.buildNodeTree()
        updateRefreshState()
    }

    override fun showCollections(collectionsReturn: ClassifyModel.CollectionsReturn) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
        }

        val collections = collectionsReturn.data?.data
            ?.sortedWith(CollectionsComparator())
        // The same rule as for kinds applies: a null or empty list keeps the current collections,
        // their cache and their version. For example, a saved version 7 stays 7.
        if (collections != null && collections.isNotEmpty()) {
            presenter?.collections?.clear()
            presenter?.collections?.addAll(collections)
            SpUtils.putInt("collectionsListVersion", collectionsReturn.data?.version ?: 0)
            SpUtils.putString("collectionsList", GsonUtils.toJson(collectionsReturn.data?.data))
        }
        presenter?.buildNodeTree()
        updateRefreshState()
    }

    override fun showError(msg: String, msgCode: String) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
            // finishRefresh(false) marks the pull as failed.
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        }
        // When both lists are filled, from cache or an earlier response, the error is dropped
        // silently and the old content stays on screen.
        if (presenter?.kinds.isNullOrEmpty() || presenter?.collections.isNullOrEmpty()) {
            // 仅在 kinds 或 collections 缺少数据时才提示错误
            showErrorDialog(CommonModel.ErrorMsg(msg, msgCode))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Gson cannot see generic types through erasure. These subclasses capture List with its
         * element type so that fromJson can build the right beans.
         */
        private class CollectionKindsTypeToken: TypeToken<List<ClassifyModel.CollectionKindsBean>>()
        private class CollectionsTypeToken: TypeToken<List<ClassifyModel.CollectionsBean>>()

        // kinds 排序比较器：按 showOrder 升序，null 值排在最前
        private class CollectionKindsComparator : Comparator<ClassifyModel.CollectionKindsBean> {
            override fun compare(o1: ClassifyModel.CollectionKindsBean, o2: ClassifyModel.CollectionKindsBean): Int {
                return compareValues(o1.showOrder, o2.showOrder)
            }
        }

        // collections 排序比较器：按 showOrder 升序，null 值排在最前
        private class CollectionsComparator : Comparator<ClassifyModel.CollectionsBean> {
            override fun compare(o1: ClassifyModel.CollectionsBean, o2: ClassifyModel.CollectionsBean): Int {
                return compareValues(o1.showOrder, o2.showOrder)
            }
        }
    }
}
