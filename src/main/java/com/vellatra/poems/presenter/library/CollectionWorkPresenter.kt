/*
 * Loads the works of one collection page by page into a RecyclerView. setupRecyclerView must run
 * first: it creates the adapter on the works list, adds a divider and an empty view, and registers
 * this presenter as the load-more listener. loadData then drives paging, where a refresh resets
 * page to 1 and replaces works, and onLoadMore advances page and appends. Each reply updates
 * pageSize from the server and decides whether the load-more footer stays active.
 */
package com.vellatra.poems.presenter.library

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.CollectionWorksPresenter
import com.vellatra.poems.model.library.CollectionWorkModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.views.CustomLoadMoreView
import io.reactivex.disposables.Disposable
import app.decor.section.DividerDecoration

class CollectionWorkPresenter : CollectionWorksPresenter(), OnLoadMoreListener {

    /**
     * A loadData or onLoadMore call before setupRecyclerView throws on the first access to this
     * lateinit property.
     */
    lateinit var adapter: AdapterCollectionWorks
    private var emptyView: View? = null

    /**
     * The default -1 is what the request carries until setCollectionId runs.
     */
    private var collectionId: Int = -1
    private var page = 1
    /**
     * Starts at 20 and is overwritten by the size field of each successful reply that has one.
     */
    private var pageSize = 20
    /**
     * Passed to the adapter as its data and changed in place by addWorks and setWorks, each
     * followed by notifyDataSetChanged.
     */
    private val works = ArrayList<CollectionWorkModel.CollectionWorksBean>()

    class AdapterCollectionWorks(data: MutableList<CollectionWorkModel.CollectionWorksBean>) : BaseQuickAdapter<CollectionWorkModel.CollectionWorksBean, BaseViewHolder>(
            R.layout.cell_collection_works, data), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: CollectionWorkModel.CollectionWorksBean) {
            holder.setText(R.id.tvPoemTitle, item.workTitle ?: "--")
                    .setText(R.id.tvContent, item.workContent ?: "--")
                    .setText(R.id.tvSubtitle, "[${item.workDynasty ?: "--"}] ${item.workAuthor ?: "--"}")
        }

    }

    private fun addWorks(list: List<CollectionWorkModel.CollectionWorksBean>) {
        works.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private fun setWorks(list: List<CollectionWorkModel.CollectionWorksBean>) {
        works.clear()
        works.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setupRecyclerView(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(context)

        val dividerDecoration = DividerDecoration(context)
        rv.addItemDecoration(dividerDecoration)

        adapter = AdapterCollectionWorks(works)
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_recycler, null)
        // The empty view is inflated with no parent and handed to the adapter for the case where
        // works has no rows.
        adapter.setEmptyView(this.emptyView!!)
        adapter.headerWithEmptyEnable = true
        adapter.footerWithEmptyEnable = true
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        rv.adapter = adapter
        // position is used straight as an index into works, and opening the detail needs the
        // context to be a BaseActivity.
        adapter.setOnItemClickListener { _, _, position -> ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(works[position].workId) }
    }

    fun loadData(isRefresh: Boolean, showDialog: Boolean) {
        if (isRefresh) {
            page = 1
            // Turned off so a load-more cannot start while the request for the reset page 1 is
            // pending; onSuccess and onFailure both set it back to true first.
            adapter.loadMoreModule.isEnableLoadMore = false
        } else {
            page += 1
        }

        model.requestCollectionWorks(collectionId, page).subscribe(object : TokenErrorSubscriber<CollectionWorkModel.CollectionWorksReturn>(context, showDialog) {
            override fun onSuccess(t: CollectionWorkModel.CollectionWorksReturn) {
                view.showCollectionWorks(t)
                adapter.loadMoreModule.isEnableLoadMore = true
                // If the reply reports size 10, a later page of 10 rows keeps paging and a page of
                // 4 rows disables it.
                t.data?.size?.let {
                    setPageSize(it)
                }
                val rows = t.data?.rows
                if (rows != null && rows.isNotEmpty()) {
                    // On refresh only the list is replaced; loadMoreComplete is not called on this
                    // path.
                    if (isRefresh) {
                        setWorks(rows)
                    } else {
                        addWorks(rows)
                        // a short page means there is nothing more to load
                        if (rows.size >= getPageSize()) adapter.loadMoreModule.loadMoreComplete() else {
                            adapter.loadMoreModule.loadMoreComplete()
                            adapter.loadMoreModule.isEnableLoadMore = false
                        }
                    }
                } else {
                    // An empty refresh clears the old works, so the empty view shows.
                    if (isRefresh) setWorks(emptyList())
                    // Marks the current load finished and stops further pages for an empty reply
                    // from either a refresh or a load-more.
                    adapter.loadMoreModule.loadMoreComplete()
                    adapter.loadMoreModule.isEnableLoadMore = false
                }

            }

            override fun onFailure(message: String, messageCode: String) {
                view.showError(message, messageCode)
                adapter.loadMoreModule.isEnableLoadMore = true
                if (!isRefresh) {
                    // Rolls back the increment from loadData so the failed page is requested
                    // again; a failure on page 4 leaves page at 3, and the guard stops it going
                    // below 1. A failed refresh keeps page at 1 and only shows the error.
                    if (getPage() > 1) setPage(getPage() - 1)
                    adapter.loadMoreModule.loadMoreFail()
                }
            }

            override fun onStart(d: Disposable) {
                // The request's disposable is added to the subscriptions collection inherited from
                // the base presenter.
                subscriptions.add(d)
            }

            override fun onFinish() {
            }
        })
    }

    fun setCollectionId(id: Int) {
        collectionId = id
    }

    fun getWorks() = works
    fun getPage() = page
    fun setPage(p: Int) {
        page = p
    }

    fun getPageSize() = pageSize
    fun setPageSize(s: Int) {
        pageSize = s
    }

    override fun onLoadMore() {
        // Registered in setupRecyclerView; each call asks for the next page without a progress
        // dialog.
        loadData(false, false)
    }
}
