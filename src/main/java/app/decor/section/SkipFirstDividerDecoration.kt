/*
 * Draws an inset divider line under list rows but skips the first attached child. Every item still
 * gets dividerHeight of bottom space, while onDraw paints lines only for children between the
 * first and the last. Padding and height are given in dp and converted to pixels once.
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
class SkipFirstDividerDecoration(context: Context,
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
        val left = parent.paddingLeft + leftPadding
        val right = parent.width - parent.paddingRight - rightPadding

        // i is the index among currently attached children, not the adapter position, so after
        // scrolling the topmost visible row gets no line. The last attached child gets none
        // either, because the range stops at childCount - 1.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            if(i!=0){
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
}
