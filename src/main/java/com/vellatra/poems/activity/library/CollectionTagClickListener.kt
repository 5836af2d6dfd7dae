/*
 * Logs the name and id of the collection behind a tapped tag, looking it up by the tag's position
 * in the list it was built with.
 */
package com.vellatra.poems.activity.library

import android.view.View
import com.vellatra.commonlibrary.commonwidget.flowlayout.FlowLayout
import com.vellatra.commonlibrary.commonwidget.flowlayout.TagFlowLayout
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.model.library.WorkDetailModel

internal class CollectionTagClickListener(
    private val list: List<WorkDetailModel.CollectionWorksBean>
) : TagFlowLayout.OnTagClickListener {
    override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
        // The position indexes the list directly, so it must fall within the list handed to the
        // adapter; an out-of-range position throws IndexOutOfBoundsException.
        LogUtils.log("点击了分类 ${list[position].collection} 分类id为 ${list[position].collectionId}")
        return false
    }
}
