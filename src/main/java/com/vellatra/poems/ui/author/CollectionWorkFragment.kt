/*
 * Lists the works of one collection. The collection id travels in the fragment arguments and
 * reaches the presenter through setCollectionId in bindViews. Setup of the RecyclerView and all
 * loading go through the presenter, started by loadData or a pull. The view callbacks only close
 * the refresh indicator and report failures in a dialog.
 */
package com.vellatra.poems.ui.author

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.poems.R
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.library.CollectionWorksView
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.library.CollectionWorkModel
import com.vellatra.poems.presenter.library.CollectionWorkPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CollectionWorkFragment(): MvpFragment<CollectionWorkPresenter, CollectionWorkModel>(),
    CollectionWorksView {
    /**
     * The id is stored in the arguments Bundle, so it is restored when the framework rebuilds the
     * fragment with the no-argument constructor.
     */
    constructor(collectionId: Int) : this() { arguments = Bundle().apply { putInt("collectionId", collectionId) } }
    /**
     * This getter re-reads the Bundle on every use. It throws when no arguments exist and gives 0
     * when the key is absent.
     */
    private val collectionId get() = requireArguments().getInt("collectionId")

    override fun getLayoutId(): Int = R.layout.fragment_collection_list

    override fun findView(viewId: Int): View? = view?.findViewById(viewId)

    override fun onViewDestroyed() {}

    override fun initData() {
        // A pull reruns loadData with the same arguments as the first load.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { loadData() }
    }

    override fun initViews() {presenter?.apply {
        attach(this@CollectionWorkFragment, this@CollectionWorkFragment.model)
    }}

    override fun bindViews() {
        presenter?.apply {
            setCollectionId(collectionId)
        }
    }

    override fun setListeners() {
        presenter?.setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv))
    }

    override fun loadData() {
        presenter?.loadData(true, false)
    }

    override fun showCollectionWorks(collectionWorksReturn: CollectionWorkModel.CollectionWorksReturn) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
        }

    }

    override fun showError(msg: String, msgCode: String) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
            // finishRefresh(false) ends the pull as failed before the dialog appears.
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        }
        // The dialog appears for every error, even when works are already shown.
        showErrorDialog(CommonModel.ErrorMsg(msg, msgCode))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
