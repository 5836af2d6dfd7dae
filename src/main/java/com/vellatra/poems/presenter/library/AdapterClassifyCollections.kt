/*
 * Shows one kind group per row: it sets the kind name, then sets up a nested three-column grid
 * that lists that group's collections through AdapterClassifyCollectionsInner. Tapping a grid cell
 * opens that collection's detail screen. Each bind replaces the nested grid's layout manager,
 * adapter and click listener. The spacing decoration is added only when the nested list has none
 * yet.
 */
package com.vellatra.poems.presenter.library

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decor.grid.GridSpacingDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.model.library.ClassifyModel
import com.vellatra.poems.navigation.ActivityNavigator

class AdapterClassifyCollections protected constructor() : BaseQuickAdapter<ClassifyModel.CustomCollectionsBean, BaseViewHolder>(0) {
    override fun convert(helper: BaseViewHolder, item: ClassifyModel.CustomCollectionsBean) {
        helper.setText(R.id.tv_kind_name, item.kindName)

        val collections = item.collectionsList

        val rvCollections = helper.getView<RecyclerView>(R.id.rv_collections_kind)
        // The inner grid takes no part in nested scrolling and never shows an overscroll glow, so
        // scrolling is left to the outer list.
        rvCollections.isNestedScrollingEnabled = false
        rvCollections.overScrollMode = View.OVER_SCROLL_NEVER
        rvCollections.layoutManager = GridLayoutManager(context, 3)
        // Add the spacing decoration only once per recycled view
        if (rvCollections.itemDecorationCount > 0) {
            if (rvCollections.getItemDecorationAt(0) == null) {
                rvCollections.addItemDecoration(GridSpacingDecoration(5, 3))
            }
        } else {
            rvCollections.addItemDecoration(GridSpacingDecoration(5, 3))
        }
        // A new inner adapter is built on every bind, so a recycled row never keeps the previous
        // group's cells.
        val adapterInner = AdapterClassifyCollectionsInner(collections)
        rvCollections.adapter = adapterInner
        adapterInner.setOnItemClickListener { _, _, position ->
            val activity = context as BaseActivity<*, *>
            // The position is an index into the inner adapter, which holds this same collections
            // list, so it picks the tapped collection.
            ActivityNavigator(activity).openCollectionDetail(collections[position].id)
        }
    }
}
