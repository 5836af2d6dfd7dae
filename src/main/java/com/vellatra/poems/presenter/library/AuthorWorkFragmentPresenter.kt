/*
 * Shows a paged list of one author's works, filtered by work type. Each loadWorks call first
 * rebuilds the filter from selectedAuthor and selectedType, sends it as JSON together with page,
 * and then replaces or appends to works, the list the adapter displays. The adapter's load-more
 * callback reaches onLoadMore, which asks for the next page. A failed page is rolled back so it is
 * requested again. initRecyclerView must run before any load, because loadWorks uses the lateinit
 * adapter.
 */
package com.vellatra.poems.presenter.library

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decor.section.DividerDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.WorksListPresenter
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.model.library.WorkModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.views.CustomLoadMoreView
import io.reactivex.disposables.Disposable

class AuthorWorkFragmentPresenter : WorksListPresenter(),OnLoadMoreListener{
    private var emptyView: View? = null

    lateinit var lm: LinearLayoutManager
    lateinit var adapterAuthorWork : AdapterAuthorWorks

    /**
     * Maps TYPE_OPTION_KEY and AUTHOR_OPTION_KEY to their value lists. It is serialized as the
     * request filter.
     */
    private val optionMap = HashMap<String,List<String>>()
    private var authorOptions = ArrayList<String>()
    private var typeOptions = ArrayList<String>()

    var selectedAuthor =""//作者
    var selectedType = "全部"//全部、诗、词、文、曲、赋
    var page = 1
    /**
     * Replaced by data.size from each successful reply that carries it. A page with fewer rows
     * than this counts as the last page.
     */
    var pageSize = 20
    val works = ArrayList<WorkDetailModel.WorkBean>()
    /**
     * Holds only the most recent request, so a refresh can cancel only that one.
     */
    private var worksRequest: Disposable? = null

    fun initRecyclerView(rvWorks: RecyclerView) {

        lm = LinearLayoutManager(context)
        rvWorks.layoutManager = lm

        rvWorks.addItemDecoration(DividerDecoration(context))

        adapterAuthorWork = AdapterAuthorWorks(works)
        emptyView = LayoutInflater.from(context)
            .inflate(R.layout.layout_empty_no_login, null)
        adapterAuthorWork.setEmptyView(emptyView!!)
        adapterAuthorWork.headerWithEmptyEnable = true
        adapterAuthorWork.footerWithEmptyEnable = true

        adapterAuthorWork.loadMoreModule.isEnableLoadMore = true
        adapterAuthorWork.loadMoreModule.loadMoreView = CustomLoadMoreView()
        // Scrolling near the end calls onLoadMore on this presenter.
        adapterAuthorWork.loadMoreModule.setOnLoadMoreListener(this)

        rvWorks.adapter = adapterAuthorWork

        adapterAuthorWork.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The row position indexes works directly, and context must be a BaseActivity.
                ActivityNavigator(context as BaseActivity<*, *>).openWorkDetail(works[position].id)
            }
        })
    }

    private fun appendWorks(data: List<WorkDetailModel.WorkBean>) {
        works.addAll(data)
        adapterAuthorWork.notifyDataSetChanged()
    }

    private fun replaceWorks(data: List<WorkDetailModel.WorkBean>) {
        works.clear();
        works.addAll(data)
        adapterAuthorWork.notifyDataSetChanged()
    }

    /**
     * Runs at the start of every load, so selection changes apply to the next request. For
     * example, "全部" expands to five type values, while "词" gives ["词"]. The author list always
     * holds exactly one value, even when it is the empty string.
     */
    private fun resetOptions() {
        optionMap.remove(TYPE_OPTION_KEY)
        optionMap.remove(AUTHOR_OPTION_KEY)
        typeOptions.clear()

        val types = ArrayList<String>()
        if(selectedType.equals("全部")){
            typeOptions.add("诗")
            typeOptions.add("词")
            typeOptions.add("文")
            typeOptions.add("曲")
            typeOptions.add("赋")

            types.add("诗")
            types.add("词")
            types.add("文")
            types.add("曲")
            types.add("赋")
        }
        else typeOptions.add(selectedType).also {
            types.add(selectedType)
        }

        authorOptions.clear()

        val authors = ArrayList<String>()
        authorOptions.add(selectedAuthor)
        authors.add(selectedAuthor)

        optionMap.put(TYPE_OPTION_KEY,types)
        optionMap.put(AUTHOR_OPTION_KEY,authors)
    }

    fun loadWorks(refresh:Boolean,showLoading:Boolean) {
        resetOptions()
        if(refresh){
            // A refresh drops the request still running, so its rows cannot reach the new list.
            worksRequest?.dispose()
            page = 1
            // Turns off load-more during a refresh, so no next-page request starts from the old
            // list. Both onSuccess and onFailure turn it back on.
            adapterAuthorWork.loadMoreModule.isEnableLoadMore = false
        }else{
            // The page is raised before the request is sent. onFailure lowers it again if the
            // request fails.
            page ++
        }

        val strOption = GsonUtils.toJson(optionMap)
        model.requestWorksListByOptions(strOption,page)
            .subscribe(object : TokenErrorSubscriber<WorkModel.WorksListByOptionsReturn>(context,showLoading) {
                override fun onStart(d: Disposable) {
                    // A later request overwrites this reference, so only the newest one can be
                    // cancelled by a refresh.
                    worksRequest = d
                    subscriptions.add(d)
                }

                override fun onFinish() {
                }

                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message,messageCode)
                    adapterAuthorWork.loadMoreModule.isEnableLoadMore = true
                    // A failed refresh keeps page at 1 and leaves the rows unchanged. If page 3
                    // fails to load more, page returns to 2, so the next attempt asks for 3 again.
                    if(!refresh){
                        if(page > 1){
                            page--
                        }
                        adapterAuthorWork.loadMoreModule.loadMoreFail()
                    }
                }

                override fun onSuccess(worksListByOptionsReturn: WorkModel.WorksListByOptionsReturn) {
                    view.showWorksListByOptions(worksListByOptionsReturn)
                    adapterAuthorWork.loadMoreModule.isEnableLoadMore = true
                    worksListByOptionsReturn.data?.size?.let { pageSize = it }
                    val workList= worksListByOptionsReturn.data?.rows
                    if (!workList.isNullOrEmpty()) {
                        if(refresh){
                            replaceWorks(workList)
                            // A refresh that returns rows stops here, and load-more stays enabled
                            // whatever the row count.
                            return
                        }
                        appendWorks(workList)
                        // With pageSize 20, a 20-row page keeps load-more going. A 7-row page
                        // falls through and disables it.
                        if(workList.size >= pageSize){
                            adapterAuthorWork.loadMoreModule.loadMoreComplete()
                            return
                        }
                    } else if (refresh) replaceWorks(emptyList())
                    // A null or empty result, or a short page, completes and then disables
                    // load-more. An empty refresh clears the list, so the empty view shows.
                    adapterAuthorWork.loadMoreModule.loadMoreComplete()
                    adapterAuthorWork.loadMoreModule.isEnableLoadMore = false
                }

            })
    }

    fun onPositionChanged(selectedPosition: Int) {

    }

    override fun onLoadMore() {
        // Load-more requests never show the loading dialog.
        loadWorks(false,false)
    }

    companion object{
        /**
         * These are the keys of the JSON filter built in resetOptions.
         */
        private const val TYPE_OPTION_KEY = "option_type_type"//类别
        private const val AUTHOR_OPTION_KEY = "option_type_author"//作者
    }

    class AdapterAuthorWorks(data: MutableList<WorkDetailModel.WorkBean>) :
        BaseQuickAdapter<WorkDetailModel.WorkBean, BaseViewHolder>(R.layout.item_author_detail_work,
            data),
        LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: WorkDetailModel.WorkBean) {
            // A missing title or short content is shown as "--".
            helper.setText(R.id.tv_work_title, item.title?:"--")
                .setText(R.id.tv_author_description, item.contentShort?:"--")
        }
    }
}
