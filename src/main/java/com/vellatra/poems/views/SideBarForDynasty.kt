package com.vellatra.poems.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical index of dynasty names, one row each, top to bottom. Touching or sliding over a row
 * reports its name; the touched row is drawn highlighted until the finger lifts.
 */
class SideBarForDynasty(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    // Same names and order as AuthorPresenter.dynasties, the dynasties whose authors are listed.
    private val dynasties = arrayOf("唐", "宋", "元", "清", "当代", "周", "秦", "汉", "晋", "南北朝", "明", "商", "三国", "隋", "五代十国", "辽", "金")
    private var listener: ((String) -> Unit)? = null
    private var choose = -1
    private val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setOnTouchingLetterChangedListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowHeight = height.toFloat() / dynasties.size
        dynasties.forEachIndexed { i, name ->
            paint.textSize = textSize
            // Long names shrink to fit the bar's width.
            val w = paint.measureText(name)
            if (w > width && w > 0) paint.textSize = textSize * width / w
            paint.color = if (i == choose) Color.parseColor("#CEAD53") else Color.DKGRAY
            paint.isFakeBoldText = i == choose
            val y = rowHeight * i + rowHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(name, width / 2f, y, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val index = (event.y / height * dynasties.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                invalidate()
            }
            else -> if (index != choose && index in dynasties.indices) {
                choose = index
                listener?.invoke(dynasties[index])
                invalidate()
            }
        }
        return true
    }
}
