/*
 * Drives a filterable, paged list of works. The user picks a dynasty (one at most), authors,
 * collections and types in a list header, and each change rebuilds a request map that is sent as
 * JSON with a page number. A dynasty change clears the author choices, refreshes the works and
 * then fetches a new author list for that dynasty; author, collection and type changes only
 * refresh the works. The option lists, the works list and the page counters are shared by the
 * click handlers, the request callbacks and the adapters that draw them. bindWorksList must run
 * first, because it creates the works adapter, the layout manager and, through the header, every
 * option view and adapter the other methods use.
 */
package com.vellatra.poems.presenter.library

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.commonlibrary.commonwidget.flowlayout.FlowLayout
import com.vellatra.commonlibrary.commonwidget.flowlayout.TagAdapter
import com.vellatra.commonlibrary.commonwidget.flowlayout.TagFlowLayout
import com.vellatra.commonlibrary.utils.ColorUtils
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.WorkLibraryPresenter
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.model.library.WorkDetailModel
import com.vellatra.poems.model.library.WorkModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.utils.ToastHelper
import com.vellatra.poems.views.CustomLoadMoreView
import io.reactivex.disposables.Disposable
import app.decor.section.SkipFirstDividerDecoration
import java.util.ArrayList
import java.util.HashMap


/**
 * Also acts as the load-more listener of the works adapter. bindWorksList registers it, so
 * reaching the end of the list calls onLoadMore.
 */
class WorkPresenter : WorkLibraryPresenter(),
    OnLoadMoreListener {

    /**
     * 待传给服务端的request请求体参数
     */
    private val optionMap = HashMap<String, List<String>>()

    /**
     * An empty string means no dynasty is chosen. Only applyDynastyFilter sets it, and only the
     * summary text reads it.
     */
    private var selectedDynasty = ""

    /**
     * These three lists hold the option texts from the last applyOptionFilters pass, in list
     * order. They feed only the summary text; the request uses its own copies in optionMap.
     */
    private var selectedAuthors = ArrayList<String>()

    private var selectedCollections = ArrayList<String>()

    private var selectedTypes = ArrayList<String>()

    /**
     * 1-based, and every refresh resets it to 1.
     */
    private var page = 1
    /**
     * This default is used until a works response carries data.size. A next page shorter than this
     * value turns load-more off.
     */
    private var pageSize = 20
    /**
     * Handle of the latest works request, kept so that a refresh can dispose the one still
     * running.
     */
    private var worksRequest: Disposable? = null

    /**
     * 朝代，单选
     */
    private val dynastyOptions = ArrayList<WorkModel.OptionStrBean>()

    /**
     * 作者，多选，末尾为“更多...”
     */
    private val authorOptions = ArrayList<WorkModel.OptionStrBean>()

    /**
     * 集合，多选，末尾为“更多...”
     */
    private val collectionOptions = ArrayList<WorkModel.OptionStrBean>()

    /**
     * 类别，多选
     */
    private val typeOptions = ArrayList<WorkModel.OptionStrBean>()

    /**
     * Work列表展示数据集
     */
    private val works = ArrayList<WorkDetailModel.WorkBean>()

    // 各Option的适配器
    lateinit var adapterCollections: AdapterOption
    /**
     * The option adapters are created in bindCollectionsList and bindTypeList. Reading them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var adapterType: AdapterOption

    // 各option的flowLayout容器视图
    lateinit var flowLayoutAuthor: TagFlowLayout

    // 适配器
    lateinit var adapterWork: AdapterWorks

    /**
     * 视图容器Header布局
     */
    private var headerView: View? = null

    /**
     * 空数据布局
     */
    private var emptyView: View? = null

    /**
     * Set in bindWorksList. The scroll listener reads it to find the first visible row, and row 0
     * is the header.
     */
    lateinit var lm: LinearLayoutManager

    /**
     * Appends a page and redraws the whole list. Only next-page loads use it.
     */
    private fun addWorks(workList: List<WorkDetailModel.WorkBean>) {
        works.addAll(workList)
        adapterWork.notifyDataSetChanged()
    }

    /**
     * Clears and refills works in place, the same list the works adapter was built on, then
     * redraws. Refreshes use it, including with an empty list so that the empty view shows.
     */
    private fun replaceWorks(workList: List<WorkDetailModel.WorkBean>) {
        works.clear()
        works.addAll(workList)
        adapterWork.notifyDataSetChanged()
    }

    /**
     * Rebuilds the request for a new dynasty choice. optionMap is cleared whole, so the old
     * dynasty key goes away even when no dynasty is chosen now.
     */
    private fun applyDynastyFilter() {
        optionMap.clear()
        // 拿到选中的朝代
        val selected = dynastyOptions.filter { it.isSelected
        }
        // The click handler clears every other dynasty, so at most one is selected. With none
        // selected the value is the empty string.
        selectedDynasty = if(selected.isNotEmpty()) selected.firstOrNull()?.option ?: "" else ""
        if(selectedDynasty.isNotEmpty()){
            optionMap[DYNASTY_KEY] = listOf(selectedDynasty)
        }
        // Author options are cleared before applyOptionFilters runs, so no earlier author reaches
        // the request; AUTHOR_KEY is then sent as an empty list.
        authorOptions.clear()
        flowLayoutAuthor.adapter.notifyDataChanged()
        // The works refresh goes out before the author request, so it is filtered by dynasty
        // alone. The author tags refill later, when loadAuthorsByDynasty succeeds; with no dynasty
        // the empty string is passed.
        applyOptionFilters()
        loadAuthorsByDynasty(selectedDynasty, false)
    }

    /**
     * Reads the selection flags of authors, collections and types into optionMap and the selected*
     * fields, updates the summary and refreshes the works from page 1. Only these three keys are
     * removed, so the dynasty key stays as it was. Each key is written even when nothing is
     * selected, so the JSON then holds an empty list for it.
     */
    private fun applyOptionFilters() {
        // 移除之前的作者、集合和类型选项
        optionMap.remove(AUTHOR_KEY)
        optionMap.remove(COLLECTIONS_KEY)
        optionMap.remove(TYPE_KEY)

        // 选中的author
        selectedAuthors.clear()
        val selectedOptions = authorOptions.filter { it.isSelected }
        val authorTemp = ArrayList<String>()
        selectedOptions.forEach {
            selectedAuthors.add(it.option)
            authorTemp.add(it.option)
        }
        optionMap[AUTHOR_KEY] = authorTemp


        //选中的collections
        selectedCollections.clear()
        // These local names shadow the fields selectedCollections and selectedTypes, which is why
        // the fields are reached through this.
        val selectedCollections = collectionOptions.filter { it.isSelected }
        val collectionsTemp = ArrayList<String>()
        selectedCollections.forEach {
            this.selectedCollections.add(it.option)
            collectionsTemp.add(it.option)
        }
        optionMap[COLLECTIONS_KEY] = collectionsTemp

        //选中的type
        selectedTypes.clear()
        val selectedTypes = typeOptions.filter { it.isSelected }
        val typeTemp = ArrayList<String>()
        selectedTypes.forEach {
            this.selectedTypes.add(it.option)
            typeTemp.add(it.option)
        }
        optionMap[TYPE_KEY] = typeTemp
        updateFilterSummary()
        loadWorks(true, true)
    }

    /**
     * @see [selectedDynasty]
     * @see [optionMap]
     * @see [selectedAuthors]
     * @see [selectedCollections]
     * @see [selectedTypes]
     */
    private fun updateFilterSummary() {

        // Joins the groups with " - " and the values inside a group with "、". Example: dynasty 唐
        // with authors 李白 and 杜甫 gives "唐 - 李白、杜甫".
        val buffer = StringBuffer()
        if (selectedDynasty.isNotEmpty()) {
            buffer.append(selectedDynasty)
        }
        // 将选中的作者连接
        if (selectedAuthors.isNotEmpty()) {
            buffer.append(" - ")
            buffer.append(selectedAuthors.joinToString("、"))
        }

        if (selectedCollections.isNotEmpty()) {
            buffer.append(" - ")
            buffer.append(selectedCollections.joinToString("、"))
        }

        if (selectedTypes.isNotEmpty()) {
            buffer.append(" - ")
            buffer.append(selectedTypes.joinToString("、"))
        }

        var summaryText = buffer.toString()
        // 未选朝代时去掉开头的分隔符
        if (summaryText.isEmpty()) {
            // Nothing is chosen in any group.
            summaryText = "不限"
        } else if (summaryText.startsWith(" - ")) {
            // Example: type 诗 alone builds " - 诗", which becomes "诗".
            summaryText = summaryText.replaceFirst(" - ", "")
        }
        view.showFilterSummary(summaryText)
    }


    /**
     * Fills the option lists before the adapters are built on them. loadOptionData appends without
     * clearing, so this must run only once per header.
     */
    private fun bindHeaderViews(headerView: View) {
        loadOptionData()
        bindDynastyFlowLayout(flowLayout = headerView.findViewById(R.id.flowLayoutDynasty))
        bindAuthorFlowLayout(flowLayout = headerView.findViewById(R.id.flowLayoutAuthor))
        bindCollectionsList(rvCollections = headerView.findViewById(R.id.rvCollections))
        bindTypeList(rvType = headerView.findViewById(R.id.rvType))
    }


    /**
     * 按朝代请求作者列表
     * @param [showLoading] 是否显示加载效果
     */
    fun loadAuthorsByDynasty(dynasty: String, showLoading: Boolean) {
        // The disposable is added to subscriptions in onStart. On failure the error goes to
        // view.showError and the author tags stay as they were, which is empty after a dynasty
        // change. On success the view gets the raw response first, then setAuthorOptions rebuilds
        // the tags.
        model.requestAuthorsByDynasty(dynasty)
            .subscribe(
                object : TokenErrorSubscriber<WorkModel.AuthorReturn>(context, showLoading) {
                    override fun onStart(d: Disposable?) {
                        subscriptions.add(d)
                    }

                    override fun onFinish() {
                    }

                    override fun onFailure(message: String, messageCode: String) {
                        view.showError(message, messageCode)
                    }

                    override fun onSuccess(authorReturn: WorkModel.AuthorReturn) {
                        view.showAuthorsByDynasty(authorReturn)
                        setAuthorOptions(authorReturn.data)
                    }

                })
    }


    /**
     * 按选项请求作品列表
     * @param [refresh] true :从第一页刷新  false :加载下一页
     * @param [showLoading] true :showLoading  false :不showLoading
     */
    fun loadWorks(refresh: Boolean, showLoading: Boolean) {
        // The page number moves before the request is sent. A failed next-page load moves it back
        // in onFailure, so the same page is asked for again on retry.
        if (refresh) {
            // A refresh drops the request still running, so its rows cannot reach the new list.
            worksRequest?.dispose()
            page = 1
            // 关闭上拉加载更多，直到数据刷新完成
            adapterWork.loadMoreModule.isEnableLoadMore = false
        } else {
            page++
        }
        // optionMap is serialized each time a request is built, so the request carries the
        // selections as they stand at this call.
        val ops = GsonUtils.toJson(optionMap)
        model.requestWorksListByOptions(ops , page)
            .subscribe(object : TokenErrorSubscriber<WorkModel.WorksListByOptionsReturn>(context, showLoading) {
                override fun onStart(d: Disposable?) {
                    // Recorded so that the next refresh can dispose it. Like the author request,
                    // it is also added to subscriptions.
                    worksRequest = d
                    subscriptions.add(d)
                }

                override fun onFinish() {

                }

                // On a failed refresh, page stays at 1 and load-more is switched back on; only a
                // failed next-page load calls loadMoreFail. Example: if page 3 fails, page goes
                // back to 2 and the next onLoadMore asks for 3 again.
                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message, messageCode)
                    adapterWork.loadMoreModule.isEnableLoadMore = true
                    if (!refresh) {
                        // This guard keeps page from dropping below 1.
                        if (page>1) {
                            page--
                        }
                        adapterWork.loadMoreModule.loadMoreFail()
                    }
                }
                override fun onSuccess(worksListByOptionsReturn: WorkModel.WorksListByOptionsReturn) {
                    view.showWorksListByOptions(worksListByOptionsReturn)
                    adapterWork.loadMoreModule.isEnableLoadMore = true
                    if (worksListByOptionsReturn.data?.size != null) {
                        // pageSize is replaced by the response's data.size whenever that field is
                        // present. The end-of-list check below compares against this value.
                        setPageSize(worksListByOptionsReturn.data.size)
                    }
                    val workList = worksListByOptionsReturn.data?.rows
                    // A null or empty rows list turns load-more off. On refresh it clears the old
                    // works, so the empty view shows.
                    if (workList == null || workList.isEmpty()) {
                        if (refresh) replaceWorks(emptyList())
                        adapterWork.loadMoreModule.loadMoreComplete()
                        adapterWork.loadMoreModule.isEnableLoadMore = false
                    } else {
                        // A non-empty refresh only replaces the list and does not compare it
                        // against pageSize. Load-more stays on until a later page comes back short
                        // or empty.
                        if (refresh) {
                            replaceWorks(workList)
                        } else {
                            addWorks(workList)
                            // Example: with pageSize 20, a next page of 12 rows turns load-more
                            // off, while a page of 20 rows keeps it on for another request.
                            if (workList.size < pageSize) {
                                adapterWork.loadMoreModule.loadMoreComplete()
                                adapterWork.loadMoreModule.isEnableLoadMore = false
                            } else {
                                adapterWork.loadMoreModule.loadMoreComplete()
                            }
                        }
                    }
                }
            })
    }

    fun onPageIndexChanged(index: Int) {

    }

    /**
     * The next loadWorks(false, …) asks for this value plus one; a refresh resets it to 1 anyway.
     */
    fun setPage(page: Int) {
        this.page = page
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    /**
     * Rebuilds the author tags from a response. Every entry starts unselected, a null name shows
     * as "--", and "更多..." is appended only when at least one author came back. A null or empty
     * list leaves the tags empty.
     */
    fun setAuthorOptions(authors: List<WorkDetailModel.AuthorBean>?) {
        authorOptions.clear()
        // The first notify shows the cleared list. The one at the end shows the refilled list.
        flowLayoutAuthor.adapter.notifyDataChanged()
        if (authors != null) {
            authors.forEach {
                val bean = WorkModel.OptionStrBean()
                val name = it.name
                bean.option = name ?: "--"
                bean.isSelected = false
                authorOptions.add(bean)
            }
        }
        if (authors != null && authors.isNotEmpty()) {
            val bean = WorkModel.OptionStrBean()
            bean.option = "更多..."
            bean.isSelected = false
            authorOptions.add(bean)
        }
        flowLayoutAuthor.adapter.notifyDataChanged()
    }

    /**
     * Requests page + 1 without a loading indicator.
     */
    override fun onLoadMore() {
        loadWorks(false, false)
    }


    // ---------------------------Work,Collection,Type通用获取适配器-----------------------------------
    fun getCollectionsAdapter(): AdapterOption {
        // These getters return the fields themselves. The adapter and layout getters throw
        // UninitializedPropertyAccessException if called before the matching bind method.
        return adapterCollections
    }

    fun getTypeAdapter(): AdapterOption {
        return adapterType
    }

    fun getWorksAdapter(): AdapterWorks {
        return adapterWork
    }
    // ----------------------------通用获取flowLayout-----------------------------------
    fun getAuthorFlowLayout(): TagFlowLayout {
        return flowLayoutAuthor
    }

    // -----------------------------通用获取作品样例-----------------------------------
    fun getWorks(): ArrayList<WorkDetailModel.WorkBean> {
        // This is the same list the works adapter shows; the item click handler indexes it by the
        // clicked position.
        return works
    }
    // ------------------------------通用获取所有选择项------------------------------------
    fun getAuthorOptions(): ArrayList<WorkModel.OptionStrBean> {
        // These are the live option lists. optionMap changes only in applyOptionFilters and
        // applyDynastyFilter, so flag changes made through these lists do not reach a request
        // until one of those runs.
        return authorOptions
    }

    fun getCollectionOptions(): ArrayList<WorkModel.OptionStrBean> {
        return collectionOptions
    }

    fun getDynastyOptions(): ArrayList<WorkModel.OptionStrBean> {
        return dynastyOptions
    }

    fun getTypeOptions(): ArrayList<WorkModel.OptionStrBean> {
        return typeOptions
    }

    // ----------------------------通用获取layoutManager-----------------------------------
    fun getLayoutManager(): LinearLayoutManager {
        return lm
    }

    // ----------------------------通用页码处理-----------------------------------
    fun getPage(): Int {
        return page
    }

    fun getPageSize(): Int {
        return pageSize
    }

    /**
     * The layout is stored first because setAuthorOptions and applyDynastyFilter notify through
     * flowLayoutAuthor. The adapter is built on authorOptions itself, so refilling that list and
     * calling notifyDataChanged redraws the tags.
     */
    fun bindAuthorFlowLayout(flowLayout: TagFlowLayout) {
        flowLayoutAuthor = flowLayout
        flowLayout.adapter = object : TagAdapter<WorkModel.OptionStrBean>(authorOptions) {
            // Inflates a new tag view for each option. Selection is shown only by the text colour:
            // primary when selected, secondary otherwise.
            override fun getView(parent: FlowLayout?, position: Int, t: WorkModel.OptionStrBean?): View? {
                val textView = LayoutInflater.from(context).inflate(
                    R.layout.tag_text_view,
                    flowLayout, false
                ) as TextView
                val text = t?.option
                textView.text = text ?: ""
                //如果选中则显示选中颜色
                textView.setTextColor(
                    ColorUtils.getColor(if (t != null && t.isSelected) R.color.colorPrimary else R.color.textColorSecondary)

                )
                return textView
            }
        }
        flowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                //点击切换选择状态
                if (authorOptions[position].option == "更多...") {
                    // This cast throws a ClassCastException if context is not a BaseActivity.
                    val mActivity = context as BaseActivity<*, *>
                    // The "更多..." tag is never toggled, so it never enters the request; it opens
                    // the author search with an empty string.
                    ActivityNavigator(mActivity).openSearchAuthor("")
                } else {
                    // Any other tag flips its flag, redraws, and refreshes the works from page 1
                    // with the new author set.
                    authorOptions[position].isSelected = !authorOptions[position].isSelected
                    getAuthorFlowLayout().adapter.notifyDataChanged()
                    applyOptionFilters()
                }
                return false
            }
        })
    }

    /**
     * Unlike the author layout, this layout is not stored in a field; the click handler captures
     * it in order to notify.
     */
    fun bindDynastyFlowLayout(flowLayout: TagFlowLayout) {
        flowLayout.adapter = object : TagAdapter<WorkModel.OptionStrBean>(dynastyOptions) {
            override fun getView(parent: FlowLayout?, position: Int, t: WorkModel.OptionStrBean?): View? {
                val textView = LayoutInflater.from(context).inflate(
                    R.layout.tag_text_view, flowLayout, false
                ) as TextView
                val text = t?.option
                textView.text = text ?: ""
                //如果选中则显示选中颜色
                textView.setTextColor(
                    ColorUtils.getColor(
                        if (t != null && t.isSelected) R.color.colorPrimary else R.color.textColorSecondary
                    )
                )
                return textView
            }
        }
        flowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                //点击切换选择状态,由于朝代最多一选，因此不选中其他的
                dynastyOptions.forEachIndexed { index, optionStrBean ->
                    if (index != position) {
                        optionStrBean.isSelected = false
                    }
                }
                // Example: with 唐 selected, tapping 宋 clears 唐 and selects 宋. Tapping 宋 again
                // clears it, so applyDynastyFilter sends no dynasty key.
                dynastyOptions[position].isSelected = !dynastyOptions[position].isSelected
                flowLayout.adapter.notifyDataChanged()
                applyDynastyFilter()
                return false
            }
        })

    }

    /**
     * Appends fixed starting options to the four lists, each unselected. The author and collection
     * lists end with a "更多..." entry that their click handlers treat as a link rather than a
     * filter. setAuthorOptions replaces the authors once an author request succeeds.
     */
    fun loadOptionData() {
        // 初始化Option数据
        // Dynasties
        listOf(
            "唐", "宋", "元", "清", "当代", "周", "秦", "汉", "晋",
            "南北朝", "明", "商", "三国", "隋", "五代十国", "辽", "金"
        ).forEach {
            val bean = WorkModel.OptionStrBean()
            bean.option = it
            bean.isSelected = false
            dynastyOptions.add(bean)
        }

        // Authors
        listOf(
            "李白", "杜甫", "李清照", "苏轼", "纳兰性德", "曹操", "毛泽东", "王维",
            "白居易", "刘禹锡", "杜牧", "李商隐", "柳永", "晏殊", "陆游", "辛弃疾",
            "李煜", "陶渊明", "孔子", "屈原", "更多..."
        ).forEach {
            val bean = WorkModel.OptionStrBean()
            bean.option = it
            bean.isSelected = false
            authorOptions.add(bean)
        }

        // Collections

        listOf(
            "上巳", "人日", "花朝", "中元", "僧", "渔", "佛日", "舟", "道", "山",
            "仙", "农", "云", "湖", "池", "晴", "溪", "江", "清明", "谷", "更多..."
        ).forEach {
            val bean = WorkModel.OptionStrBean()
            bean.option = it
            bean.isSelected = false
            collectionOptions.add(bean)
        }

        // Types
        listOf(
            "诗", "词", "文", "曲", "赋"
        ).forEach {
            val bean = WorkModel.OptionStrBean()
            bean.option = it
            bean.isSelected = false
            typeOptions.add(bean)

        }

    }

    /**
     * 绑定集合列表
     */
    fun bindCollectionsList(rvCollections: RecyclerView) {
        // Collections scroll in one horizontal row. This adapter has no header, so the click
        // position indexes collectionOptions directly.
        val layoutManagerCollections = LinearLayoutManager(context)
        layoutManagerCollections.orientation = LinearLayoutManager.HORIZONTAL
        rvCollections.layoutManager = layoutManagerCollections
        adapterCollections = AdapterOption(collectionOptions)
        rvCollections.adapter = adapterCollections
        adapterCollections.setOnItemClickListener { adapter, view, position ->
            //点击切换选择
            if (collectionOptions[position].option == "更多...") {
                // The "更多..." entry only shows a toast, and the cast requires context to be a
                // BaseActivity.
                ToastHelper.showToastShort(context as BaseActivity<*, *>, "跳转到更多")
            } else {
                collectionOptions[position].isSelected = !collectionOptions[position].isSelected
                // Only the tapped row is redrawn before the works refresh.
                adapterCollections.notifyItemChanged(position)
                applyOptionFilters()
            }
        }
    }

    /**
     * Uses the same horizontal layout and toggle flow as the collection list, over typeOptions.
     */
    fun bindTypeList(rvType: RecyclerView) {
        val layoutManagerType = LinearLayoutManager(context)
        layoutManagerType.orientation = LinearLayoutManager.HORIZONTAL
        rvType.layoutManager = layoutManagerType
        adapterType = AdapterOption(typeOptions)
        rvType.adapter = adapterType
        adapterType.setOnItemClickListener { adapter, view, position ->
            if (typeOptions[position].option == "更多...") {
                ToastHelper.showToastShort(context as BaseActivity<*, *>, "跳转到更多")
            } else {
                typeOptions[position].isSelected = !typeOptions[position].isSelected
                adapterType.notifyItemChanged(position)
                applyOptionFilters()
            }
        }
    }

    /**
     * Builds the works adapter on works, adds the header and binds its filters, then wires
     * load-more, item clicks and scroll tracking. It does not start loading works.
     */
    fun bindWorksList(rvWorks: RecyclerView) {

        lm = LinearLayoutManager(context)
        rvWorks.layoutManager = lm

        //设置含头的分割线
        rvWorks.addItemDecoration(SkipFirstDividerDecoration(context))


        // The adapter must exist before the header is added and before bindHeaderViews runs,
        // because later steps reach it through adapterWork.
        adapterWork = AdapterWorks(works)

        // Works adapter加header
        headerView = LayoutInflater.from(context).inflate(R.layout.item_work_lib_head, null)
        // The header holds the filter rows. headerWithEmptyEnable below keeps it visible
        // when there are no works, so filters can still be changed.
        adapterWork.addHeaderView(headerView!!)

        // 此处绑定header中的View
        bindHeaderViews(headerView!!)

        // 设置adapter的“无内容展示界面”自定义布局
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null)
        // Shown while works is empty, for example after a refresh that returned no rows.
        adapterWork.setEmptyView(emptyView!!)

        // 空布局时同时显示头和尾
        adapterWork.headerWithEmptyEnable = true
        adapterWork.footerWithEmptyEnable = true

        // Load-more starts switched on. loadWorks turns it off during a refresh and after a short
        // or empty page.
        adapterWork.loadMoreModule.isEnableLoadMore = true
        //设置loadMoreView样式
        adapterWork.loadMoreModule.loadMoreView = CustomLoadMoreView()
        // Passing this routes the end of the list to onLoadMore.
        adapterWork.loadMoreModule.setOnLoadMoreListener(this)
        rvWorks.adapter = adapterWork
        // 绑定点击监听事件
        adapterWork.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mActivity = (context as BaseActivity<*,*>)
                // Opens the detail screen for the tapped work's id, using position directly as an
                // index into works.
                ActivityNavigator(mActivity).openWorkDetail(getWorks()[position].id)
            }
        })

        // 滑动监听器 单纯的为了处理回顶部按钮有关
        rvWorks.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Row 0 is the header, so a value of 1 or more means the filter header is fully
                // off screen. This is checked only when the scroll state changes.
                val position = getLayoutManager().findFirstVisibleItemPosition()
                // 第一个可见项不是header时显示返回顶部按钮
                if(position >= 1) {
                    view.showSearchOptionsOutOfView()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The -1 direction asks whether the list can still move toward its top. False
                // means the very top, including the header, is showing. This runs on every scroll
                // step.
                val canScrollUp = rvWorks.canScrollVertically(-1)
                // 已到顶部时隐藏返回顶部按钮
                if (!canScrollUp) {
                    view.showSearchOptionsInView()
                }

            }
        })

    }

    // ------------------------SubAdapter

    class AdapterOption(data: MutableList<WorkModel.OptionStrBean>) :
        BaseQuickAdapter<WorkModel.OptionStrBean, BaseViewHolder>(R.layout.tag_text_view, data) {

        /**
         * Selection is shown through the TextView's selected state, not through a colour set here.
         */
        override fun convert(helper: BaseViewHolder, item: WorkModel.OptionStrBean) {
            // 写item布局内容设置
            helper.setText(R.id.flLayoutTvDetail, item.option)
            helper.getView<TextView>(R.id.flLayoutTvDetail).isSelected = item.isSelected
        }
    }

    class AdapterWorks(data: MutableList<WorkDetailModel.WorkBean>) :
        BaseQuickAdapter<WorkDetailModel.WorkBean, BaseViewHolder>(R.layout.item_work_lib, data), LoadMoreModule {

        /**
         * For these two titles, the check only writes contentShort to the log and does not change
         * what is shown.
         */
        override fun convert(helper: BaseViewHolder, item: WorkDetailModel.WorkBean) {
            if (item.title == "观书有感" || item.title == "拟挽歌辞三首") {
                LogUtils.logd("点点点", "内容为:" + item.contentShort)
            }
            // Null fields show as "--". Example: dynasty 唐 and author 李白 give "[唐] 李白", and with
            // both null the text is "[--] --".
            helper.setText(R.id.tv_title_work_item, item.title ?: "--")
                .setText(R.id.tv_contentShort, item.contentShort ?: "--")
                .setText(R.id.tv_dynasty_author, "[" + (item.dynasty ?: "--") + "] " + (item.author ?: "--"))
        }
    }

    /**
     * These strings are the JSON keys of optionMap, sent to requestWorksListByOptions.
     */
    companion object {
        private val TYPE_KEY = "option_type_type"
        private val DYNASTY_KEY = "option_type_dynasty"
        private val AUTHOR_KEY = "option_type_author"
        private val COLLECTIONS_KEY = "option_type_collections"
    }
}
