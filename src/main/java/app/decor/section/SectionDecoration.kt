/*
 * Draws grouped section headers for a vertical list, plus a pinned header for the topmost visible
 * section. Callback2 supplies each position's section key and display name; a position starts a
 * section when its key differs from the previous one, and key "-1" marks rows without a section.
 * getItemOffsets reserves headerHeight above section starts, onDraw paints headers into those gaps
 * beneath the items, and onDrawOver paints the pinned header on top, pushing it up as the next
 * section arrives.
 */
package app.decor.section

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration

import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.poems.R
import com.vellatra.poems.model.library.AuthorModel

import java.util.Locale

class SectionDecoration(
    dataList: ArrayList<AuthorModel.AuthorByDynastyForSectionBean>,
    context: Context,
    decorationCallback: Callback2
) : ItemDecoration() {
    private val backgroundPaint: Paint = Paint()
    private val textOffset: Int
    private val headerHeight: Int
    private val textPaddingLeft: Int
    private val textPaint: TextPaint = TextPaint()
    private val sections: List<AuthorModel.AuthorByDynastyForSectionBean>
    private val callback: Callback2

    init {
        sections = dataList
        val res = context.resources
        callback = decorationCallback
        headerHeight = res.getDimensionPixelSize(R.dimen.section_header_height)
        textOffset = res.getDimensionPixelSize(R.dimen.section_text_offset)
        textPaddingLeft = res.getDimensionPixelSize(R.dimen.section_text_padding_left)
        val backgroundColor = res.getColor(R.color.section_bg)
        backgroundPaint.color = backgroundColor
        textPaint.isAntiAlias = true
        textPaint.textSize = SizeAdapter.dp2px(16f).toFloat()
        textPaint.color = context.resources.getColor(R.color.black_333333)
        textPaint.textAlign = Paint.Align.LEFT
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Rows keyed "-1" keep whatever offsets the superclass set and get no header space.
        if (callback.getSectionKey(position) == "-1") {
            return
        }
        // The top gap is kept only when this row's dynastyName is non-empty; otherwise it is reset
        // to 0 below. sections is indexed by adapter position, so it must cover every position the
        // adapter reports.
        if (position == 0 || isSectionHead(position)) {
            outRect.top = headerHeight
            if (sections[position].dynastyName != "") {
                return
            }
        }
        outRect.top = 0
    }


    override fun onDraw(
        canvas: Canvas, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(canvas, parent, state)
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val count = parent.childCount
        for (i in 0 until count) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            // A "-1" key ends drawing for all remaining children in this pass, not only for this
            // child.
            if (callback.getSectionKey(position) == "-1") {
                return
            }
            var sectionName = callback.getSectionName(position)
            sectionName = sectionName.uppercase(Locale.getDefault())
            if (sectionName == "") {
                canvas.drawRect(
                    left.toFloat(),
                    view.top.toFloat(),
                    right.toFloat(),
                    view.top.toFloat(),
                    backgroundPaint
                )
                return
            }
            if (position == 0 || isSectionHead(position)) {
                // The header fills the gap reserved by getItemOffsets, from headerHeight above the
                // child's top edge down to that edge.
                val top = view.top.toFloat() - headerHeight
                val bottom = view.top.toFloat()
                canvas.drawRect(
                    left.toFloat(),
                    top,
                    right.toFloat(),
                    bottom,
                    backgroundPaint
                )
                // The text baseline sits textOffset pixels above the header's bottom edge. For
                // example, a header ending at y=200 with textOffset 12 puts the baseline at 188.
                val baseLineY = bottom - textOffset
                canvas.drawText(sectionName, left + textPaddingLeft.toFloat(), baseLineY, textPaint)
            }
        }
    }

    override fun onDrawOver(
        canvas: Canvas, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDrawOver(canvas, parent, state)
        val itemCount = state.itemCount
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // preKey holds the previous child's key, so only the first visible child of each section
        // draws a pinned header; starting at "-1" lets the first visible child qualify.
        var preKey: String? = "-1"
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            val key = callback.getSectionKey(position)
            if (key != "-1" && key != preKey) {
                var sectionName = callback.getSectionName(position)
                sectionName = sectionName.uppercase(Locale.getDefault())
                if (!TextUtils.isEmpty(sectionName)) {
                    val viewTop = view.top
                    val bottom = view.bottom
                    // The header bottom stays at headerHeight, pinned to the top, unless the row
                    // sits lower, in which case it follows the row's top.
                    var sectionHeaderViewBottom = Math.max(headerHeight, viewTop)
                    // the next section pushes the pinned header up
                    if (position + 1 < itemCount) {
                        val nextKey: String? = callback.getSectionKey(position + 1)
                        // When the next position starts another section and this row's bottom has
                        // scrolled above the pinned bottom, the header rides up with the row. For
                        // example, headerHeight 40 and a row bottom of 25 give a header spanning
                        // -15 to 25.
                        if (nextKey != key && bottom < sectionHeaderViewBottom) {
                            sectionHeaderViewBottom = bottom
                        }
                    }
                    val top = sectionHeaderViewBottom - headerHeight
                    canvas.drawRect(
                        left.toFloat(),
                        top.toFloat(),
                        right.toFloat(),
                        sectionHeaderViewBottom.toFloat(),
                        backgroundPaint
                    )
                    val baseLine = (sectionHeaderViewBottom - textOffset).toFloat()
                    canvas.drawText(sectionName, left + textPaddingLeft.toFloat(), baseLine, textPaint)
                }
            }
            preKey = key
        }
    }

    /**
     * Position 0 always counts as a head; any other position is compared with the previous
     * position's key.
     */
    private fun isSectionHead(position: Int): Boolean {
        return position == 0 || callback.getSectionKey(
            position - 1
        ) != callback.getSectionKey(position)
    }

    /**
     * Keys decide grouping and the "-1" sentinel; names are the header text, uppercased with the
     * default locale before drawing.
     */
    interface Callback2 {
        fun getSectionKey(position: Int): String
        fun getSectionName(position: Int): String
    }
}
