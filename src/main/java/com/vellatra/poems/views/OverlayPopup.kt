/*
 * Lays an inflated card over the current page inside a host ViewGroup, on a full-size LinearLayout
 * backdrop. The constructor picks the host, inflates the card into the backdrop, rounds and colors
 * the card, and wires taps so that a tap on the backdrop closes the overlay while cancelable. show
 * and dismiss add and remove the backdrop and make the status bar translucent each time. isShowing
 * depends only on whether the backdrop has a parent.
 */
package com.vellatra.poems.views

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.commonlibrary.baseapp.ActivityStack
import com.vellatra.commonlibrary.utils.ColorUtils
import com.vellatra.poems.R
import com.vellatra.poems.utils.StatusBarUtils2
import com.vellatra.poems.utils.ViewUtils

/**
 * 把一个布局像 Dialog 一样覆盖在页面上（自带半透明蒙层）。
 * - 通过 [container] 指定承载容器，默认取 view 所在的 content root。
 * - [contentLayout] 是填充了 [layoutResId] 布局的蒙层。
 * - 调用 [show] 才会真正添加到 View 树，调用 [dismiss] 从树中移除。
 */
class OverlayPopup(view: View, private val layoutResId:Int, private val container: ViewGroup? =null){
    private val parentView: View = view
    private var cancelable = true
    private var cornerRadius = SizeAdapter.dp2px(15f)
    private val parentGroup: ViewGroup

    private val backdrop = createBackdrop() //蒙层
    private val contentLayout: View

    init {
        parentGroup = container?:findContentRoot(view)
        val inflate = LayoutInflater.from(parentView.context)
        // Because attachToRoot is true, inflate returns the backdrop itself, so contentLayout and
        // backdrop are one view and the card root is its child 0.
        contentLayout = inflate.inflate(layoutResId, backdrop, true)
        setBackgroundRes(R.color.colorPrimary)
        backdrop.setOnClickListener { }
        contentLayout.setOnClickListener {
            if(isCancelable()) dismiss()
        }
    }

    /**
     * Walks up the parents and returns the android.R.id.content FrameLayout. If that is never met,
     * it falls back to the highest FrameLayout passed, and it throws when there is none.
     */
    private fun findContentRoot(view: View):ViewGroup{
        var node: View? = view
        var lastGroup:ViewGroup? = null

        while (node != null){
            if(node is FrameLayout){
                if(node.id == android.R.id.content){
                    return node //退到Activity根布局后停
                }
                lastGroup = node //未到根布局时记下最近的 FrameLayout 兜底
            }
            node = node?.parent as? View
        }
        return lastGroup?:throw NullPointerException()
    }

    private fun resolveColor(resId:Int) = ColorUtils.getColor(resId)

    /**
     * Runs from a field initializer, so it relies on parentView being declared above backdrop.
     */
    private fun createBackdrop(): LinearLayout =LinearLayout(parentView.context).also {
        lin-> lin.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        lin.setBackgroundColor(resolveColor(R.color.colorPrimaryDark))

    }

    fun addContent(view: View){
        parentGroup.addView(view)
    }

    fun getContentLayout() = contentLayout

    fun dismiss(){
        com.vellatra.poems.views.ViewUtils.removeFromParent(contentLayout)
        ActivityStack.getInstance().currentActivity?.let {
            it ->  StatusBarUtils2.setTranslucentStatusBar(it)
        }
    }

    fun isCancelable() = cancelable

    fun isShowing() = contentLayout.parent != null

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setBackgroundRes(resId:Int){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return

        if(contentLayout is ViewGroup){
            val realLayout = contentLayout.getChildAt(0)
            realLayout.background = ViewUtils.createRoundedDrawable(resolveColor(resId), cornerRadius.toFloat())
            // A clickable card consumes its own taps, so only taps on the surrounding backdrop
            // reach the dismiss listener.
            realLayout.isClickable = true
        }
    }

    fun show(){
        // A second show while already attached does nothing.
        if(isShowing())return
        if(contentLayout != null){
            val parent = contentLayout.parent
            if(parent != null && parent is ViewGroup){
                parent.removeView(contentLayout)
            }
            contentLayout.tag = this
            addContent(contentLayout)
        }

    ActivityStack.getInstance().currentActivity?.let {
        StatusBarUtils2.setTranslucentStatusBar(it)
    }
    }
}
