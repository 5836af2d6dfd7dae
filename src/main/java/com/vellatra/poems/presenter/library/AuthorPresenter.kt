/*
 * Shows authors grouped by dynasty in a list whose section headers stick to the top while
 * scrolling. initRecyclerView must run before updateAuthors, because updateAuthors uses the
 * lateinit adapter. loadAuthors only passes the server reply on to view.showAuthorsListByDynasty.
 * updateAuthors flattens the grouped data into authorBeans, which is the list read by the adapter,
 * the section decoration and the click handler. It then caches the raw data as JSON.
 */
package com.vellatra.poems.presenter.library

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decor.section.SectionDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.commonlibrary.utils.GsonUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.library.AuthorsByDynastyListPresenter
import com.vellatra.poems.model.library.AuthorModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.utils.SpUtils
import io.reactivex.disposables.Disposable

class AuthorPresenter : AuthorsByDynastyListPresenter(){
    private var emptyView: View? = null

    lateinit var lm: LinearLayoutManager
    lateinit var adapterAuthor : AdapterAuthorByDynastyForSection

    val dynasties ="唐,宋,元,清,当代,周,秦,汉,晋,南北朝,明,商,三国,隋,五代十国,辽,金"
    /**
     * Holds one entry per author, in dynasty order. This same instance is handed to the adapter
     * and the decoration, so it must be changed in place and then followed by
     * notifyDataSetChanged.
     */
    val authorBeans:ArrayList<AuthorModel.AuthorByDynastyForSectionBean> = ArrayList()

    fun initRecyclerView(rvAuthor: RecyclerView) {

        lm = LinearLayoutManager(context)
        rvAuthor.layoutManager = lm

        adapterAuthor = AdapterAuthorByDynastyForSection(authorBeans)
        emptyView = LayoutInflater.from(context)
            .inflate(R.layout.layout_empty_no_login, null)
        // The header and footer stay visible while the empty view is showing.
        adapterAuthor.setEmptyView(emptyView!!)
        adapterAuthor.headerWithEmptyEnable = true
        adapterAuthor.footerWithEmptyEnable = true
        //添加悬停布局
        rvAuthor.addItemDecoration(SectionDecoration(authorBeans,context,
            object: SectionDecoration.Callback2{
                override fun getSectionKey(position: Int): String {
                    // Neighbouring rows with the same dynastyName share one sticky header. A
                    // position outside the list gets the key "-1" rather than failing.
                    return authorBeans.getOrNull(position)?.dynastyName?:"-1"
                }
                override fun getSectionName(position: Int): String {
                    // For example, a row whose dynastyName is 唐 gives "朝代 - 唐", and a missing row
                    // gives "朝代 - ".
                    return StringBuilder().append("朝代 - ").append(authorBeans.getOrNull(position)?.dynastyName?:"").toString()
                }
            }
        ))

        rvAuthor.adapter = adapterAuthor

        adapterAuthor.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val authorName = authorBeans[position].authorByDynastyBean.name?:""
                // Removes the "#JF#" and "#JB#" markers before the name is passed on, so "X#JF#"
                // becomes "X".
                val name = authorName.replace("#JF#","").replace("#JB#","")
                // This throws a ClassCastException if context is not a BaseActivity.
                ActivityNavigator(context as BaseActivity<*, *>).openAuthorDetail(authorBeans[position].authorByDynastyBean.id,name)
            }
        })

        rvAuthor.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val position = lm.findFirstVisibleItemPosition()

            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //recyclerView 是否能向下滚动
                val canBottom = rvAuthor.canScrollVertically(1)
                //recyclerView 是否能向上滚动
                val canTop = rvAuthor.canScrollVertically(-1)

            }
        })
    }

    fun loadAuthors (version: String,dynastyList : String,showLoading:Boolean){
        model.requestAuthorsListByDynastyList(version,dynastyList)
            .subscribe(object : TokenErrorSubscriber<AuthorModel.AuthorsListByDynastyListReturn>(context,showLoading) {
                override fun onStart(d: Disposable) {
                    // Registers the request in the shared subscriptions collection.
                    subscriptions.add(d)
                }

                override fun onFinish() {
                }

                override fun onFailure(message: String, messageCode: String) {
                    view.showError(message,messageCode)
                }

                override fun onSuccess(authorsListByDynastyListReturn: AuthorModel.AuthorsListByDynastyListReturn) {
                    view.showAuthorsListByDynasty(authorsListByDynastyListReturn)
                }
            })
    }

    fun updateAuthors(data: MutableList<AuthorModel.AuthorsListByDynastyListBean>?) {

        // Null or empty data returns here, which leaves the current rows and the cached copy
        // unchanged.
        if (data.isNullOrEmpty()) return

        authorBeans.clear()
        adapterAuthor.notifyDataSetChanged()

        data.forEach {
            // A null dynasty becomes "--", so its authors still group under one header.
            val dynasty = it.dynasty?:"--"
            // A dynasty whose authorList is null adds no rows.
            it.authorList?.let { list ->
                list.forEachIndexed { index, item ->
                    val authorByDynastyForSectionBean =
                        AuthorModel.AuthorByDynastyForSectionBean(
                            false,item,dynasty,index == list.lastIndex
                        )
                    authorBeans.add(authorByDynastyForSectionBean)
                }
            }
        }

        adapterAuthor.notifyDataSetChanged()
        // Stores the grouped input, not the flattened rows, as JSON under the key "authorList".
        SpUtils.putString("authorList",GsonUtils.toJson(data))
    }


    class AdapterAuthorByDynastyForSection(data: MutableList<AuthorModel.AuthorByDynastyForSectionBean>) :
        BaseQuickAdapter<AuthorModel.AuthorByDynastyForSectionBean, BaseViewHolder>(R.layout.item_author_list_2,
            data) {

        override fun convert(
            helper: BaseViewHolder,
            item: AuthorModel.AuthorByDynastyForSectionBean
        ) {
            item.authorByDynastyBean.let {
                helper.setText(R.id.tv_author_name, it.name?:"--")
                    .setText(R.id.tv_author_description, it.shortIntro?:"--")
            }

            // Hides the divider under the last author of each dynasty, so no line appears just
            // before the next section header.
            helper.setVisible(R.id.v_line, !item.lastOne)

        }
    }
}
