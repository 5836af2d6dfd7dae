package com.vellatra.poems.ui.author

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

class AuthorWorkFragment(
    private val authorId: Int,
    private val authorName: String,
    private val workType: String
) :
    MvpFragment<AuthorWorkFragmentPresenter, AuthorWorkFragmentModel>(), WorksListView {
    override fun loadData() {}
    /**
     * The presenter needs the author id, name and type before any loadWorks call, because the
     * loads are driven from these values.
     */
    override fun bindViews() {
        presenter?.setAuthorId(authorId)
        presenter?.setAuthorName(authorName)
        presenter?.setWorkType(workType)
    }

    override fun setListeners() {
        presenter?.let {
            val recyclerView = findView<RecyclerView>(R.id.rv)
            it.initRecyclerView(recyclerView!!)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_list_author_works
    }

    override fun initData() {
        // Pulling to refresh reloads from the start with isFilter = false.
        findView<SmartRefreshLayout>(R.id.srl)!!.M { presenter?.loadWorks(isRefresh = true, isFilter = false) }
    }

    override fun initViews() {
        presenter?.attach(this, model)
    }

    override fun showError(msg: String, msgCode: String) {
        val refreshLayout = findView<SmartRefreshLayout>(R.id.srl)
        if (refreshLayout!!.G()) refreshLayout.B(false)
        showErrorDialog(CommonModel.ErrorMsg(msg, msgCode))
    }

    /**
     * Only the refresh state is settled here. This method does not touch the list itself.
     */
    override fun showWorksListByOptions(worksListByOptionsReturn: WorkModel.WorksListByOptionsReturn) {
        val refreshLayout = findView<SmartRefreshLayout>(R.id.srl)
        if (refreshLayout!!.G()) refreshLayout.B(true)
    }

    fun filterByType(type: String) {
        // Any visible loading indicator is dismissed first. The new type is set before the reload,
        // so the reload uses it.
        LoadingHelper.cancelLoading()
        presenter?.setWorkType(type)
        presenter?.loadWorks(isRefresh = true, isFilter = true)
    }
}
