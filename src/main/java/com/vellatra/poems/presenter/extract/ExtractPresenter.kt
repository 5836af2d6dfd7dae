/*
 * Shows today's quotes as a stack of swipeable cards and opens a quote's work when a card is
 * tapped. setupList must run first: it builds the adapter over the shared quotes list, attaches
 * the card layout manager and StackCallback swipe handling, and wires the click handlers.
 * loadQuotesToday asks the model for today's quotes and passes the response to the view's
 * showQuotesToday. bindQuotes turns a list of QuotesBean into QuotesCustomBean entries, refreshes
 * the adapter and saves the list as JSON under "quotesToday".
 */
package com.vellatra.poems.presenter.extract

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.advancedtextview.VerticalTextView
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.quotes.QuotesTodayPresenter
import com.vellatra.poems.custom.layoutmanager.LayoutConfig
import com.vellatra.poems.custom.layoutmanager.OverLayCardLayoutManager
import com.vellatra.poems.custom.layoutmanager.StackCallback
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.extract.ExtractModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.utils.SpUtils
import com.vellatra.poems.utils.TextSplitter
import com.vellatra.poems.views.VerticalTextViewLayout
import io.reactivex.disposables.Disposable

class ExtractPresenter : QuotesTodayPresenter() {

    /**
     * Set only by setupList; calling bindQuotes before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AdapterQuotes

    /**
     * Passed to both AdapterQuotes and StackCallback, so bindQuotes edits it in place and never
     * reassigns it.
     */
    val quotes = ArrayList<ExtractModel.QuotesCustomBean>()

    private var emptyView: View? = null

    fun setupList(rv: RecyclerView) {
        rv.layoutManager = OverLayCardLayoutManager()
        adapter = AdapterQuotes(quotes)

        // Shown by the adapter while quotes is empty; the two flags below keep any header and
        // footer visible next to it.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_quotes_today, null)

        adapter.setEmptyView(emptyView!!)
        adapter.headerWithEmptyEnable = true
        adapter.footerWithEmptyEnable = true
        rv.adapter = adapter

        LayoutConfig.init(context)
        val stackCallback = StackCallback(rv, adapter, quotes)
        // Drag and swipe gestures on the cards are handled by StackCallback, which gets the
        // RecyclerView, the adapter and the quotes list.
        val itemTouchHelper = ItemTouchHelper(stackCallback)
        itemTouchHelper.attachToRecyclerView(rv)

        // Position i indexes quotes directly, so a tap on the whole card or on a registered child
        // view opens the same work.
        adapter.setOnItemClickListener { adapter, view, i ->
            ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(quotes[i].workId)
        }
        adapter.setOnItemChildClickListener { adapter, view, i ->
            ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(quotes[i].workId)
        }
    }

    fun loadQuotesToday(showLoadingDialog: Boolean){
        model.requestQuotesToday()
            .subscribe(object : TokenErrorSubscriber<ExtractModel.QuotesTodayReturn>(context, showLoadingDialog) {
                override fun onFinish() {

                }

                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message, messageCode)
                }

                override fun onStart(d: Disposable) {
                    // Kept in the base presenter's subscriptions so the request can be disposed
                    // with the presenter.
                    subscriptions.add(d)
                }

                override fun onSuccess(quotesTodayReturn: ExtractModel.QuotesTodayReturn) {
                    view.showQuotesToday(quotesTodayReturn)
                }
            })
    }

    /**
     * A null or empty list leaves quotes empty, so the empty view shows and "[]" is saved. Missing
     * fields fall back to -1 for ids and "" for text, so a bean with only a quote still renders.
     */
    fun bindQuotes(list: List<ExtractModel.QuotesBean>?){
        quotes.clear()
        adapter.notifyDataSetChanged()
        if(list!=null&&list.isNotEmpty()){
            for(it in list){
                var bean  = ExtractModel.QuotesCustomBean()
                bean.id = it.id ?: -1
                bean.quote = it.quote ?: ""
                // The sentence list feeds VerticalTextViewLayout in convert; the cast requires
                // splitSentences to return an ArrayList.
                bean.quoteListStr = TextSplitter.splitSentences(bean.quote) as ArrayList<String>
                bean.workId = it.workId ?: -1
                bean.workTitle = it.workTitle ?: ""
                bean.kind = it.kind ?: ""
                bean.dynasty = it.dynasty ?: ""
                bean.author = it.author ?: ""
                bean.authorId = it.authorId ?: -1
                quotes.add(bean)
            }

        }
        adapter.notifyDataSetChanged()
        // Saves the converted beans, not the raw response, so the stored JSON has the quoteListStr
        // field as well.
        SpUtils.putString("quotesToday", GsonUtils.toJson(quotes))
    }


    /**
     * Declared inner so convert can reach the presenter's context for navigation.
     */
    inner class AdapterQuotes(data: MutableList<ExtractModel.QuotesCustomBean>) : BaseQuickAdapter<ExtractModel.QuotesCustomBean, BaseViewHolder>(R.layout.item_quotes_today, data) {

        init {
            // Taps on these ids go to the presenter's setOnItemChildClickListener rather than the
            // item click.
            addChildClickViewIds(R.id.verticalTextViewLayout, R.id.vertical_text_view)
        }

        override fun convert(helper: BaseViewHolder, item: ExtractModel.QuotesCustomBean) {
            // Holders are not reused, so each card keeps the layout it was bound with.
            helper.setIsRecyclable(false)
            // For a work "Spring" by "Du", the side label reads "Spring  |  Du".
            helper.setText(R.id.vertical_text_view, item.workTitle + "  |  " + item.author)
            val verticalTextView = helper.getView<VerticalTextView>(R.id.vertical_text_view)
            verticalTextView.setDraw(false)//横线
            verticalTextView.setRadius(5f)//圆角
            verticalTextView.setGapHeight(2f)//横线间距
            verticalTextView.setBorder(false)//边框
            verticalTextView.setFont(false)
            verticalTextView.setBorderColor(0xFFCEAD53.toInt())//边框
            verticalTextView.setSpacing(1f)
            verticalTextView.setTextSpacing(3f)//文字间距
            verticalTextView.setLineColor(0xFFCEAD53.toInt())//横线颜色
            val verticalTextViewLayout = helper.getView<VerticalTextViewLayout>(R.id.verticalTextViewLayout)
            verticalTextViewLayout.setItems(item.quoteListStr)

            // Taps handled inside the sentence layout open the same work as a tap on the card.
            verticalTextViewLayout.setVerticalTextViewLayoutRvItemClickListener(object : VerticalTextViewLayout.OnRvItemClickListener {
                override fun onItemClick2() {
                    ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(item.workId)
                }

                override fun onItemChildClick2() {
                    ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(item.workId)
                }

            })
        }
    }
}
