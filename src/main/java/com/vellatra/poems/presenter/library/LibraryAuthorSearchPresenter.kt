/*
 * Pages work search results for a keyword into a list with a header and an empty view, and opens a
 * work's detail screen on tap. setupList must run before loadAuthors, because adapterAuthor is
 * lateinit and every load uses it. loadAuthors sends keywords, pageNum and pageSize as JSON, then
 * replaces or extends the shared authors list the adapter shows. onLoadMore, called by the
 * adapter's load-more module, asks for the next page. pageNum, pageSize and hasMore carry paging
 * state between calls, and authorsRequest lets a refresh drop a request still in flight.
 */
package com.vellatra.poems.presenter.library

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decor.section.DividerDecoration
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.SearchAuthorsPresenter
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.views.CustomLoadMoreView
import io.reactivex.disposables.Disposable

class LibraryAuthorSearchPresenter : SearchAuthorsPresenter(), OnLoadMoreListener {
    /**
     * This is the page last requested: a refresh sets it to 1, a load-more raises it first, and a
     * failed load-more lowers it again.
     */
    var pageNum = 1
    /**
     * This sets rows per request and marks a full page. A reply's data.size overwrites it, so a
     * size of 10 makes later requests ask for 10 and makes 10 rows count as full.
     */
    var pageSize = 20
    /**
     * False once the last page has arrived (a short or empty page).
     */
    var hasMore = true
        private set

    private var headerView: View? = null
    private var emptyView: View? = null

    lateinit var adapterAuthor: SearchAuthorOrWorkPresenter.AdapterSearchAuthor
    var keywords = ""
    private var authorsRequest: Disposable? = null

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged, never swapped for a new one.
     */
    val authors = ArrayList<SearchAuthorOrWorkModel.SearchAuthorsBean>()


    private fun appendAuthors(list: List<SearchAuthorOrWorkModel.SearchAuthorsBean>) {
        authors.addAll(list)
        adapterAuthor.notifyDataSetChanged()
    }

    private fun replaceAuthors(list: List<SearchAuthorOrWorkModel.SearchAuthorsBean>) {
        authors.clear()
        authors.addAll(list)
        adapterAuthor.notifyDataSetChanged()

    }


    fun setupList(rvAuthor: RecyclerView) {
        rvAuthor.isNestedScrollingEnabled = false
        rvAuthor.layoutManager = LinearLayoutManager(context)
        rvAuthor.addItemDecoration(
            DividerDecoration(context,0,0)
        )
        adapterAuthor = SearchAuthorOrWorkPresenter.AdapterSearchAuthor(authors)
        headerView =  LayoutInflater.from(context).inflate(R.layout.header_author,null)
        adapterAuthor.addHeaderView(headerView!!)
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view,null)
        adapterAuthor.setEmptyView(emptyView!!)
        // The header and footer stay shown alongside the empty view when there are no authors.
        adapterAuthor.headerWithEmptyEnable = true
        adapterAuthor.footerWithEmptyEnable = true
        adapterAuthor.loadMoreModule.isEnableLoadMore = true
        adapterAuthor.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapterAuthor.loadMoreModule.setOnLoadMoreListener(this)
        rvAuthor.adapter = adapterAuthor

        adapterAuthor.setOnItemClickListener { adapter, view, position ->
           val authorName=authors[position].name?.replace("#JF#","")?.replace("#JB#","")?:""
            ActivityNavigator(context as BaseActivity<*, *>).openAuthorDetail(authors[position].id,authorName)
        }
    }

    /**
     * 注释：按关键词分页搜索作者，refresh 为 true 时从第一页重新加载
     */
    fun loadAuthors(
        refresh: Boolean,
        showLoading: Boolean
    ){
        if (refresh) {
            // A refresh drops the request still running, so its rows cannot reach the new list.
            authorsRequest?.dispose()
            pageNum = 1
            // Load-more stays off until the reply comes, so scrolling cannot start a page-2
            // request while page 1 is reloading.
            adapterAuthor.loadMoreModule.isEnableLoadMore = false

        } else {
            pageNum += 1
        }
        val data = HashMap<String, String>()
        data["keywords"] = keywords
        data["pageNum"] = pageNum.toString()
        data["pageSize"] = pageSize.toString()
        val authorInfo: String = GsonUtils.toJson(data)
        model.requestSearchAuthors(authorInfo)
            .subscribe(object : TokenErrorSubscriber<SearchAuthorOrWorkModel.SearchAuthorsReturn>(context, showLoading){
                override fun onSuccess(searchAuthorsReturn: SearchAuthorOrWorkModel.SearchAuthorsReturn) {
                    view.showSearchAuthors(searchAuthorsReturn)
                    // Load-more is turned back on for every reply, and the check after
                    // loadMoreComplete turns it off again on the last page.
                    adapterAuthor.loadMoreModule.isEnableLoadMore = true
                    searchAuthorsReturn.data?.size?.let { pageSize = it }

                    val count = searchAuthorsReturn.data?.rows?.size ?: 0
                    // A full page, e.g. 20 of 20, may have more after it; a short or empty page is
                    // the last, for refresh and load-more alike.
                    hasMore = count > 0 && count >= pageSize
                    if (count > 0) {
                        // The !! holds because a count above 0 means rows is not null.
                        if (refresh) replaceAuthors(searchAuthorsReturn.data?.rows!!) else appendAuthors(searchAuthorsReturn.data?.rows!!)
                    } else if (refresh) {
                        // No result clears the old one, so the empty view shows.
                        replaceAuthors(emptyList())
                    }
                    adapterAuthor.loadMoreModule.loadMoreComplete()
                    if (!hasMore) adapterAuthor.loadMoreModule.isEnableLoadMore = false
                }

                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message, messageCode)
                    // A failed refresh leaves the list and pageNum 1 as they were, with load-more
                    // enabled again.
                    adapterAuthor.loadMoreModule.isEnableLoadMore = true
                    if (!refresh) {

                        // This undoes the page raised for this load-more, so a retry asks for the
                        // same page: if page 3 fails, pageNum goes back to 2.
                        if (pageNum > 1) {

                            pageNum -= 1
                        }

                        adapterAuthor.loadMoreModule.loadMoreFail()
                    }
                }

                override fun onStart(d: Disposable) {
                    // The disposable is kept so the next refresh can dispose it, and it is also
                    // added to subscriptions.
                    authorsRequest = d
                    subscriptions.add(d)
                }

                override fun onFinish() {
                }
            })
    }


    override fun onLoadMore() {
        // The next page is requested with showLoading false.
        loadAuthors(false, false)
    }

}
