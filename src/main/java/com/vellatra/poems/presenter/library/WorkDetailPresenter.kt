/*
 * Loads a work's detail and whether it is liked, and collects or uncollects it. Each action is a
 * model request whose disposable is added to subscriptions when it starts, and each result goes to
 * the matching view method. Detail and collect failures are reported through view.showError, and
 * isshow is passed to TokenErrorSubscriber unchanged.
 */
package com.vellatra.poems.presenter.library

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.library.WorkDetailPresenter2
import com.vellatra.poems.model.extract.ExtractModel
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import io.reactivex.disposables.Disposable

class WorkDetailPresenter : WorkDetailPresenter2() {

    /**
     * Shows each quote's text in txt_content, or "--" when the quote is null.
     */
    class AdapterQuotesForWorkDetail protected constructor() : BaseQuickAdapter<ExtractModel.QuotesBean, BaseViewHolder>(0) {

        override fun convert(helper: BaseViewHolder, item: ExtractModel.QuotesBean) {
            helper.setText(R.id.txt_content, if (item.quote != null) item.quote else "--")
        }
    }

    /**
     * Starts at -1, and collected starts at false; the load and collect methods take the id as a
     * parameter instead.
     */
    var workId: Int = -1
    var collected: Boolean = false


    /**
     * The result goes to view.showWorkDetail and any failure goes to view.showError.
     */
    fun loadWorkDetail(id: Int, isshow:Boolean) {
        model
                .requestWorkDetail(id)
                .subscribe(object : TokenErrorSubscriber<WorkDetailModel.WorkDetailReturn>(context, isshow) {
                    override fun onStart(d: Disposable) {
                        subscriptions.add(d)
                    }

                    override fun onSuccess(data: WorkDetailModel.WorkDetailReturn) {
                        view.showWorkDetail(data)
                    }

                    override fun onFailure(message: String, messageCode: String) {
                        view.showError(message, messageCode)
                    }

                    override fun onFinish() {

                    }
                })
    }

    /**
     * The status result goes to view.showWorkLikeStatus.
     */
    fun loadWorkLikeStatus(id: Int, isshow:Boolean) {
        model
                .requestWorkLikeStatus(id)
                .subscribe(object : TokenErrorSubscriber<WorkDetailModel.CollectOrUndoReturn>(context, isshow) {
                    override fun onStart(d: Disposable) {
                        subscriptions.add(d)
                    }

                    override fun onSuccess(data: WorkDetailModel.CollectOrUndoReturn) {
                        view.showWorkLikeStatus(data)
                    }

                    // This handler is empty, so a failed like-status request shows no error and
                    // leaves the view as it was.
                    override fun onFailure(message: String, messageCode: String) {
                    }

                    override fun onFinish() {

                    }
                })
    }

    /**
     * islike is forwarded unchanged to the request, and the reply goes to view.showCollectOrUndo.
     */
    fun collectOrUndoWork(id: Int, islike: Boolean, isshow:Boolean) {
        model
                .requestWorkCollectOrUndo(id, islike)
                .subscribe(object : TokenErrorSubscriber<WorkDetailModel.CollectOrUndoReturn>(context, isshow) {
                    override fun onStart(d: Disposable) {
                        subscriptions.add(d)
                    }

                    override fun onSuccess(data: WorkDetailModel.CollectOrUndoReturn) {
                        view.showCollectOrUndo(data)
                    }

                    override fun onFailure(message: String, messageCode: String) {
                        view.showError(message, messageCode)
                    }

                    override fun onFinish() {

                    }
                })
    }

    fun setNote(note: String){

    }
}
