/*
 * Drives a search screen that shows two preview lists, one of authors and one of works, each
 * capped at five rows. setupAuthorList and setupWorkList must run first, because they build the
 * adapters over the shared authorResults and workResults lists and inflate the header, footer and
 * empty views. showAuthors and showWorks later refill those lists and reuse the stored footers.
 * searchAuthors and searchWorks fetch results through the model and pass them to the view. Tapping
 * a row opens the matching detail screen, and tapping a footer opens the full author or work
 * search for searchKeyword.
 */
package com.vellatra.poems.presenter.library

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decor.section.DividerDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.library.SearchAuthorOrWorkPresenter2
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.utils.HighlightUtils
import io.reactivex.disposables.Disposable

class SearchAuthorOrWorkPresenter : SearchAuthorOrWorkPresenter2() {

    /**
     * Assigned only in setupAuthorList; calling showAuthors before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterAuthor: AdapterSearchAuthor
    /**
     * Assigned only in setupWorkList; calling showWorks before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterWork: AdapterSearchWork

    private var authorHeaderView: View? = null
    private var workHeaderView: View? = null

    /**
     * The footers are kept in fields because showAuthors and showWorks remove all footers and then
     * re-add these same views when there are more than five results.
     */
    private var authorFooterView: View? = null
    private var workFooterView: View? = null

    private var authorEmptyView: View? = null
    private var workEmptyView: View? = null

    /**
     * Read only when a footer button is tapped, so it must hold the current query by then.
     */
    var searchKeyword:String = ""

    /**
     * These lists are handed to the adapters as their data. The show methods therefore clear and
     * refill them in place and then notify, and the click listeners index them by row position.
     */
    val authorResults: ArrayList<SearchAuthorOrWorkModel.SearchAuthorsBean> = ArrayList()
    val workResults: ArrayList<SearchAuthorOrWorkModel.SearchWorksBean> = ArrayList()

    var hasMore: Boolean = true
        private set

    /**
     * The author's name and dynasty are each turned into HTML by HighlightUtils.toHighlightHtml,
     * then parsed with Html.fromHtml into styled text.
     */
    class AdapterSearchAuthor(data: MutableList<SearchAuthorOrWorkModel.SearchAuthorsBean>) : BaseQuickAdapter<SearchAuthorOrWorkModel.SearchAuthorsBean, BaseViewHolder>(R.layout.item_search_single, data), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: SearchAuthorOrWorkModel.SearchAuthorsBean) {
            var name:String = HighlightUtils.toHighlightHtml(item.name)
            helper.getView<TextView>(R.id.txt_like_name).text = Html.fromHtml(name)
            var detail:String = HighlightUtils.toHighlightHtml(item.dynasty)
            helper.getView<TextView>(R.id.txt_like_content).text = Html.fromHtml(detail)
        }
    }

    /**
     * Works are shown the same way. The content first goes through
     * HighlightUtils.trimHighlightSegments before it is converted to HTML.
     */
    class AdapterSearchWork(data: MutableList<SearchAuthorOrWorkModel.SearchWorksBean>) : BaseQuickAdapter<SearchAuthorOrWorkModel.SearchWorksBean, BaseViewHolder>(R.layout.item_search_walk, data), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: SearchAuthorOrWorkModel.SearchWorksBean) {
            var name:String = HighlightUtils.toHighlightHtml(item.title)
            helper.getView<TextView>(R.id.txt_title).text = Html.fromHtml(name)
            var dyn:String = HighlightUtils.toHighlightHtml(item.dynasty)
            var auth:String = HighlightUtils.toHighlightHtml(item.author)
            // Dynasty and author are converted one by one, then joined into a single "[dyn] auth"
            // HTML string that is parsed once.
            helper.getView<TextView>(R.id.txt_create_time).text = Html.fromHtml("[" + dyn + "] " + auth)
            var cont:String = HighlightUtils.toHighlightHtml(HighlightUtils.trimHighlightSegments(item.content))
            helper.getView<TextView>(R.id.txt_content).text = Html.fromHtml(cont)
        }
    }

    internal fun setupAuthorList(rvAuthor:RecyclerView) {
        rvAuthor.isNestedScrollingEnabled = false
        rvAuthor.layoutManager = LinearLayoutManager(context)
        rvAuthor.addItemDecoration(DividerDecoration(context, 0, 0))
        adapterAuthor = AdapterSearchAuthor(authorResults)

        authorHeaderView = LayoutInflater.from(context).inflate(R.layout.adapter_search_header, null)
        // The header is added only here and is never removed by showAuthors, so it stays above
        // both the rows and the empty view.
        adapterAuthor.addHeaderView(authorHeaderView!!)

        authorFooterView = LayoutInflater.from(context).inflate(R.layout.adapter_search_footer, null)
        // viewClickHandler is a property set at construction, so it is already assigned when this
        // setup runs later, even though it is declared further down.
        authorFooterView!!.findViewById<RelativeLayout>(R.id.btn_more_search).setOnClickListener(viewClickHandler)
        adapterAuthor.addFooterView(authorFooterView!!)

        authorEmptyView = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null)
        adapterAuthor.setEmptyView(authorEmptyView!!)
        // With both flags set, the header and footer stay visible beside the empty view.
        // showAuthors removes the footer for five or fewer results, so an empty list shows only
        // the header and the empty view.
        adapterAuthor.headerWithEmptyEnable = true
        adapterAuthor.footerWithEmptyEnable = true

        rvAuthor.adapter = adapterAuthor

        adapterAuthor.setOnItemClickListener(object : OnItemClickListener{
            // The adapter reports the position relative to its data, with the header row already
            // subtracted, so the position can index authorResults directly.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Strip the #JF# and #JB# markers from the name; a missing name becomes empty
                val authorName = authorResults[position].name?.replace("#JF#","")?.replace("#JB#","") ?: ""

                // context must be a BaseActivity, otherwise this cast throws ClassCastException.
                ActivityNavigator(context as BaseActivity<*, *>)
                        .openAuthorDetail(authorResults[position].id, authorName)
            }
        })
    }

    /**
     * Null or empty input clears the previous results and the footer.
     * With 8 items the first 5 are listed and the footer is kept; with 3 items all 3 are listed
     * and the footer is removed.
     */
    fun showAuthors (items: List<SearchAuthorOrWorkModel.SearchAuthorsBean>?) {
        // No result clears the old one (and the footer), so the empty view shows.
        val items = items.orEmpty()
        // The list is cleared in place rather than replaced, because the adapter holds this same
        // list instance.
        authorResults.clear()
        // At most five results are listed; the footer is only shown when there are more
        if (items.size > 5) {
            authorResults.addAll(items.subList(0, 5))
            // All footers are removed before this one is re-added, so repeated calls with large
            // results never stack two footers.
            adapterAuthor.removeAllFooterView()
            adapterAuthor.addFooterView(authorFooterView!!)
        } else {
            authorResults.addAll(items)
            adapterAuthor.removeAllFooterView()
        }
        // A full refresh covers both the change in list size and the switch to or from the empty
        // view.
        adapterAuthor.notifyDataSetChanged()
    }

    /**
     * Mirrors setupAuthorList, but the empty view is registered before the header and footer. The
     * footer button uses its own id, btn_more_search_two, so the shared click handler can tell the
     * two lists apart.
     */
    internal fun setupWorkList(rvWork:RecyclerView) {
        rvWork.isNestedScrollingEnabled = false
        rvWork.layoutManager = LinearLayoutManager(context)
        rvWork.addItemDecoration(DividerDecoration(context, 0, 0))

        adapterWork = AdapterSearchWork(workResults)
        workEmptyView = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null)
        adapterWork.setEmptyView(workEmptyView!!)
        adapterWork.headerWithEmptyEnable = true
        adapterWork.footerWithEmptyEnable = true

        workHeaderView = LayoutInflater.from(context).inflate(R.layout.adapter_search_two_header, null)
        adapterWork.addHeaderView(workHeaderView!!)

        workFooterView = LayoutInflater.from(context).inflate(R.layout.adapter_search_two_footer, null)
        workFooterView!!.findViewById<RelativeLayout>(R.id.btn_more_search_two).setOnClickListener(viewClickHandler)
        adapterWork.addFooterView(workFooterView!!)

        rvWork.adapter = adapterWork

        adapterWork.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Work rows open the detail screen by id alone; unlike author rows, no name is
                // passed.
                ActivityNavigator(context as BaseActivity<*, *>)
                        .openWorkDetail(workResults[position].id)
            }
        })
    }

    /**
     * Same rules as showAuthors. Null or empty input clears the old list, and the footer is shown
     * only when more than five works arrive.
     */
    fun showWorks (items: List<SearchAuthorOrWorkModel.SearchWorksBean>?){
        // No result clears the old one (and the footer), so the empty view shows.
        val items = items.orEmpty()
        workResults.clear()
        // At most five results are listed; the footer is only shown when there are more
        if (items.size > 5) {
            workResults.addAll(items.subList(0, 5))
            // Same remove-then-add step as showAuthors, which keeps exactly one work footer when
            // more than five works arrive.
            adapterWork.removeAllFooterView()
            adapterWork.addFooterView(workFooterView!!)
        } else {
            workResults.addAll(items)
            adapterWork.removeAllFooterView()
        }
        adapterWork.notifyDataSetChanged()
    }

    /**
     * Shared by both footer buttons: the view id chooses between the full author search and the
     * full work search, and any other id does nothing.
     */
    private val viewClickHandler = object : ViewClickHandler() {
        override fun onViewClicked(view: View) {
            when (view.id) {
                R.id.btn_more_search -> {
                    ActivityNavigator(context as BaseActivity<*, *>).openSearchAuthor(searchKeyword)
                }
                R.id.btn_more_search_two -> {
                    ActivityNavigator(context as BaseActivity<*, *>).openSearchWork(searchKeyword)
                }
            }
        }
    }

    /**
     * searchMap is passed straight to the model as a String. The disposable is added to
     * subscriptions when the request starts, success goes to view.showSearchAuthors and failure to
     * view.showError, and isshow is passed to TokenErrorSubscriber unchanged.
     */
    fun searchAuthors(searchMap: String, isshow:Boolean) {
        model
                .requestSearchAuthors(searchMap)
                .subscribe(object : TokenErrorSubscriber<SearchAuthorOrWorkModel.SearchAuthorsReturn>(context, isshow) {
                    override fun onStart(d: Disposable) {
                        subscriptions.add(d)
                    }

                    override fun onSuccess(data: SearchAuthorOrWorkModel.SearchAuthorsReturn) {
                        view.showSearchAuthors(data)
                    }

                    override fun onFailure(message: String, messageCode: String) {
                        view.showError(message, messageCode)
                    }

                    override fun onFinish() {

                    }
                })

    }

    /**
     * Same flow as searchAuthors, but it calls requestSearchWorks and sends the result to
     * view.showSearchWorks.
     */
    fun searchWorks(searchMap: String, isshow:Boolean) {
        model
                .requestSearchWorks(searchMap)
                .subscribe(object : TokenErrorSubscriber<SearchAuthorOrWorkModel.SearchWorksReturn>(context, isshow) {
                    override fun onStart(d: Disposable) {
                        subscriptions.add(d)
                    }

                    override fun onSuccess(data: SearchAuthorOrWorkModel.SearchWorksReturn) {
                        view.showSearchWorks(data)
                    }

                    override fun onFailure(message: String, messageCode: String) {
                        view.showError(message, messageCode)
                    }

                    override fun onFinish() {

                    }
                })

    }

}
