/*
 * Static helpers on the ViewHelper companion: tint a drawable resource, hide the soft keyboard for
 * a view's window, and build filled rounded-rectangle drawables. createRoundedDrawable passes the
 * same radius for every corner to createRoundedDrawableWithRadii.
 */
package com.vellatra.poems.utils

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.vellatra.commonlibrary.utils.Utils

class ViewUtils {

    companion object ViewHelper {

        /**
         * mutate() gives this drawable its own state, so setting the color filter does not tint
         * other drawables loaded from the same resource. LightingColorFilter(color, color)
         * multiplies the source color by color and then adds color.
         */
        fun getTintedDrawable(resId: Int, color: Int):Drawable{
            val context = Utils.getApp()
            val resources = context.resources
            val icon = resources.getDrawable(resId).mutate()
            icon.colorFilter = LightingColorFilter(color, color)
            return icon
        }

        /**
         * 隐藏输入法
         */
        fun hideKeyboard(context: Context, parent: View?) {
            val manager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The input method service is looked up before this check. A null parent or an
            // inactive manager returns without hiding anything.
            if (parent == null) return
            if (!manager.isActive) return
            manager.hideSoftInputFromWindow(parent.windowToken, 0)
        }

        /**
         * RoundRectShape takes eight values, an x and a y radius for each corner, so radius 8f
         * rounds all four corners equally.
         */
        fun createRoundedDrawable(color: Int, radius: Float): Drawable {
            return createRoundedDrawableWithRadii(color,
                floatArrayOf(radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius))
        }

        fun createRoundedDrawableWithRadii(color: Int, radii: FloatArray?): Drawable {
            // Null inset and inner radii give a solid shape with no hole, and a null radii array
            // gives square corners.
            val r = RoundRectShape(radii, null, null)
            val shapeDrawable = ShapeDrawable(r)
            shapeDrawable.paint.color = color
            shapeDrawable.paint.style = Paint.Style.FILL
            return shapeDrawable
        }
    }
}
