/*
 * Shows one library collection: a header with its image, name and intro text above three tabs
 * (works, quotes and a notes page that only shows a no-data text), hosted by the tab layout ctl in
 * the container fl. The collection id arrives as the intent extra "collectionId" and is kept on
 * the presenter. Both tab fragments and the refresh callback read the id from there. Detail data
 * comes back through showCollectionDetail and errors through showTip.
 */
package com.vellatra.poems.activity.library

import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.bean.TabEntity
import com.vellatra.poems.library.CollectionDetailView
import com.vellatra.poems.ui.PlainTextFragment
import com.vellatra.poems.ui.author.CollectionQuotesFragment
import com.vellatra.poems.ui.author.CollectionWorkFragment
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.model.library.CollectionDetailModel
import com.vellatra.poems.presenter.library.CollectionDetailPresenter
import com.vellatra.poems.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_collection_detail.*

/**
 * 馆藏详情
 */
class CollectionDetailActivity : BaseActivity<CollectionDetailPresenter, CollectionDetailModel>(),
    CollectionDetailView {
    // Filled by initTabs, which only appends, so a second call would add a second set of entries.
    private val tabEntities = ArrayList<CustomTabEntity>()
    private val tabTitles = arrayOf("作品", "名句", "笔记")
    // Indexed by tab position. initTabs walks tabTitles.indices, so only the first three entries
    // are read.
    private val tabUnselectedIcons = intArrayOf(
        R.drawable.ic_store_no_account,
        R.drawable.ic_store_no_account,
        R.drawable.ic_store_no_account,
        R.drawable.ic_store_no_account
    )
    private val tabSelectedIcons = intArrayOf(
        R.drawable.ic_store_no_account,
        R.drawable.ic_store_no_account,
        R.drawable.ic_store_no_account,
        R.drawable.ic_store_no_account
    )
    private val fragments = ArrayList<Fragment>()
    override fun getLayoutId(): Int {
        return R.layout.activity_collection_detail
    }

    override fun bindViews() {
        // A missing extra or a null intent both give -1. initTabs reads this id, so it must be
        // stored before setListeners runs.
        presenter?.collectionId = intent?.getIntExtra("collectionId", -1) ?: -1
    }

    override fun setListeners() {
        initTabs()
    }

    override fun loadData() {
    }

    override fun initData() {
        // Hands this view and the model to the presenter so it can call back into the view methods
        // below.
        presenter?.attach(this, model)
    }

    /**
     * 展示收藏详情
     */
    override fun showCollectionDetail(collectionReturn: CollectionDetailModel.CollectionReturn) {
        // Each null field falls back to an empty string, so the header shows blanks instead of
        // failing; the circular avatar drawable is passed as the image placeholder.
        val data = collectionReturn.data
        ImageLoader.loadImage(
            this,
            iv,
            "http://media.example/${data?.introImg ?: ""}",
            R.drawable.ic_place_avatar_circle
        )
        tvCollectionName.text = data?.name ?: ""
        tvCollectionDesc.text = data?.kindIntro ?: ""
    }

    /**
     * 初始化tab
     */
    private fun initTabs() {
        for (i in tabTitles.indices) {
            tabEntities.add(
                TabEntity(
                    tabTitles.get(i),
                    tabSelectedIcons.get(i),
                    tabUnselectedIcons.get(i)
                )
            )
        }
        // Fragment order must match tabTitles: position 0 is works, 1 is quotes and 2 is the notes
        // placeholder.
        fragments.add(CollectionWorkFragment(presenter!!.collectionId))
        fragments.add(CollectionQuotesFragment(presenter!!.collectionId))
        fragments.add(PlainTextFragment.newInstance("暂无数据"))
        ctl.setTabData(tabEntities, this, R.id.fl, fragments)
    }

    /**
     * 刷新
     */
    override fun onDataRefresh() {
        // Reloads the detail for the same stored id that the tab fragments were built with.
        presenter?.loadCollectionDetail(presenter!!.collectionId, true)
    }

    /**
     * 提示
     */
    override fun showTip(msg: String, msgCode: String) {
        showErrorCancelable(CommonModel.ErrorMsg(msg, msgCode))
    }
}
