/*
 * Pages the user's liked works into a RecyclerView. setupRecyclerView must run before loadWorks or
 * onLoadMore, because both use the lateinit adapterWork. loadWorks either resets to page 1 for a
 * refresh or advances pageIndex, then requests that page through the model as LikeWorkApi. The
 * success handler replaces or appends rows in the shared works list that the adapter displays,
 * then decides whether paging continues. The adapter's load-more module calls onLoadMore, which
 * fetches the next page without a loading indicator.
 */
package com.vellatra.poems.presenter.mine

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decor.section.DividerDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.account.LikeWorkApi
import com.vellatra.poems.account.LikeWorkPresenter2
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.model.mine.LikeWorkModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.views.CustomLoadMoreView
import io.reactivex.disposables.Disposable

class LikeWorkPresenter:LikeWorkPresenter2(),OnLoadMoreListener {


     /**
      * The adapter is built on this list, and the item click handler looks up the clicked work
      * here by position.
      */
     val works = ArrayList<WorkDetailModel.WorkBean>()
     /**
      * Last page requested, starting at 1. loadWorks advances it before a load-more request, and
      * onFailure steps it back if that request fails.
      */
     var pageIndex = 1
     /**
      * A successful reply overwrites this with its data.size; a load-more page with fewer rows
      * than this ends paging.
      */
     var pageSize = 20
    private var emptyView: View? = null

    lateinit var adapterWork: AdapterLikeWork


    class AdapterLikeWork(data: MutableList<WorkDetailModel.WorkBean>):
        BaseQuickAdapter<WorkDetailModel.WorkBean, BaseViewHolder>(R.layout.list_item_for_main_author_work,data),
        LoadMoreModule {
        /**
         * A null title or contentShort shows "--"; dynasty and author are joined into the text as
         * they are.
         */
        override fun convert(helper: BaseViewHolder, item: WorkDetailModel.WorkBean) {
            helper.setText(R.id.title, item.title?:"--")
                .setText(R.id.author, "[" + item.dynasty + "] " + item.author)
                .setText(R.id.contentShort, item.contentShort?:"--")
        }


    }


    /**
     * Adds one page to the end and redraws the whole list.
     */
    private fun appendWorks(list: List<WorkDetailModel.WorkBean>) {
        works.addAll(list)
        adapterWork.notifyDataSetChanged()
    }

    /**
     * Drops every current row before adding, so a refresh never keeps rows from earlier pages.
     */
    private fun replaceWorks(list: List<WorkDetailModel.WorkBean>) {
        works.clear()
        works.addAll(list)
        adapterWork.notifyDataSetChanged()
    }

    /**
     * Wires the list with an empty view, load-more using CustomLoadMoreView, and this presenter as
     * the load-more listener.
     */
    fun setupRecyclerView(rvWork: RecyclerView) {
        rvWork.setNestedScrollingEnabled(false)
        rvWork.setLayoutManager(LinearLayoutManager(context))
        rvWork.addItemDecoration(DividerDecoration(context, 0, 0))

        adapterWork = AdapterLikeWork(works)
        emptyView = LayoutInflater.from(context).inflate(R.layout.list_item_empty, null)
        adapterWork.setEmptyView(emptyView!!)
        // Keeps any header and footer visible while the empty view is showing.
        adapterWork.headerWithEmptyEnable = true
        adapterWork.footerWithEmptyEnable = true
        adapterWork.loadMoreModule.isEnableLoadMore = true
        adapterWork.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapterWork.loadMoreModule.setOnLoadMoreListener(this)
        rvWork.setAdapter(adapterWork)
        // context must be a BaseActivity, or the cast throws ClassCastException.
        adapterWork.setOnItemClickListener { adapter, view, position ->
            ActivityNavigator(context as BaseActivity<*, *>)
                .openWorkDetail(works.get(position).id)
        }
    }

     /**
      * A refresh turns load-more off while its request runs, so reaching the list end cannot start
      * a load-more at the same time; onSuccess and onFailure both turn it back on.
      */
     fun loadWorks(isRefresh: Boolean, showLoading: Boolean) {
         if (isRefresh) {
             pageIndex = 1
             adapterWork.loadMoreModule.isEnableLoadMore = false
         } else {
             // Example: after page 1 has loaded, a load-more requests page 2 with the current
             // pageSize.
             pageIndex++
         }



        (model as LikeWorkApi)
            .requestWorkLikeList(pageIndex, pageSize)
            .subscribe(object :TokenErrorSubscriber<LikeWorkModel.WorkLikeListReturn>(context, showLoading){
                override fun onFinish() {
                }

                override fun onSuccess(workLikeListReturn: LikeWorkModel.WorkLikeListReturn) {
                    view.onLikeWorkListLoaded(workLikeListReturn)
                    val loadMore = adapterWork.loadMoreModule
                    loadMore.isEnableLoadMore = true
                    // Uses data.size from the reply when it is present, otherwise keeps the
                    // previous page size.
                    pageSize = workLikeListReturn.data?.size ?: pageSize

                    // A refresh replaces the rows, with an empty list too (the empty view then
                    // shows); an empty or missing list falls through to end paging.
                    workLikeListReturn.data?.rows?.filterNotNull()?.also {
                        if (isRefresh) replaceWorks(it)
                        if (it.isNotEmpty()) {
                            if (isRefresh) {
                                // A refresh that returned rows keeps load-more on and skips the
                                // end-of-paging steps.
                                return
                            } else {
                                appendWorks(it)
                                // A full page, such as 20 rows with pageSize 20, leaves load-more
                                // on for the next page.
                                if (it.size >= pageSize) {
                                    loadMore.loadMoreComplete()
                                    return
                                }
                            }
                        }
                    }
                    // Also reached when a load-more page is shorter than pageSize; this marks
                    // loading done and turns load-more off.
                    loadMore.loadMoreComplete()
                    loadMore.isEnableLoadMore = false
                }

                // Moves pageIndex back after a failed load-more so the next attempt asks for the
                // same page. Example: a failed request for page 3 leaves pageIndex at 2. After a
                // failed refresh pageIndex stays 1 and load-more is simply turned back on.
                override fun onFailure(message: String, messageCode: String) {

                    view.showError(message, messageCode)
                    adapterWork.loadMoreModule.isEnableLoadMore = true
                    if (!isRefresh) {
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                        adapterWork.loadMoreModule.loadMoreFail()
                    }

                }

                override fun onStart(d: Disposable?) {
                    subscriptions.add(d)
                }
            })
    }

    /**
     * Called by the adapter's load-more module when the list reaches its end.
     */
    override fun onLoadMore() {
        loadWorks(false, false)
    }






}
