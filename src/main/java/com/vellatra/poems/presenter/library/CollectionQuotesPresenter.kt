/*
 * Pages the quotes of one collection into a RecyclerView. setupRecyclerView builds the adapter
 * over the quotes list and registers this presenter as the load-more listener. loadData then asks
 * the model for a page and merges the reply: a refresh resets page to 1 and replaces the list, and
 * onLoadMore advances page and appends. After every reply or failure, pageSize follows the server
 * and the load-more footer is enabled, completed or stopped.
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
import com.vellatra.poems.library.CollectionQuotesPresenter2
import com.vellatra.poems.model.library.CollectionQuotesModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.views.CustomLoadMoreView
import io.reactivex.disposables.Disposable
import app.decor.section.DividerDecoration

class CollectionQuotesPresenter : CollectionQuotesPresenter2(), OnLoadMoreListener {

    /**
     * Set only by setupRecyclerView, which must run before loadData or onLoadMore, or the first
     * lateinit access throws.
     */
    lateinit var adapter: AdapterCollectionQuotes
    private var emptyView: View? = null

    /**
     * Sent as-is in every request and stays -1 until setCollectionId is called.
     */
    private var collectionId: Int = -1
    private var page = 1
    private var pageSize = 20
    /**
     * Handed to the adapter as its data; addQuotes and setQuotes change it in place and then call
     * notifyDataSetChanged, so the rows and click positions stay in line with it.
     */
    private val quotes = ArrayList<CollectionQuotesModel.CollectionQuotesBean>()

    class AdapterCollectionQuotes(data: MutableList<CollectionQuotesModel.CollectionQuotesBean>) : BaseQuickAdapter<CollectionQuotesModel.CollectionQuotesBean, BaseViewHolder>(
            R.layout.cell_collection_quotes, data), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: CollectionQuotesModel.CollectionQuotesBean) {
            // A missing field shows as "--", so a quote with no author from work X reads "-- 《X》".
            holder.setText(R.id.tvContent, item.quote ?: "--")
                    .setText(R.id.tvPoemName, (item.quoteAuthor ?: "--") + " 《${item.quoteWork ?: "--"}》")
        }

    }

    private fun addQuotes(list: List<CollectionQuotesModel.CollectionQuotesBean>) {
        quotes.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private fun setQuotes(list: List<CollectionQuotesModel.CollectionQuotesBean>) {
        quotes.clear()
        quotes.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setupRecyclerView(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(context)
        val dividerDecoration = DividerDecoration(context)
        rv.addItemDecoration(dividerDecoration)
        adapter = AdapterCollectionQuotes(quotes)
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_recycler, null)
        adapter.setEmptyView(this.emptyView!!)
        adapter.headerWithEmptyEnable = true
        adapter.footerWithEmptyEnable = true
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        rv.adapter = adapter
        // The click position indexes quotes directly, and the cast requires the context to be a
        // BaseActivity.
        adapter.setOnItemClickListener { _, _, position -> ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(quotes[position].quoteWorkId) }
    }

    fun loadData(isRefresh: Boolean, showDialog: Boolean) {
        if (isRefresh) {
            page = 1
            // With load-more off, the footer cannot ask for another page while page 1 is being
            // fetched; onSuccess and onFailure both switch it back on first.
            adapter.loadMoreModule.isEnableLoadMore = false
        } else {
            page += 1
        }

        model.requestCollectionQuotes(collectionId, page).subscribe(object : TokenErrorSubscriber<CollectionQuotesModel.CollectionQuotesReturn>(context, showDialog) {
            override fun onSuccess(t: CollectionQuotesModel.CollectionQuotesReturn) {
                view.showCollectionQuotes(t)
                adapter.loadMoreModule.isEnableLoadMore = true
                // pageSize follows the size the server reports, so the short-page test below
                // compares against that value and not the default 20; with size 20, a page of 20
                // rows keeps paging and a page of 7 stops it.
                t.data?.size?.let {
                    setPageSize(it)
                }
                val rows = t.data?.rows
                if (rows != null && rows.isNotEmpty()) {
                    // A refresh with rows only replaces the list; the complete and stop signals
                    // below apply to appended pages.
                    if (isRefresh) {
                        setQuotes(rows)
                    } else {
                        addQuotes(rows)
                        // a short page means there is nothing more to load
                        if (rows.size >= getPageSize()) adapter.loadMoreModule.loadMoreComplete() else {
                            adapter.loadMoreModule.loadMoreComplete()
                            adapter.loadMoreModule.isEnableLoadMore = false
                        }
                    }
                } else {
                    // Null or empty rows end paging, whether they came from a refresh or a
                    // load-more.
                    adapter.loadMoreModule.loadMoreComplete()
                    adapter.loadMoreModule.isEnableLoadMore = false
                }

            }

            override fun onFailure(message: String, messageCode: String) {
                view.showError(message, messageCode)
                adapter.loadMoreModule.isEnableLoadMore = true
                if (!isRefresh) {
                    // A failed load-more undoes its increment so the retry asks for the same page:
                    // a failure on page 3 sets page back to 2, and the next onLoadMore raises it
                    // to 3 again, while the guard keeps page from dropping under 1.
                    if (getPage() > 1) setPage(getPage() - 1)
                    adapter.loadMoreModule.loadMoreFail()
                }
            }

            override fun onStart(d: Disposable) {
                subscriptions.add(d)
            }

            override fun onFinish() {
            }
        })
    }

    fun setCollectionId(id: Int) {
        collectionId = id
    }

    fun getQuotes() = quotes
    fun getPage() = page
    fun setPage(p: Int) {
        page = p
    }

    fun getPageSize() = pageSize
    fun setPageSize(s: Int) {
        pageSize = s
    }

    override fun onLoadMore() {
        // Registered in setupRecyclerView; each call fetches the next page without a dialog.
        loadData(false, false)
    }
}
