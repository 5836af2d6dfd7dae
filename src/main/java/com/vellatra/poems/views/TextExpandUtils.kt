package com.vellatra.poems.views

import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * @receiver 文本控件
 * @param maxLines 文本显示行数
 * @param originText 文本
 * @param showFull 是否已经是最大显示行数
 * @param onToggle 文本设置完成后回调, [Boolean]==true 代表未显示全部内容
 */
fun TextView.expand(maxLines:Int, originText:String, showFull:Boolean, onToggle: ((Boolean) -> Unit)? = null){
    // Empty text returns here, leaving the current text unchanged, and onToggle is never called.
    if (TextUtils.isEmpty(originText)) {
        return
    }
    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            val textView = this@expand

            val shownText : CharSequence = if (!showFull){
                val paddingLeft = textView.paddingLeft
                val paddingRight = textView.paddingRight
                val paint = textView.paint

                // 宽度
                val width = (textView.width - paddingLeft - paddingRight) * maxLines - textView.textSize * 6
                // maxLines multiplies the width. For example, 300px usable width × 3 lines −
                // 14px × 6 = 816px, so six characters' room is kept free after the ellipsis.
                val ellipsized = TextUtils.ellipsize(originText, paint, width, TextUtils.TruncateAt.END)

                // A new builder is made only when ellipsize actually cut the text.
                if (ellipsized.length < originText.length) SpannableStringBuilder(ellipsized.toString()) else originText

            }else{
                originText
            }

            textView.text = shownText

            // 回调是否未显示全部内容
            onToggle?.invoke(shownText.length < originText.length)
            // Removing the listener makes this run once. The method was renamed at API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this@expand.viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                this@expand.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }

    })
}
