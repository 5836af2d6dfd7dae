/*
 * Shows a download progress popup over the activity's content view, with a title, message,
 * NumberProgressBar and two buttons whose taps go to an optional listener. Cancel notifies the
 * listener and closes the popup; sure notifies it and closes the popup only when autoDismiss is
 * set. Because show disables both buttons, callers must call setButtonsEnabled(true) before the
 * user can tap either one.
 */
package com.vellatra.poems.dialog

import android.widget.TextView
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.views.NumberProgressBar
import com.vellatra.poems.views.OverlayPopup

/**
 * 下载进度框。显示进度条，确定，取消。可以选择监听按钮点击。
 */
class DownloadDialog(
    private val activity: BaseActivity<*, *>,
    private val autoDismiss: Boolean,
    val listener: UpdateDialogListener?
) {
    private val dialog = OverlayPopup(activity.contentView!!, R.layout.layout_dialog_download)
    private val dialogView = dialog.getContentLayout()
    val titleView: TextView = dialogView.findViewById(R.id.tvTitle)
    val sureView: TextView = dialogView.findViewById(R.id.tvSure)
    val cancelView: TextView = dialogView.findViewById(R.id.tv_cancel)
    val contentView: TextView = dialogView.findViewById(R.id.tvContent)
    val progressBar: NumberProgressBar = dialogView.findViewById(R.id.progress_bar)

    fun setCancelable(isCancelable: Boolean) {
        dialog.setCancelable(isCancelable)
    }

    interface UpdateDialogListener {
        fun onSure()
        fun onCancel()
    }

    init {
        dialog.setCancelable(false)


        sureView.setOnClickListener {
            listener?.onSure()
            // With autoDismiss false the popup stays open after sure, so the listener or caller
            // has to dismiss it.
            if (autoDismiss) {
                dismiss()
            }
        }
        cancelView.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    /** 关闭窗口，不是隐藏  */
    fun dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss()
        }
    }

    /**
     * 控制按钮的状态
     *
     * @param enable true 可用，false 不可用
     */
    fun setButtonsEnabled(enable: Boolean) {
        cancelView.setEnabled(enable)
        sureView.setEnabled(enable)
        // Swaps each button's background between the selected and unselected drawables to match
        // the enabled flag.
        cancelView.setBackground(activity.resources.getDrawable(
            if (enable) R.drawable.bg_dialog_button_selected else R.drawable.bg_dialog_button_unselect
        ))
        sureView.setBackground(activity.resources.getDrawable(
            if (enable) R.drawable.bg_dialog_button_selected else R.drawable.bg_dialog_button_unselect
        ))
    }

    /** 显示窗口  */
    fun show() {
        if (!dialog.isShowing()) {
            dialog.show()
            // Runs only when the popup was not already showing, so calling show again while it is
            // open leaves the buttons as they are.
            setButtonsEnabled(false)
        }
    }


}
