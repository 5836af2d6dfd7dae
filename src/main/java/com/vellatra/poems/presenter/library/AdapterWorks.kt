/*
 * Renders work beans in a list that supports load-more paging, filling in the title, the content
 * and a "[dynasty] author" line, with "--" in place of any null field.
 */
package com.vellatra.poems.presenter.library

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.model.library.WorkDetailModel

class AdapterWorks protected constructor() : BaseQuickAdapter<WorkDetailModel.WorkBean, BaseViewHolder>(0), LoadMoreModule {

        override fun convert(helper: BaseViewHolder, item: WorkDetailModel.WorkBean) {
            helper.setText(R.id.txt_title, if (item.title != null) item.title else "--")
                    .setText(R.id.txt_content, if (item.content != null) item.content else "--")
                    .setText(R.id.txt_create_time, "[" + (if (item.dynasty != null) item.dynasty else "--") + "] " + if (item.author != null) item.author else "--")

        }
    }
