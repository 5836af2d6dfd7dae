package com.vellatra.poems.views

import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * @receiver 文本控件
 * @param widthRatio 文本显示行数
 * @param originText 文本
 * @param showFull 是否已经是最大显示行数
 * @param onToggle 文本设置完成后回调, [Boolean]==true 代表未显示全部内容
 */
fun TextView.expand(widthRatio:Int, originText:String, showFull:Boolean, onToggle: ((Boolean) -> Unit)? = null){
    // Empty text returns here, leaving the current text unchanged, and onToggle is never called.
    if (TextUtils.isEmpty(originText)) {
        return
    }
    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            val textView1 = this@expand

            val stringBuilder : CharSequence = if (!showFull){
                val paddingLeft = textView1.paddingLeft
                val paddingRight = textView1.paddingRight
                val paint = textView1.paint

                // 宽度
                val width = (textView1.width - paddingLeft - paddingRight) * widthRatio - textView1.textSize * 6
                // widthRatio acts as a line count. For example, 300px usable width × 3 lines −
                // 14px × 6 = 816px, so six characters' room is kept free after the ellipsis.
                val text1 = TextUtils.ellipsize(originText, paint, width, TextUtils.TruncateAt.END)

                // A new builder is made only when ellipsize actually cut the text.
                if (text1.length < originText.length) SpannableStringBuilder(text1.toString()) else originText

            }else{
                originText
            }

            textView1.text = stringBuilder

            // 回调是否未显示全部内容
            onToggle?.invoke(stringBuilder.length < originText.length)
            // Removing the listener makes this run once. The method was renamed at API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this@expand.viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                this@expand.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }

    })
}
