/*
 * Root of the activity chain, built on AppCompatActivity. It logs lifecycle steps tagged with the
 * subclass's simple name and owns the system-bar colouring. onCreate makes the status bar
 * translucent, and applyStatusBarColor later colours the bars, which on Lollipop and later means
 * clearing that flag again. On KitKat it instead pads a supplied status-bar view and stretches a
 * bottom view over the navigation bar. Bar heights are read from system dimensions through
 * ScreenUtils.
 */
package com.vellatra.poems.base

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.vellatra.commonlibrary.utils.ColorUtils
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.R
import com.vellatra.poems.utils.ScreenUtils

open class PoemsBaseActivity : AppCompatActivity() {
    private val TAG = "PoemsBaseActivity"
    /**
     * The concrete subclass's simple name. MiddleBaseActivity matches it against a fixed name, so
     * renaming that subclass changes its window setup.
     */
    val activityName: String
        get() = javaClass.getSimpleName()

    private fun getStatusBarHeight(context: Context): Int {
        return ScreenUtils.getSystemDimenPixelSize(context, "status_bar_height")
    }

    private fun setStatusBarTint(statusBar: View?, toolbar: View?, color: Int) {
        val version = Build.VERSION.SDK_INT
        // KITKAT..KITKAT_WATCH covers API 19 and 20. On these versions the translucent flags are
        // set and views must make room for the bars themselves.
        if (version in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            val stLayoutParams = statusBar?.layoutParams
            val statusHeight = getStatusBarHeight(applicationContext)
            if (stLayoutParams != null) {
                // The view's height must be a fixed pixel size. It grows by the status bar height,
                // so 48 px plus a 72 px bar gives 120 px. The top padding grows by the same
                // amount, which keeps the content below the bar.
                stLayoutParams.height += statusHeight
                statusBar?.layoutParams = stLayoutParams
                statusBar?.setPadding(
                    statusBar.paddingLeft, statusBar.paddingTop + statusHeight,
                    statusBar.paddingRight, statusBar.paddingBottom
                )
                statusBar?.setBackgroundColor(color)
            }
            val btnLayoutParams = toolbar?.layoutParams
            if (btnLayoutParams != null && hasNavigationBar(windowManager)) { //有导航栏时底部控件的适配
                // The bottom view grows by the navigation bar height, but only when ScreenUtils
                // reports a navigation bar.
                var pxBtnHeight: Int = btnLayoutParams.height
                pxBtnHeight += getNavigationBarHeight(applicationContext)
                btnLayoutParams.height = pxBtnHeight
                toolbar?.layoutParams = btnLayoutParams
                toolbar?.setBackgroundColor(color)
            }
        } else if (version >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag added in onCreate would hide the colour set here.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.navigationBarColor = color
            window.statusBarColor = color
        }
    }

    /**
     * 获取当前屏幕的, navigation bar高度。
     */
    fun getNavigationBarHeight(context: Context): Int {
        return ScreenUtils.getSystemDimenPixelSize(context, "navigation_bar_height")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.i(TAG, "className = " + activityName + ",method = onCreate")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//4.4-5.0全透
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        //5.0以上半透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    override fun onStart() {
        super.onStart()
        LogUtils.i(TAG, "className = " + activityName + ",method = onStart")
    }

    override fun onRestart() {
        super.onRestart()
        LogUtils.i(TAG, "className = " + activityName + ",method = onRestart")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.i(TAG, "className = " + activityName + ",method = onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG, "className = " + activityName + ",method = onDestroy")
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun hasNavigationBar(windowManager: WindowManager): Boolean {
        return ScreenUtils.hasNavigationBar(windowManager)
    }

    fun applyStatusBarColor() {
        // Both views are null, so the KitKat branch changes nothing and only the Lollipop path has
        // an effect.
        setStatusBarTint(null, null, ColorUtils.getColor(R.color.mainColor))
    }

    fun runCallbackOnUiThread(callback: () -> Unit) {
        // runOnUiThread runs the callback at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread { callback() }
    }
}
