/*
 * Draws a thin horizontal line under list rows, inset from both sides. getItemOffsets reserves the
 * line's height below each item, and onDraw paints a rectangle of that height into the reserved
 * gap in the divider color resource. Padding and height arrive in dp and are converted to pixels
 * once, at construction.
 */
package app.decor.section

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration

import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.poems.R

/**
 * 设置分隔线
 */
class DividerDecoration(context: Context,
    leftPadding: Int = 15,
    rightPadding: Int = 15,
    dividerHeight: Float = 0.5f
):ItemDecoration() {
    private val dividerPaint: Paint = Paint()
    private val dividerHeight: Int = SizeAdapter.dp2px(dividerHeight)
    private val leftPadding: Int = SizeAdapter.dp2px(leftPadding.toFloat())
    private val rightPadding: Int = SizeAdapter.dp2px(rightPadding.toFloat())

    init {
        val res: Resources = context.resources
        val dividerColor: Int = res.getColor(R.color.divider)
        dividerPaint.color = dividerColor
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dividerHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        // The line's horizontal extent respects the RecyclerView's own padding plus the extra left
        // and right insets.
        val left = parent.paddingLeft + leftPadding
        val right = parent.width - parent.paddingRight - rightPadding

        // Stops one short of childCount, so no line is drawn under the last attached child; with
        // zero or one child the range is empty.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            canvas.drawRect(
                left.toFloat(),
                child.bottom.toFloat(),
                right.toFloat(),
                child.bottom + dividerHeight.toFloat(),
                dividerPaint
            )
        }
    }
}
