/*
 * Searches authors by keyword. The first keyword comes from the "keywords" intent extra. After
 * that, each edit of the input field, an IME search action or a pull-to-refresh asks the presenter
 * to load authors. The presenter owns the list rvAuthor, set up in setListeners, and holds the
 * keyword in presenter.keywords, which doSearch writes before each load. Results and errors come
 * back through showSearchAuthors and showError, and both end a pending refresh on srl.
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
import com.vellatra.poems.library.SearchAuthorsView
import com.vellatra.poems.model.library.SearchAuthorModel
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel
import com.vellatra.poems.presenter.library.LibraryAuthorSearchPresenter
import kotlinx.android.synthetic.main.activity_search_author.*

/**
 * 搜索作者页
 */
class SearchAuthorActivity : BaseActivity<LibraryAuthorSearchPresenter, SearchAuthorModel>(), SearchAuthorsView {
    override fun getLayoutId(): Int {
        return R.layout.activity_search_author
    }

    override fun bindViews() {
        presenter?.keywords = intent?.getStringExtra("keywords") ?: ""

    }

    override fun setListeners() {
        // getDrawable(int) needs API 21, hence the inner check. The padding and drawable spacing
        // are given in dp and converted to pixels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                input!!.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_input_search), null, null, null)
            }
            input?.setPadding(SizeAdapter.dp2px(8f), 0, 0, 0)
            input?.compoundDrawablePadding = SizeAdapter.dp2px(5f)
        }
        presenter?.setupList(rvAuthor)
    }

    override fun loadData() {
        srl.setOnRefreshListener {
            presenter?.loadAuthors(true, false)
        }
        // Returning false leaves the touch to the list for scrolling, so this listener only
        // dismisses the keyboard.
        rvAuthor.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(this@SearchAuthorActivity)
            false
        }
        tvCancle?.setOnClickListener {
            onBackPressed()
        }

        imgClose.setOnClickListener {
            input.setText("")
        }
        input.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(input.text)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        input.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit starts a new search from page 1 (hasMore only tells of further pages).
                doSearch(s)
            }
        })
        // Set after the watcher is attached, so a non-empty intent keyword fires onTextChanged and
        // starts the first search. An empty or null one hides the list instead.
        input.setText(presenter?.keywords)
    }

    override fun initData() {
        presenter?.attach(this, model)
    }


    private fun doSearch(sequence: CharSequence?) {
        // The keyword is stored even when blank, so a later pull-to-refresh loads for that blank
        // text.
        this.presenter?.keywords = sequence?.toString() ?: ""
        if(sequence != null && !TextUtils.isEmpty(sequence.toString())) {
            presenter?.loadAuthors(true, false)
            setListVisible(true)
        }else {
            // Blank text, for example after imgClose clears the field, hides the list and the
            // clear button instead of loading.
            setListVisible(false)
        }
    }

    fun setListVisible(b: Boolean) {
        val visible = if(b) View.VISIBLE else View.GONE
        rvAuthor.apply {
            visibility = visible
        }
        imgClose.apply {
            visibility = visible
        }
    }
    override fun showSearchAuthors(searchAuthorsReturn: SearchAuthorOrWorkModel.SearchAuthorsReturn) {
        // Only a pending pull-to-refresh needs finishing; searches started by typing leave srl
        // untouched.
        if(srl.isRefreshing) {
            srl.finishRefresh(true)
        }
        setListVisible(true)
    }

    override fun showError(msg: String, msgCode: String) {
        // Ends a pending refresh as failed, and the list visibility is left unchanged.
        if(srl.isRefreshing) srl.finishRefresh(false)
    }

    override fun onDataRefresh() {
    }

}
