/*
 * Shows one collection per grid cell as its name plus a "quotes/works" count line, using the
 * fragment_library_item layout.
 */
package com.vellatra.poems.presenter.library

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.model.library.ClassifyModel

class AdapterClassifyCollectionsInner(data: MutableList<ClassifyModel.CollectionsBean>) :
    BaseQuickAdapter<ClassifyModel.CollectionsBean, BaseViewHolder>(
        R.layout.fragment_library_item,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: ClassifyModel.CollectionsBean) {
        helper.setText(R.id.tv_collection_name, item.name)
        // For example, quotesCount 12 and worksCount 30 show as "12/30".
        helper.setText(R.id.tv_works_info, item.quotesCount.toString() + "/" + item.worksCount)
    }
}
