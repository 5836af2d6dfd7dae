/*
 * Shows a list of works with pull-to-refresh and a search-options row at its top. The presenter
 * owns the list's layout manager (lm), binds the RecyclerView and loads the data. A refresh reruns
 * loadData, and the success or error callbacks end the refresh. The options icon's selected state
 * follows the scroll position: a tap scrolls the list and flips the state, and the presenter's
 * scroll callbacks set it directly. A global layout listener reports the height of the item at
 * position 0 to the presenter.
 */
package com.vellatra.poems.ui.author

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.poems.R
import com.vellatra.poems.base.MvpFragment
import com.vellatra.poems.library.WorkLibraryView
import com.vellatra.poems.model.library.WorkModel
import com.vellatra.poems.presenter.library.WorkPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class WorkListFragment : MvpFragment<WorkPresenter, WorkModel>(), WorkLibraryView {

    /**
     * First argument to scrollToPositionWithOffset when the options are opened; closing passes 0.
     */
    val optionState:Int = 1
    
    /**
     * Same lazy id-to-view cache as findView below; it is emptied in onViewDestroyed so entries
     * never outlive their view tree.
     */
    private var viewCache:HashMap<Int,View?>? = null

    private val searchOptionsClickListener:View.OnClickListener =
        object : View.OnClickListener{
            override fun onClick(view:View) {
                when(view.id){
                    R.id.ivOpenOrCloseSearchOptions->{
                        // The icon's selected state records whether the options are scrolled out of
                        // view; each click flips it and scrolls to match.
                        if((findView(R.id.ivOpenOrCloseSearchOptions) as ImageView).isSelected){
                            // Scrolling to position 0 with no offset brings the top of the list,
                            // and with it the options, back into view.
                            presenter!!.lm.scrollToPositionWithOffset(0,0)
                            (findView(R.id.ivOpenOrCloseSearchOptions) as ImageView).isSelected = false
                        }else{
                            (findView(R.id.ivOpenOrCloseSearchOptions) as ImageView).isSelected = true
                            // Putting item 1 at the top edge pushes item 0 above the viewport.
                            presenter!!.lm.scrollToPositionWithOffset(optionState,0)
                        }
                    }
                }
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache after the view is torn down, so a recreated view is looked up fresh.
        onViewDestroyed()
    }

    override fun onViewDestroyed() {
        viewCache?.apply{
            clear()
        }
    }

    // 按 id 缓存查找到的 View
    override fun findView(id:Int):View?{
        if(viewCache==null)viewCache = HashMap()

        val view:View? = viewCache!![id]
        // Stores only views that were found; a null result (no view yet, or an unknown id) is not
        // cached and is searched again on the next call.
        return if(view==null){
            this.view?.findViewById<View?>(id)?.also{
                viewCache!![id] = it
            }
        }else view
    }

    override fun getLayoutId(): Int  = R.layout.fragment_work_list

    override fun loadData() {


        // Also runs on pull-to-refresh, so the refresh indicator stays on until showError or one
        // of the success callbacks finishes it.
        presenter?.loadWorks(true,false)

    }

    override fun bindViews() {
    }

    override fun setListeners(){
        // The presenter takes over the RecyclerView here; lm is used by the click and layout
        // listeners.
        presenter?.bindWorksList(findView(R.id.rvWorks) as RecyclerView)
    }

    override fun initViews() {
        presenter?.attach(this, model)
    }

    override fun initData(){
        (findView(R.id.srl) as SmartRefreshLayout)
            .setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {

            override fun onRefresh(it:com.scwang.smart.refresh.layout.api.RefreshLayout) {
                // Reloads through loadData, the same path as the first load.
                loadData()
            }
        })
        (findView(R.id.ivOpenOrCloseSearchOptions)!! as ImageView).setOnClickListener(searchOptionsClickListener)
        (findView(R.id.rlRoot) as RelativeLayout).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                //当布局的状态或者控件的可见性发生改变回调的接口
                presenter?.lm?.findViewByPosition(0)?.apply {
                    // Runs on every layout pass. When item 0 is scrolled off and not laid out,
                    // findViewByPosition gives null and nothing is reported.
                    presenter?.onPageIndexChanged(height)
                }

            }
        })

    }

    override fun showError(msg:String,msgCode:String) {
        // finishRefresh is called only while refreshing; this error path passes false, while both success
        // callbacks pass true.
        if((findView(R.id.srl) as SmartRefreshLayout).isRefreshing)
            (findView(R.id.srl) as SmartRefreshLayout).finishRefresh(false)

    }

    override fun showFilterSummary(summary:String){
        (findView(R.id.tvSearchOptions) as TextView).text = summary
    }

    override fun showAuthorsByDynasty(authorReturn:WorkModel.AuthorReturn){
        // Ends a running refresh as successful; when no refresh is running, as on the first load,
        // nothing is done.
        if((findView(R.id.srl) as SmartRefreshLayout).isRefreshing)
            (findView(R.id.srl) as SmartRefreshLayout).finishRefresh(true)
    }

    override fun showWorksListByOptions(worksListByOptionsReturn:WorkModel.WorksListByOptionsReturn){
        if((findView(R.id.srl) as SmartRefreshLayout).isRefreshing)
            (findView(R.id.srl) as SmartRefreshLayout).finishRefresh(true)
    }

    /**
     * Only the presenter's scroll listener calls these: showSearchOptionsInView deselects the icon
     * when the list is at its top, showSearchOptionsOutOfView selects it once the options have
     * scrolled out of view.
     */
    override fun showSearchOptionsInView() {
        (findView(R.id.ivOpenOrCloseSearchOptions) as ImageView).isSelected = false
    }
    override fun showSearchOptionsOutOfView() {
        (findView(R.id.ivOpenOrCloseSearchOptions) as ImageView).isSelected = true
    }
}
