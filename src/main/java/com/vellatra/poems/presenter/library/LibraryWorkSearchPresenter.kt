/*
 * Pages work search results for a keyword into a list with a header and an empty view, and opens a
 * work's detail screen on tap. setupList creates adapterWork, which is lateinit, so it must run
 * before any loadWorks call. loadWorks posts the keyword and paging values as JSON and, on
 * success, refreshes or extends the works list the adapter renders. onLoadMore from the adapter's
 * load-more module requests the following page. Paging state lives in pageNum, pageSize and
 * hasMore across calls, and worksRequest lets a refresh cancel an earlier request.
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
import com.vellatra.poems.library.SearchWorksPresenter
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.views.CustomLoadMoreView
import io.reactivex.disposables.Disposable

class LibraryWorkSearchPresenter : SearchWorksPresenter(), OnLoadMoreListener {

    /**
     * This is the current page: it resets to 1 on refresh, rises before each load-more, and falls
     * back by one when a load-more fails.
     */
    var pageNum = 1
    /**
     * This is sent as the page size and compared with the row count to detect a full page. Any
     * data.size in a reply replaces it, so 15 there means later pages ask for 15.
     */
    var pageSize = 20

    private var headerView: View? = null
    private var emptyView: View? = null

    /**
     * False once the last page has arrived (a short or empty page).
     */
    var hasMore = true
        private set
    /**
     * The adapter renders this instance directly, so updates mutate it and then call
     * notifyDataSetChanged.
     */
    val works = ArrayList<SearchAuthorOrWorkModel.SearchWorksBean>()
    lateinit var adapterWork: SearchAuthorOrWorkPresenter.AdapterSearchWork
    var keywords = ""
    private var worksRequest: Disposable? = null


    private fun appendWorks(list: List<SearchAuthorOrWorkModel.SearchWorksBean>) {
        works.addAll(list)
        adapterWork.notifyDataSetChanged()
    }

    private fun replaceWorks(list: List<SearchAuthorOrWorkModel.SearchWorksBean>) {
        works.clear()
        works.addAll(list)
        adapterWork.notifyDataSetChanged()

    }

    fun setupList(rvWork: RecyclerView) {
        rvWork.isNestedScrollingEnabled = (false)
        rvWork.layoutManager = LinearLayoutManager(context)
        rvWork.addItemDecoration(
            DividerDecoration(
                context,
                0,
                0
            )
        )
        adapterWork = SearchAuthorOrWorkPresenter.AdapterSearchWork(works)
        headerView = LayoutInflater.from(context).inflate(R.layout.header_works, null)
        adapterWork.addHeaderView(headerView!!)
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null)
        adapterWork.setEmptyView(emptyView!!)
        // The header and footer still appear when the empty view replaces an empty works list.
        adapterWork.headerWithEmptyEnable = (true)
        adapterWork.footerWithEmptyEnable = (true)
        adapterWork.loadMoreModule.isEnableLoadMore = (true)
        adapterWork.loadMoreModule.loadMoreView = (CustomLoadMoreView())
        adapterWork.loadMoreModule.setOnLoadMoreListener(this)
        rvWork.setAdapter(adapterWork)
        adapterWork.setOnItemClickListener { adapter, view, position ->
            ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(works[position].id)

        }

    }


    fun loadWorks(
        refresh: Boolean,
        showLoading: Boolean
    ) {
        if (refresh) {
            // A refresh drops the request still running, so its rows cannot reach the new list.
            worksRequest?.dispose()
            pageNum = 1
            // Load-more is disabled during a refresh so that no page-2 request can start before
            // page 1 returns.
            adapterWork.loadMoreModule.isEnableLoadMore = false
        } else {
            pageNum += 1
        }
        val data = HashMap<String, String>()
        data["keywords"] = keywords
        data["pageNum"] = pageNum.toString()
        data["pageSize"] = pageSize.toString()
        val authorInfo: String = GsonUtils.toJson(data)
        model.requestSearchWorks(authorInfo)
            .subscribe(object :
                TokenErrorSubscriber<SearchAuthorOrWorkModel.SearchWorksReturn>(context, showLoading) {
                override fun onSuccess(searchWorksReturn: SearchAuthorOrWorkModel.SearchWorksReturn) {
                    view.showSearchWorks(searchWorksReturn)
                    // Load-more is enabled for any successful reply, then disabled again after
                    // loadMoreComplete if this page was the last.
                    adapterWork.loadMoreModule.isEnableLoadMore = true
                    searchWorksReturn.data?.size?.let { pageSize = it }

                    val count = searchWorksReturn.data?.rows?.size ?: 0
                    // A full page, e.g. 20 of 20, may have more after it; a short or empty page is
                    // the last, for refresh and load-more alike.
                    hasMore = count > 0 && count >= pageSize
                    if (count > 0) {
                        // The !! cannot fail here, since count is above 0 only when rows is
                        // present.
                        if (refresh) replaceWorks(searchWorksReturn.data?.rows!!) else appendWorks(searchWorksReturn.data?.rows!!)
                    } else if (refresh) {
                        // No result clears the old one, so the empty view shows.
                        replaceWorks(emptyList())
                    }
                    adapterWork.loadMoreModule.loadMoreComplete()
                    if (!hasMore) adapterWork.loadMoreModule.isEnableLoadMore = false
                }

                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message, messageCode)
                    // After a failed refresh the works list is untouched, pageNum stays 1, and
                    // load-more is available again.
                    adapterWork.loadMoreModule.isEnableLoadMore = true
                    if (!refresh) {
                        // The increment from this load-more is reverted so a retry requests the
                        // same page: a failed page 4 leaves pageNum at 3.
                        if (pageNum > 1) {

                            pageNum -= 1
                        }

                        adapterWork.loadMoreModule.loadMoreFail()
                    }
                }

                override fun onStart(d: Disposable) {
                    // This handle is saved for a later refresh to dispose, and it is also added to
                    // subscriptions.
                    worksRequest = d
                    subscriptions.add(d)
                }

                override fun onFinish() {}
            })
    }


    override fun onLoadMore() {
        // This is a load-more of the next page with showLoading false.
        loadWorks(false, false)
    }

}
