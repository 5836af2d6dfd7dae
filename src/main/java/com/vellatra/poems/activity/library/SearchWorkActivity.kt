/*
 * Runs a search screen for poems and works. The starting query comes from the "keywords" intent
 * extra and is kept in presenter.keywords. Each change to the input field goes through
 * dispatchSearch to performSearch, which stores the text and then either hides the results or asks
 * the presenter to load works. This includes the setText at the end of loadData. Results come back
 * through showSearchWorks or showError, and both end any pull-to-refresh in progress. Only a
 * successful result also shows the list and the clear button.
 */
package com.vellatra.poems.activity.library

import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.commonlibrary.utils.KeyboardUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.SearchWorksView
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel
import com.vellatra.poems.model.library.SearchWorkModel
import com.vellatra.poems.presenter.library.LibraryWorkSearchPresenter
import kotlinx.android.synthetic.main.activity_search_works.*

//搜索诗文作品界面
class SearchWorkActivity : BaseActivity<LibraryWorkSearchPresenter, SearchWorkModel>(), SearchWorksView {
    override fun onDataRefresh() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_works
    }

    override fun bindViews() {
        // A missing extra or a null intent leaves the keywords as an empty string, so no search
        // runs at start.
        presenter?.keywords = intent?.getStringExtra("keywords") ?: ""

    }

    override fun setListeners() {

        val sdk_int = Build.VERSION.SDK_INT
        //适配android手机
        if (sdk_int >= Build.VERSION_CODES.JELLY_BEAN) {
            if (sdk_int >= Build.VERSION_CODES.LOLLIPOP) {
                // The left search icon is set only on Lollipop and later, because
                // Context.getDrawable(int) exists only from that level. Padding is applied from
                // Jelly Bean on.
                input!!.setCompoundDrawablesWithIntrinsicBounds(
                    getDrawable(R.drawable.ic_search_page_search),
                    null,
                    null,
                    null
                )
            }
            //设置图标边距
            input?.setPadding(SizeAdapter.dp2px(8f), 0, 0, 0)
            input?.compoundDrawablePadding = SizeAdapter.dp2px(5f)
        }



        presenter?.setupList(rvWorks)
    }

    override fun loadData() {

        // A pull-to-refresh reloads using whatever presenter.keywords holds at that moment, which
        // may be empty after the field was cleared.
        srl.setOnRefreshListener {
            presenter?.apply {
                loadWorks(true, false)
            }

        }

        rvWorks.setOnTouchListener { v, event ->
            KeyboardUtils.hideSoftInput(this@SearchWorkActivity)
            // Returning false lets the list still scroll or click after the keyboard is hidden.
            false
        }
        tvCancle?.setOnClickListener {
            onBackPressed()

        }

        imgClose.setOnClickListener {
            // Clearing the text fires onTextChanged with empty text, so performSearch hides both
            // the list and this button.
            input.setText("")
        }

        input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                dispatchSearch(this, input.text)
                return@setOnEditorActionListener true
            }
            // Other IME actions are left unconsumed, so they get the default handling.
            return@setOnEditorActionListener false
        }

        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit starts a new search from page 1 (hasMore only tells of further pages).
                dispatchSearch(this@SearchWorkActivity, s)
            }

        })

        // setText triggers the text watcher added just above, so a non-empty keyword passed in
        // starts a search right away.
        input.setText(presenter?.keywords)
    }

    companion object {
        fun dispatchSearch(activity: SearchWorkActivity, s: CharSequence?) {
            activity.performSearch(s)
        }
    }

    private fun performSearch(s: CharSequence?) {

        // The keywords are stored before the empty check, so clearing the field also clears the
        // stored query.
        presenter?.keywords = s?.toString() ?: ""
        if (s == null || TextUtils.isEmpty(s.toString())) {
            setWorksVisible(false)
            return
        }

        presenter?.apply {
            loadWorks(true, false)

        }
        // The list is shown as soon as the request starts, before any result arrives.
        setWorksVisible(true)
    }

    override fun initData() {
        presenter?.attach(this, model)
    }

    override fun showSearchWorks(searchWorksReturn: SearchAuthorOrWorkModel.SearchWorksReturn) {
        if (srl.isRefreshing) {
            srl.finishRefresh(true)
        }
        setWorksVisible(true)

    }

    override fun showError(msg: String, msgCode: String) {
        // A failure only ends the refresh and leaves list visibility as it was.
        if (srl.isRefreshing) srl.finishRefresh(false)
    }

    // The clear button shares the list's visibility, so it shows only while there is a query being
    // searched.
    fun setWorksVisible(isVisible: Boolean) {
        val visible = if (isVisible) View.VISIBLE else View.GONE
        rvWorks.visibility = visible
        imgClose.visibility = visible

    }
}
