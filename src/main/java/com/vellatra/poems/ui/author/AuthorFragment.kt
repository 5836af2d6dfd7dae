/*
 * Lists authors grouped by dynasty and lets a side bar jump to a dynasty. setListeners first shows
 * the cached "authorList" JSON. loadData then asks the presenter for the list, sending the stored
 * version. Results come back in showAuthorsListByDynasty, which replaces the presenter's list and
 * stores the new version. Pull-to-refresh stays enabled only while the presenter holds no authors.
 */
package com.vellatra.poems.ui.author

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.library.AuthorsByDynastyListView
import com.vellatra.poems.model.library.AuthorModel
import com.vellatra.poems.presenter.library.AuthorPresenter
import com.vellatra.poems.utils.SpUtils
import com.vellatra.poems.views.SideBarForDynasty
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class AuthorFragment : MvpFragment<AuthorPresenter, AuthorModel>(), AuthorsByDynastyListView {
    override fun loadData() {
        // When no version is stored the request sends "0".
        val version = SpUtils.getInt("authorListVersion", 0)
        presenter?.loadAuthors(version.toString(), presenter!!.dynasties, showLoading = false)
    }

    override fun bindViews() {}
    override fun setListeners() {
        presenter?.let {
            val recyclerView = (findView(R.id.rvAuthor) as RecyclerView?)
            // The view must already be inflated, because findView returns null otherwise and the
            // !! throws.
            it.initRecyclerView(recyclerView!!)
        }
        loadCachedAuthors()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_an
    }

    override fun findView(viewId: Int): View? = view?.findViewById(viewId)

    override fun onViewDestroyed() {}


    override fun initData() {
        (findView(R.id.srl) as SmartRefreshLayout).setOnRefreshListener { loadData() }
        (findView(R.id.sideBar) as SideBarForDynasty).setOnTouchingLetterChangedListener {
            // The first author whose dynastyName matches the touched entry is scrolled to the top
            // with zero offset.
            val position = presenter!!.authorBeans.indexOfFirst { element -> element.dynastyName == it }
            presenter!!.lm.scrollToPositionWithOffset(position, 0)
        }
    }

    override fun initViews() {
        presenter?.attach(this, model)
    }

    override fun showError(msg: String, msgCode: String) {
        val refreshLayout = (findView(R.id.srl) as SmartRefreshLayout?)
        // A failed load only closes the refresh indicator as failed. No error dialog is shown.
        if (refreshLayout!!.isRefreshing) refreshLayout.finishRefresh(false)
    }

    override fun showAuthorsListByDynasty(authorsListByDynastyListReturn: AuthorModel.AuthorsListByDynastyListReturn) {
        val refreshLayout = (findView(R.id.srl) as SmartRefreshLayout?)
        if (refreshLayout!!.isRefreshing) refreshLayout.finishRefresh(true)
        // The list is replaced with whatever arrived, including null when the response has no
        // data.
        presenter?.updateAuthors(authorsListByDynastyListReturn.data?.data?.toMutableList())
        val isEmpty = authorsListByDynastyListReturn.data?.data.isNullOrEmpty()
        // The version is stored only for a non-empty list. Example: an empty reply carrying
        // version 5 keeps the old stored version, so the next request sends the old number again.
        if (!isEmpty) {
            SpUtils.putInt("authorListVersion", authorsListByDynastyListReturn.data?.version ?: 0)
        }
        updateRefreshEnabled()
    }

    private fun loadCachedAuthors() {
        // Any parse error is printed and swallowed, which leaves the presenter's list unchanged.
        try {
            val cached = SpUtils.getString("authorList")
            val beans: List<AuthorModel.AuthorsListByDynastyListBean>? =
                GsonUtils.fromJson<List<AuthorModel.AuthorsListByDynastyListBean>>(cached, object : TypeToken<List<AuthorModel.AuthorsListByDynastyListBean?>?>() {}.getType()
                )
            if (!beans.isNullOrEmpty()) {
                presenter?.updateAuthors(beans.toMutableList())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateRefreshEnabled()
    }

    private fun updateRefreshEnabled() {
        // Example: zero authors, or no presenter, gives true and enables pulling. One or more
        // authors disables it.
        val empty = presenter?.authorBeans.isNullOrEmpty()
        (findView(R.id.srl) as SmartRefreshLayout?)?.isEnabled = empty
    }
}
