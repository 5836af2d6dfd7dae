/*
 * Builds a confirmation popup over the activity's content view and routes its button taps to an
 * optional listener. The sure and cancel buttons call the listener first and then close the popup,
 * while the close icon only closes it, with no callback. Callers construct it, set text on the
 * exposed views, then call show.
 */
package com.vellatra.poems.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.views.OverlayPopup

/**
 * 确认对话框。显示标题，内容，确定，取消和关闭按钮。
 */
class ConfirmDialog(private val activity: BaseActivity<*, *>, val listener: ConfirmDialogListener?) {
    /**
     * The activity's content view must be non-null at construction, or the !! throws.
     */
    private val dialog = OverlayPopup(activity.contentView!!, R.layout.layout_dialog_confirmation)
    private val dialogView = dialog.getContentLayout()
    val titleView: TextView = dialogView.findViewById(R.id.tvTitle)
    val contentView: TextView = dialogView.findViewById(R.id.tvContent)
    val sureView: TextView = dialogView.findViewById(R.id.tvSure)
    val cancelView: TextView = dialogView.findViewById(R.id.tvCancel)
    val   dividerView: View = dialogView.findViewById(R.id.vLine)
    private val closeView: ImageView = dialogView.findViewById(R.id.ivClose)



    interface ConfirmDialogListener {
        fun onSure()
        fun onCancel()
    }

    init {
        // Starts non-cancelable; setCancelable can change this later.
        dialog.setCancelable(false)


        sureView.setOnClickListener {
            listener?.onSure()
            dismiss()
        }

        cancelView.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        closeView.setOnClickListener {
            dismiss()
        }
    }

    fun hide(){
        dismiss()
    }

    /** 关闭窗口，不是隐藏  */
    fun dismiss() {
        // Guarded so repeated calls, including through hide, do nothing once closed.
        if (dialog.isShowing()) {
            dialog.dismiss()
        }
    }

    /** 显示窗口  */
    fun show() {
        if (!dialog.isShowing()) {
            dialog.show()
        }
    }

    fun setCancelable(isCancelable: Boolean) {
        dialog.setCancelable(isCancelable)
    }


}
