/*
 * Draws a spinning loading ring. Each frame, drawProgress advances an arc that grows and then
 * shrinks, plus a steady rotation. It paints the arc as a wedge into a reused offscreen bitmap,
 * erases the wedge's centre and copies the bitmap onto the view. onDraw then calls invalidate, so
 * every drawn frame schedules the next.
 */
package com.vellatra.poems.views.material

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet

import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.commonlibrary.commonwidget.BaseView

/**
 * circle_progress
 */
class TLCircleProgress : BaseView {

    /**
     * The grow and shrink steps below use sweepStep as the step size and max as the longest sweep, both
     * in degrees per frame.
     */
    internal var arcStart = 0
    /**
     * Grows by 4 degrees each frame without wrapping; canvas.rotate accepts any angle, so the spin
     * simply continues past 360.
     */
    internal var rotateAngle = 0f

    /**
     * Start angle of the current cycle. The arc grows only while arcStart equals it, and it jumps
     * forward to arcStart when a cycle ends.
     */
    internal var cycleStart = 0
    /**
     * Created on the first frame from that frame's canvas size, then reused with canvasTemp for
     * every later frame.
     */
    var bitmap: Bitmap? = null
    var canvasTemp: Canvas? = null
    /**
     * Arc color, changed only through setBackgroundColor.
     */
    internal var backgroundColor = Color.parseColor(defaultColor)
    internal var arcSweep = 1
    val paintMain = Paint()
    val paint = Paint()
    val transparentPaint = Paint()
    val porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    val defaultHeight = SizeAdapter.dp2px(15f)
    val defaultWidth = SizeAdapter.dp2px(15f)
    internal var max = 290f
    internal var sweepStep = 7
    var outCircleWidth = dpToPx(4f)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributes(attrs)
    }

    private fun drawProgress(canvas: Canvas) {

        // The arc grows up to max, then shrinks while its start angle advances; the view keeps rotating
        if (arcStart == cycleStart) {
            arcSweep += sweepStep
        }
        if (arcSweep >= max || arcStart > cycleStart) {
            arcStart += sweepStep
            arcSweep -= sweepStep
        }
        // With sweepStep 7 and max 290, the sweep grows 1, 8, … 295 over 42 frames. Then 42 shrink
        // steps bring the start to cycleStart + 294 and the sweep back to 1, and that start becomes
        // the next cycleStart.
        if (arcStart > cycleStart + max) {
            cycleStart = arcStart
            arcStart = cycleStart
            arcSweep = 1
        }

        rotateAngle += 4f
        canvas.rotate(rotateAngle, (width / 2).toFloat(), (height / 2).toFloat())
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        }
        if (canvasTemp == null) {
            canvasTemp = Canvas(bitmap!!)
        }

        // Wipes the whole bitmap so the previous frame's wedge does not remain under the new one.
        canvasTemp?.drawColor(0, PorterDuff.Mode.CLEAR)

        paint.isAntiAlias = true
        paint.color = backgroundColor
        // useCenter is true, so this fills a pie wedge reaching the centre rather than stroking a
        // thin arc.
        canvasTemp?.drawArc(
            RectF(0f, 0f, width.toFloat() - 1, height.toFloat() - 1),
            arcStart.toFloat(), arcSweep.toFloat(),
            true, paint
        )

        transparentPaint.isAntiAlias = true
        transparentPaint.color = resources.getColor(android.R.color.transparent)
        transparentPaint.xfermode = porterDuffXfermode

        // CLEAR erases the wedge's inner disc and leaves a band outCircleWidth thick. For example,
        // with height 60 px and outCircleWidth 12 px, the hole has radius 30 - 12 = 18 px.
        canvasTemp?.drawCircle(
            (width / 2).toFloat(),
            (height / 2).toFloat(),
            (height / 2 - outCircleWidth).toFloat(),
            transparentPaint
        )

        // Drawn under the rotation set above, so the ring turns about the view centre.
        canvas.drawBitmap(bitmap!!, 0f, 0f, paintMain)
    }

    private fun dpToPx(dp: Float): Int {
        return SizeAdapter.dp2px(dp)
    }

    override fun onDraw(canvas: Canvas) {
        // While width or height is zero, nothing is drawn and no next frame is requested.
        if (this.height > 0 && this.width > 0) {
            super.onDraw(canvas)
            drawProgress(canvas)
            invalidate()
        }
    }

    protected fun setAttributes(attrs: AttributeSet) {
        // A reference such as @color/x yields its resource id. Otherwise the value is read as a
        // raw color int, with -1 meaning absent and falling back to white. An explicit opaque
        // white also reads as -1 but gets the same white.
        val backgroundRes =
            attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1)
        // This local shadows the property; the property changes only through the
        // setBackgroundColor call below.
        var backgroundColor: Int
        if (backgroundRes != -1) {
            backgroundColor = resources.getColor(backgroundRes)
        } else {
            backgroundColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1)
            if (backgroundColor == -1) {
                backgroundColor = Color.parseColor(defaultColor)
            }
        }
        setBackgroundColor(backgroundColor)
    }

    override fun setBackgroundColor(background: Int) {
        // The view's real background is always made transparent, and the requested color is used
        // for the arc instead.
        super.setBackgroundColor(resources.getColor(android.R.color.transparent))
        if (isEnabled) {
            previousBackgroundColor = backgroundColor
        }
        this.backgroundColor = background
    }

    companion object {

        private val defaultColor = "#ffffff"
    }
}
