/*
 * Drives a work detail screen: loadWorkDetail requests a work through the model cast to
 * WorkDetailModelContract and passes the result or the error message to the view. It also shows
 * the work's quotes in a list. initRecyclerView binds the private quotes list to
 * AdapterQuotesForWorkDetail, and updateQuotes replaces that list's contents and redraws it.
 * initRecyclerView must come before any non-empty updateQuotes call, since quoteAdapter is
 * lateinit.
 */
package com.vellatra.poems.presenter.library

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.R
import com.vellatra.poems.contract.library.WorkDetailBasePresenter
import com.vellatra.poems.contract.library.WorkDetailModelContract
import com.vellatra.poems.network.observer.BaseObserver
import com.vellatra.poems.model.extract.ExtractModel
import com.vellatra.poems.model.library.WorkDetailModel
import external.ui.widget.recycler.decoration.DividerDecoration
import io.reactivex.disposables.Disposable

class WorkDetailPresenterOld : WorkDetailBasePresenter() {

    var workId: Int = -1
    var position: Int = -1
    var title: String = ""
    var author: String = ""
    /**
     * Handed to the adapter in initRecyclerView and refilled in place by updateQuotes rather than
     * replaced.
     */
    private val quotes = arrayListOf<ExtractModel.QuotesBean>()
    lateinit var quoteAdapter: AdapterQuotesForWorkDetail
    lateinit var recyclerView: RecyclerView

    override fun loadWorkDetail(workId: Int, showLoading: Boolean) {
        (model as WorkDetailModelContract).requestWorkDetail(workId)
            .subscribe(object : BaseObserver<WorkDetailModel.WorkDetailReturn>(context, showLoading) {
                override fun onSubscribe(d: Disposable?) {
                    // Keeps the subscription in the inherited disposables collection.
                    disposables.add(d)
                }

                override fun onSuccess(workDetailReturn: WorkDetailModel.WorkDetailReturn) {
                    view.showWorkDetail(workDetailReturn)
                }

                override fun onError(message: String, messageCode: String) {
                    view.showError(message, messageCode)
                }

                override fun onStart() {
                }
            })
    }

    fun updateQuotes(data: MutableList<ExtractModel.QuotesBean>?) {
        // A null or empty list returns before quoteAdapter is touched, so the quotes already shown
        // stay on screen.
        if (null == data || data.isEmpty()) {
            return
        }
        // Clearing and refilling the same list object keeps it the one the adapter was built with.
        quotes.clear()
        quotes.addAll(data)
        quoteAdapter.notifyDataSetChanged()
    }
    /**
     * A stateless listener that only logs the tapped position.
     */
    private object ItemClickLogger : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            LogUtils.d("点击了-- $position")
        }

    }
    fun initRecyclerView(rvQuotes: RecyclerView) {
        recyclerView = rvQuotes
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerDecoration(context, 0, 0))
        quoteAdapter = AdapterQuotesForWorkDetail(quotes)
        recyclerView.adapter = quoteAdapter
        quoteAdapter.setOnItemClickListener(ItemClickLogger)
    }

    /**
     * Adapter
     */

    class AdapterQuotesForWorkDetail(data: MutableList<ExtractModel.QuotesBean>) :
        BaseQuickAdapter<ExtractModel.QuotesBean, BaseViewHolder>(
            R.layout.item_quote_for_work_detail, data
        ) {
        override fun convert(helper: BaseViewHolder, item: ExtractModel.QuotesBean) {
            // A quote with no text is shown as "--".
            helper.setText(R.id.item_quote_tv, item.quote ?: "--")
        }
    }

}
