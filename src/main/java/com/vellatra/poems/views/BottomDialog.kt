/*
 * Gives subclasses an AlertDialog that sits at the bottom of the screen at full width and
 * wrap-content height, dimming what lies behind it. onCreate takes the view from createView, sets
 * it as the content, and only then rewrites the window attributes.
 */
package com.vellatra.poems.views

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.vellatra.poems.R

abstract class BottomDialog protected constructor(context: Context, themeResId:Int = R.style.AlphaTransparentDialog): AlertDialog(context,themeResId){
    init {
        val activity = context as Activity
    }

    private fun setupWindow(){
        val window: Window = getWindow()!!
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        // FLAG_DIM_BEHIND is what lets dimAmount take effect.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        // Plain assignment replaces every existing window flag, so only FLAG_DIM_BEHIND stays set.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        attributes.dimAmount = 0.5f
        window.attributes = attributes
    }

    /**
     * Called once per onCreate, before the window is adjusted; the returned view becomes the
     * dialog's entire content.
     */
    protected abstract fun createView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView: View = createView()
        setContentView(contentView)
        setupWindow()
    }
}
