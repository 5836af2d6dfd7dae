/*
 * Shows each collection kind's name and sets the label's selected state from the item's flag.
 */
package com.vellatra.poems.presenter.library

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.model.library.ClassifyModel

class AdapterClassifyCollectionsKinds protected constructor() : BaseQuickAdapter<ClassifyModel.CollectionKindsBean, BaseViewHolder>(0) {
    override fun convert(helper: BaseViewHolder, item: ClassifyModel.CollectionKindsBean) {
        helper.setText(R.id.tv_kind_name, item.name)
        val tv = helper.getView<TextView>(R.id.tv_kind_name)
        // A null flag counts as not selected, so a recycled label is always reset and never keeps
        // an earlier item's state.
        tv.isSelected = item.isSelected ?: false
    }
}
