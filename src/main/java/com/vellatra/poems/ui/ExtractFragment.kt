/*
 * Shows a list of quotes of the day through ExtractPresenter, which owns the quote list, the
 * adapter and the RecyclerView setup. On setup the list is first filled from a JSON copy stored in
 * SpUtils under quotesToday, and loadData then asks the presenter to fetch quotes. Results come
 * back through showQuotesToday and failures through showError. Each of them reveals the tvRefresh
 * button when nothing can be shown, and tapping that button requests the quotes again with the
 * flag set to true and hides the button.
 */
package com.vellatra.poems.ui

import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.quotes.QuotesTodayView
import com.vellatra.poems.custom.NormalTitleBar
import com.vellatra.poems.model.extract.ExtractModel
import com.vellatra.poems.presenter.extract.ExtractPresenter
import com.vellatra.poems.utils.SpUtils

class ExtractFragment : MvpFragment<ExtractPresenter, ExtractModel>(), QuotesTodayView {

    override fun showQuotesToday(quotesTodayReturn: ExtractModel.QuotesTodayReturn) {
        // The presenter receives the data even when it is null or empty; the refresh button is
        // then shown below.
        presenter?.bindQuotes(quotesTodayReturn.data)
        if (quotesTodayReturn.data.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.tvRefresh).visibility = View.VISIBLE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getLayoutId(): Int = R.layout.layout_fragment_extract

    override fun findView(viewId: Int): View? = view?.findViewById(viewId)

    override fun onViewDestroyed() {}

    override fun loadData() {
        presenter?.loadQuotesToday(false)
    }

    override fun bindViews() {

    }

    override fun setListeners() {
        setTitle("名句")
        requireView().findViewById<NormalTitleBar>(R.id.ntb).setIvLeftVisibility(false)
        presenter?.setupList(requireView().findViewById(R.id.rv))
        loadCachedQuotes()
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.tvRefresh).setOnClickListener(refreshListener)
    }

    override fun initViews() {
        presenter?.attach(this, model)
    }

    override fun showError(msg: String, msgCode: String) {
        // The button appears only when the list is empty, so an error after cached quotes were
        // loaded leaves those quotes on screen without it.
        if (presenter?.quotes==null || presenter?.quotes?.isEmpty() == true){
            requireView().findViewById<TextView>(R.id.tvRefresh).visibility = View.VISIBLE
        }
    }

    private val refreshListener = object : ViewClickHandler() {
        override fun onViewClicked(v: View) {
            if (v.id == R.id.tvRefresh){
                presenter?.loadQuotesToday(true)
                val tvRefresh = requireView().findViewById<TextView>(R.id.tvRefresh)
                tvRefresh.visibility = View.GONE
            }
        }

    }



    /**
     *读取本地缓存的名句，并在列表中临时展示
     */
    private fun loadCachedQuotes() {
        val quotesToday: String? = SpUtils.getString("quotesToday")
        try {
            // The TypeToken keeps the generic element type, so Gson builds QuotesCustomBean
            // objects. A missing or malformed cache ends in the catch, and the list is left as it
            // was.
            val cachedQuotes = GsonUtils.fromJson<List<ExtractModel.QuotesCustomBean>>(quotesToday, object : TypeToken<List<ExtractModel.QuotesCustomBean>?>() {}.type)
            if (!cachedQuotes.isNullOrEmpty()){
                presenter?.quotes?.clear()
                presenter?.quotes?.addAll(cachedQuotes)
                presenter?.adapter?.notifyDataSetChanged()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


}
