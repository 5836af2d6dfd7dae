/*
 * Keeps one process-wide manager that builds, shows and tracks confirm dialogs. buildDialog sets a
 * ConfirmDialog's texts and buttons, then showDialog displays it and records it under its
 * activity, so dismissDialog can later hide that activity's dialog. The shared cancelable flag is
 * rewritten on every instance lookup and is read only by createOptionDialog; confirm dialogs take
 * cancelability from their own argument.
 */
package com.vellatra.poems.navigation

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.dialog.ConfirmDialog
import com.vellatra.poems.dialog.ConfirmDialog.ConfirmDialogListener
import com.vellatra.poems.dialog.DownloadDialog
import com.vellatra.poems.dialog.DownloadDialog.UpdateDialogListener
import java.util.HashMap

/**
 * 管理各Activity弹出的dialog
 */
class DialogManager private constructor(){
    /**
     * Holds at most one dialog per activity: registering another for the same activity replaces
     * the entry without hiding the earlier dialog.
     */
    private val dialogs: HashMap<Activity, ConfirmDialog> = HashMap<Activity, ConfirmDialog>()

    companion object {
        // Reading instance resets this to true, and getInstanceCancelable(false) sets it to false
        // until the next lookup.
        private var cancelable = true

        @get:JvmName("instance")
        val instance: DialogManager
            get() = getInstanceCancelable(true)

        fun getInstance(): DialogManager = instance

        fun getInstanceCancelable(isCancelable: Boolean): DialogManager {
            cancelable = isCancelable
            return DialogManager.SingletonHolder.instance
        }
    }

    private object SingletonHolder {
        val instance = DialogManager()
    }


    private fun showDialog(activity: Activity?, cancelable: Boolean, dialog: ConfirmDialog) {
        // A null or finishing activity gets no dialog shown and nothing registered, so buildDialog
        // still returns an unshown dialog.
        if (activity != null && !activity.isFinishing) {
            dialog.setCancelable(cancelable)
            dialog.show()
            registerDialog(activity, dialog)
        }
    }

    fun dismissDialog(activity: Activity) {
        // Hides the activity's recorded dialog and drops the entry; an unknown activity leaves the
        // map unchanged.
        if (!dialogs.isEmpty()) {
            val dialog = dialogs[activity]
            dialog?.hide()
            dialogs.remove(activity)
        }
    }

    fun onActivityDestroy(activity: Activity) {
    }

    fun createDialog(
        activity: Activity,
        title: String,
        content: String?,
        hasCancel: Boolean,
        cancelable: Boolean,
        listener: ConfirmDialogListener?,
        sureStr: String
    ): ConfirmDialog? {
        return buildDialog(activity, title, content, hasCancel, cancelable, listener, sureStr, "")
    }

    fun buildDialog(
        activity: Activity?,
        title: String,
        content: String?,
        hasCancel: Boolean,
        cancelable: Boolean,
        listener: ConfirmDialogListener?,
        sureStr: String = "",
        cancelStr: String = ""
    ): ConfirmDialog {
        // The activity must be a non-null BaseActivity; this line runs before the try, so a null
        // or other activity throws to the caller instead of being caught.
        val dialog = ConfirmDialog(activity!! as BaseActivity<*, *>, listener)
        try {
            // Empty content or title hides that view; the text is still assigned below, so the
            // view is hidden, not cleared.
            if (TextUtils.isEmpty(content)) {
                val contentView = dialog.contentView
                if (contentView != null) {
                    contentView.visibility = View.GONE
                }
            }
            if (TextUtils.isEmpty(title)) {
                val titleView = dialog.titleView
                if (titleView != null) {
                    titleView.visibility = View.GONE
                }
            }
            val titleView = dialog.titleView
            if (titleView != null) {
                titleView.text = title
            }
            val contentView = dialog.contentView
            if (contentView != null) {
                contentView.text = content
            }
            // Empty labels leave the dialog's default button text in place.
            if (!TextUtils.isEmpty(sureStr)) {
                val sureView = dialog.sureView
                if (sureView != null) {
                    sureView.text = sureStr
                }
            }
            if (!TextUtils.isEmpty(cancelStr)) {
                val cancelView = dialog.cancelView
                if (cancelView != null) {
                    cancelView.text = cancelStr
                }
            }
            // The divider follows the cancel button, so a dialog without cancel shows only the
            // sure button with no separator.
            if (hasCancel) {
                val cancelView = dialog.cancelView
                if (cancelView != null) {
                    cancelView.visibility = View.VISIBLE
                }
                val dividerView = dialog.dividerView
                if (dividerView != null) {
                    dividerView.visibility = View.VISIBLE
                }
            } else {
                val cancelView = dialog.cancelView
                if (cancelView != null) {
                    cancelView.visibility = View.GONE
                }
                val dividerView = dialog.dividerView
                if (dividerView != null) {
                    dividerView.visibility = View.GONE
                }
            }
            showDialog(activity, cancelable, dialog)
        } catch (e: Exception) {
            // Any failure while configuring or showing is logged and the dialog is returned
            // anyway, possibly unshown and unregistered.
            e.printStackTrace()
        }
        return dialog
    }


    fun createOptionDialog(
        activity: Activity, hasCancel: Boolean,
        onClickListener: UpdateDialogListener
    ): DownloadDialog? {
        // Uses the shared cancelable flag but is neither shown nor registered; showing it is left
        // to the caller.
        val dialog = DownloadDialog(activity as BaseActivity<*, *>, hasCancel, onClickListener)
        dialog.setCancelable(cancelable)
        return dialog
    }

    fun registerDialog(activity: Activity, dialog: ConfirmDialog) {
        dialogs.put(activity, dialog)
    }

}
