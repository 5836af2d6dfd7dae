/*
 * Walks a view hierarchy: a depth-first search down from a root for views tagged with an
 * OverlayPopup, a climb up the parent chain to the content frame, and a visibility toggle.
 */
package com.dalvalio.ui.extension

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vellatra.poems.views.OverlayPopup

/**
 * 几个函数帮助寻找弹框
 * 1.如果View.tag 是 OverlayPopup，则回调该View
 * 2.如果View是ViewGroup，递归检查其子View
 */
fun findDialogView(rootView: View, cb: (View) -> Unit) {
    if (rootView.tag is OverlayPopup) {
        // A match is reported without searching its children, but siblings are still searched, so
        // cb may run several times.
        cb(rootView)
        return
    } else if (rootView is ViewGroup) {
        for (i in 0 until rootView.childCount) {
            val childView = rootView.getChildAt(i)
            findDialogView(childView, cb)
        }
    }
}

/**
 * 找到绘制应用的根布局
 * 1. 沿 parent 向上查找 id 为 android.R.id.content 的 FrameLayout，找不到则返回最外层的 FrameLayout
 */
fun findPoemsRootView(view: View?): ViewGroup? {
    var result: ViewGroup? = null
    var targetView = view
    while (true) {
        if (targetView is FrameLayout) {
            result = targetView
            // Without the content id, result holds the last FrameLayout passed, the outermost; it
            // stays null when none is found or view is null.
            if (targetView.id == android.R.id.content) {
                break
            }
        }
        // The climb ends at the first parent that is not a View.
        targetView = targetView?.parent as? View
        if (targetView == null) {
            break
        }
    }
    return result
}

fun View.show(isShow: Boolean) {
    // GONE, unlike INVISIBLE, frees the view's layout space.
    this.visibility = if (isShow) View.VISIBLE else View.GONE
}
