/*
 * Shows the saved-works list. The presenter sets up the RecyclerView and loads the data, while
 * this activity only manages the SmartRefreshLayout indicator. A pull-to-refresh calls
 * loadWorks(true, false), and onDataRefresh calls loadWorks(true, true). Both success and error
 * end an active refresh, with true on success and false on error.
 */
package com.vellatra.poems.activity.mine

import androidx.recyclerview.widget.RecyclerView
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.mine.LikeWorkModel
import com.vellatra.poems.presenter.mine.LikeWorkPresenter
import com.vellatra.poems.account.LikeWorkView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class LikeWorkActivity : BaseActivity<LikeWorkPresenter, LikeWorkModel>(), LikeWorkView {
    override fun getLayoutId(): Int  = R.layout.activity_like_work

    override fun bindViews() {

    }

    override fun setListeners() {
        setTitle("作品收藏")
        // Hands the list view to the presenter, which sets it up; this class never touches the
        // list again.
        presenter?.setupRecyclerView(findViewById<RecyclerView>(R.id.rvWorks))
    }

    override fun loadData() {
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // A user pull passes false as the second argument, while onDataRefresh passes true.
            presenter?.loadWorks(true, false)
        }
    }

    override fun initData() {
        presenter?.attach(this, model)
    }

    override fun showError(msg: String, msgCode: String) {
        // Ends the pull animation as failed before the error is shown. The check skips this when
        // no refresh is running.
        if (findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        }
        showErrorNonCancelable(CommonModel.ErrorMsg(msg, msgCode));
    }

    override fun onLikeWorkListLoaded(workLikeListReturn: LikeWorkModel.WorkLikeListReturn) {
        // Ends an active pull animation as successful. The returned list is not read here.
        if (findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
        }
    }

    override fun onDataRefresh() {
        // Reloads through the presenter with both flags set to true, unlike a user pull.
        presenter?.loadWorks(true, true)
    }

}
