/*
 * Adds gutter space around grid cells: each item's left and right insets depend on its column,
 * which is the adapter position modulo spanCount, and every item gets a full-spacing bottom gap.
 */
package app.decor.grid

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration

import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter

class GridSpacingDecoration(spacing: Int, spanCount: Int) :
    ItemDecoration() {

    private val spacing = SizeAdapter.dp2px(spacing.toFloat());
    private val spanCount: Int = spanCount

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {

        val pos = parent.getChildAdapterPosition(view)
        // Column index. For example, with spanCount 3, position 7 gives column 1, a middle column
        // with half spacing on both sides.
        val index = pos % spanCount
        //左右间距为spacing的一半
        if (index == 0) {
            outRect.left = spacing //竖排中的第一个
            outRect.right = spacing / 2
        } else if (index == spanCount - 1) {
            outRect.left = spacing / 2
            outRect.right = spacing //竖排中的最后一个
        } else {
            //竖排中的中间部分
            outRect.left = spacing / 2
            outRect.right = spacing / 2
        }
        outRect.bottom = spacing
    }
}
