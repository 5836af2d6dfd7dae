/*
 * Shows text cut to a fixed number of lines under a red label that switches between expanded and
 * collapsed on a tap. bind fills the TextViews and waits one layout pass to read the real line
 * count. It then hands the text to the expand extension to shorten it or show it whole. A tap
 * flips isClosed, notifies the listener and calls bind again with the same text.
 */
package com.vellatra.poems.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.vellatra.commonlibrary.utils.ColorUtils
import com.vellatra.poems.R

class CollapseAndExpandTextView(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    private val mView: View
    var isClosed = true
    private var listener: OnToggleListener? = null
    private val expandText = "展开"
    private val collapseText ="收起"
    init {
        this.orientation = VERTICAL
        // With this as root, the layout is attached and this view itself is returned, so every
        // findViewById on mView searches this view's children.
        mView = LayoutInflater.from(context).inflate(R.layout.view_collapse_expand_text, this)
    }

    fun bind(text:String, defaultMaxLine:Int, listener: OnToggleListener?){
        this.listener = listener
        val view = mView.findViewById<TextView>(R.id.tvContent)

        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val lineCount: Int = mView.findViewById<TextView>(R.id.tvContent).lineCount
                mView.findViewById<TextView>(R.id.tvContent).viewTreeObserver.removeGlobalOnLayoutListener(this)
                mView.findViewById<TextView>(R.id.tvContent).viewTreeObserver.removeOnGlobalLayoutListener(this)
                mView.findViewById<TextView>(R.id.tvContent).text = text
                // For example, 5 measured lines with defaultMaxLine 3 show in full only once
                // isClosed is false, while 2 lines always show in full.
                val showFull = lineCount <= defaultMaxLine || !isClosed
                mView.findViewById<TextView>(R.id.tvContent).expand(defaultMaxLine, text, showFull)
            }
        })
        mView.findViewById<TextView>(R.id.tvContent).text = text
        mView.findViewById<TextView>(R.id.tvAll).text = if (isClosed) expandText else collapseText
        mView.findViewById<TextView>(R.id.tvAll).setTextColor(ColorUtils.getColor(R.color.color_text_important_red))
        mView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                isClosed = !isClosed
                if(isClosed){
                    listener?.onCollapse()
                }else{
                    listener?.onExpand()
                }
                // Each rebind adds a fresh one-shot layout listener and replaces this click
                // listener.
                bind(text, defaultMaxLine, this@CollapseAndExpandTextView.listener)
            }
        })
    }

    interface OnToggleListener{
        fun onExpand()
        fun onCollapse()
    }

}
