/*
 * Screen helpers. One looks up a platform dimension in the internal resource class by field name
 * and converts it to pixels. The other reports whether the display's real height is larger than
 * the height available to the app.
 */
package com.vellatra.poems.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {

     /**
      * Reads the resource id by reflection from com.android.internal.R.dimen. A missing class or
      * field throws, as does toInt on a value that is not a number.
      */
     fun getSystemDimenPixelSize(context: Context, dimen: String): Int {
        val clazz = Class.forName("com.android.internal.R\$dimen")
        val obj = clazz.newInstance()
        val resId = clazz.getField(dimen).get(obj).toString().toInt()
        return context.resources.getDimensionPixelSize(resId)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun hasNavigationBar(windowManager: WindowManager): Boolean {
        val display = windowManager.defaultDisplay
        val realMetrics = DisplayMetrics()
        display.getRealMetrics(realMetrics)
        val realHeight = realMetrics.heightPixels
        val appMetrics = DisplayMetrics()
        display.getMetrics(appMetrics)
        val appHeight = appMetrics.heightPixels
        // Any positive gap between the real height and the app height gives true, whatever takes
        // up that space.
        return (realHeight - appHeight) > 0
    }
}
