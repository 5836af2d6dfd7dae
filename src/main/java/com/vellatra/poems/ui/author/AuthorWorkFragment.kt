/*
 * Shows one author's works filtered by a work type. The author name and type travel in the
 * fragment arguments, and bindViews copies them into the presenter before any load. loadData and
 * pull-to-refresh reload from the start without a loading dialog. filterByType switches the type
 * and reloads with a loading indicator. When results arrive, this fragment only closes the refresh
 * indicator.
 */
package com.vellatra.poems.ui.author

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.commonlibrary.commonwidget.LoadingHelper
import com.vellatra.poems.R
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.library.WorksListView
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.library.AuthorWorkFragmentModel
import com.vellatra.poems.model.library.WorkModel
import com.vellatra.poems.presenter.library.AuthorWorkFragmentPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class AuthorWorkFragment() :
    MvpFragment<AuthorWorkFragmentPresenter, AuthorWorkFragmentModel>(), WorksListView {
    /**
     * Values go into arguments rather than fields, so they survive when Android recreates the
     * fragment through the no-arg constructor.
     */
    constructor(authorId: Int, authorName: String, workType: String) : this() {
        arguments = Bundle().apply { putInt("authorId", authorId); putString("authorName", authorName); putString("workType", workType) }
    }
    /**
     * Each access reads the arguments again and throws if the arguments or the key are missing.
     */
    private val authorName get() = requireArguments().getString("authorName")!!
    private val workType get() = requireArguments().getString("workType")!!

    override fun loadData() {
        // refresh = true restarts from the first page.
        presenter?.loadWorks(refresh = true, showLoading = false)
    }
    /**
     * The presenter needs the author name and type before any loadWorks call, because the
     * loads are driven from these values.
     */
    override fun bindViews() {
        presenter?.selectedAuthor = authorName
        presenter?.selectedType = workType
    }

    override fun setListeners() {
        presenter?.let {
            val recyclerView = (findView(R.id.rv) as RecyclerView?)
            // The RecyclerView must exist at this point, or the !! throws.
            it.initRecyclerView(recyclerView!!)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_list_author_works
    }

    override fun findView(viewId: Int): View? = view?.findViewById(viewId)

    override fun onViewDestroyed() {}

    override fun initData() {
        // Pulling to refresh reloads from the start without the loading dialog.
        (findView(R.id.srl) as SmartRefreshLayout).setOnRefreshListener { presenter?.loadWorks(refresh = true, showLoading = false) }
    }

    override fun initViews() {
        presenter?.attach(this, model)
    }

    override fun showError(msg: String, msgCode: String) {
        val refreshLayout = (findView(R.id.srl) as SmartRefreshLayout?)
        if (refreshLayout!!.isRefreshing) refreshLayout.finishRefresh(false)
        // Unlike a failed refresh in AuthorFragment, this case also shows an error dialog.
        showErrorDialog(CommonModel.ErrorMsg(msg, msgCode))
    }

    override fun showWorksListByOptions(worksListByOptionsReturn: WorkModel.WorksListByOptionsReturn) {
        val refreshLayout = (findView(R.id.srl) as SmartRefreshLayout?)
        if (refreshLayout!!.isRefreshing) refreshLayout.finishRefresh(true)
    }

    /**
     * Changes the filter from outside the fragment. The new type must be set before loadWorks,
     * because the presenter loads by selectedType.
     */
    fun filterByType(type: String) {
        // Any loading indicator still showing is dismissed before the new load requests one.
        LoadingHelper.cancelLoading()
        presenter?.selectedType = type
        presenter?.loadWorks(refresh = true, showLoading = true)
    }
}
