/*
 * Searches authors and works together. Each search sends the same JSON body to both presenter
 * searches, and the two results fill rvAuthor and rvWorks through presenter.showAuthors and
 * showWorks. On setup the input takes focus with the keyboard shown; touching either list hides
 * the keyboard, and the clear button empties the field. Both lists and the clear button share one
 * visibility, switched by setListVisible.
 */
package com.vellatra.poems.activity.library

import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.commonlibrary.utils.KeyboardUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.SearchAuthorOrWorkView
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel
import com.vellatra.poems.presenter.library.SearchAuthorOrWorkPresenter
import kotlinx.android.synthetic.main.activity_search_author_or_work.*

/**
 * 搜索作者or作品页
 */
class SearchAuthorOrWorkActivity : BaseActivity<SearchAuthorOrWorkPresenter, SearchAuthorOrWorkModel>(), SearchAuthorOrWorkView {
    override fun getLayoutId(): Int {
        return R.layout.activity_search_author_or_work
    }

    override fun bindViews() {
    }

    override fun setListeners() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // getDrawable(int) needs API 21, hence the nested version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                input!!.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_input_search), null, null, null)
            }
            input?.setPadding(SizeAdapter.dp2px(8f), 0, 0, 0)
            input?.compoundDrawablePadding = SizeAdapter.dp2px(5f)
        }
        // Focus is requested before the keyboard opens, so typing goes straight into the search
        // field.
        input.requestFocus()
        KeyboardUtils.showKeyboard()
        presenter?.setupAuthorList(rvAuthor)
        presenter?.setupWorkList(rvWorks)
    }

    override fun loadData() {
        rvAuthor.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(this@SearchAuthorOrWorkActivity)
            false
        }

        // Returning false keeps scrolling working; the listener only closes the keyboard.
        rvWorks.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(this@SearchAuthorOrWorkActivity)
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
                // A search runs only while presenter.hasMore is true; otherwise any edit hides
                // both lists and the clear button.
                if(presenter!!.hasMore) {
                    doSearch(s)
                }else {
                    setListVisible(false)
                }
            }
        })
    }

    override fun initData() {
        presenter?.attach(this, model)
    }


    private fun doSearch(sequence: CharSequence?) {
        // searchKeyword is written before the emptiness check, so it also records blank text.
        this.presenter?.searchKeyword = sequence?.toString() ?: ""
        if(sequence != null && !TextUtils.isEmpty(sequence.toString())) {
            // For input "li" the body is {"keywords":"li"}, and both searches get this same
            // string, so the two lists answer one keyword.
            val reqParam = HashMap<String, String>()
            reqParam.put("keywords",  sequence.toString())
            val paramJson = GsonUtils.toJson(reqParam)
            presenter?.searchAuthors(paramJson, false)
            presenter?.searchWorks(paramJson, false)
            setListVisible(true)
        }else {
            // Empty or null text skips both requests and hides the lists.
            setListVisible(false)
        }
    }

    fun setListVisible(b: Boolean) {
        val visible = if(b) View.VISIBLE else View.GONE
        rvAuthor.apply {
            visibility = visible
        }

        rvWorks.apply {
            visibility = visible
        }
        imgClose.apply {
            visibility = visible
        }
    }
    override fun showSearchAuthors(searchAuthorsReturn: SearchAuthorOrWorkModel.SearchAuthorsReturn) {
        // Null data or rows is passed on to the presenter unchanged. Either result makes both
        // lists visible, even before the other search answers.
        presenter?.showAuthors(searchAuthorsReturn.data?.rows)
        setListVisible(true)
    }

    override fun showSearchWorks(searchWorksReturn: SearchAuthorOrWorkModel.SearchWorksReturn) {
        presenter?.showWorks(searchWorksReturn.data?.rows)
        setListVisible(true)
    }


    override fun onDataRefresh() {

    }

}
