/*
 * Binds each option bean to a row, showing its option text in txt_option and marking that view as
 * selected whenever the bean's isSelected flag is true.
 */
package com.vellatra.poems.presenter.library

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vellatra.poems.R
import com.vellatra.poems.model.library.WorkModel

internal class AdapterOption protected constructor() : BaseQuickAdapter<WorkModel.OptionStrBean, BaseViewHolder>(0) {

        override fun convert(helper: BaseViewHolder, item: WorkModel.OptionStrBean) {
            helper.setText(R.id.txt_option, item.option)
            helper.getView<TextView>(R.id.txt_option).setSelected(item.isSelected)
        }
}
