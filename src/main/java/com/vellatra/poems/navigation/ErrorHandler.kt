/*
 * Turns a server error (message and code) into a non-cancelable confirm dialog on the given
 * activity, choosing buttons by code and the retry flag; one lazily created shared instance serves
 * all callers.
 */
package com.vellatra.poems.navigation

import android.app.Activity
import com.vellatra.poems.dialog.ConfirmDialog.ConfirmDialogListener
import com.vellatra.poems.model.CommonModel

class ErrorHandler private constructor() {

    companion object Companion {
        /**
         * SYNCHRONIZED makes the first getInstance call from any thread create the single instance
         * exactly once.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { return@lazy ErrorHandler() }
        fun getInstance(): ErrorHandler {
            return lazyInstance.value
        }
    }

    fun showErrorMsg(activity: Activity, errorMsg: CommonModel.ErrorMsg, retryable: Boolean) {
        val msg = errorMsg.msg
        val msgCode = errorMsg.msgCode
        var content: String
        // Codes compare as strings: "202" gets a login-expired dialog with only a login button;
        // any other code, null included, takes the else branch.
        when(msgCode){
            "202" ->{
                // An absent or empty server message falls back to a fixed login-expired text.
                content = if (msg == null || msg.length == 0) "登录过期，请重新登录。" else msg
                DialogManager.instance.buildDialog(
                    activity,
                    "温馨提示",
                    content,
                    false,
                    false,
                    object:ConfirmDialogListener{
                        override fun onCancel() {
                        }
                        override fun onSure() {
                        }
                    },"登录"
                )
            }
            else ->{
                content = if (msg == null || msg.length == 0) "未知错误" else msg
                // Retryable errors show reload and close buttons, and close finishes the activity;
                // otherwise a single confirm button is shown.
                if (retryable) {
                    DialogManager.instance.buildDialog(
                        activity,
                        "温馨提示",
                        content,
                        true,
                        false,
                        object:ConfirmDialogListener{
                            override fun onCancel() {
                                activity.finish()
                            }
                            override fun onSure() {
                            }
                        }, "重新加载", "关闭")
                } else {
                    DialogManager.instance.buildDialog(activity,
                        "温馨提示",
                        content,
                        false,
                        false,
                        object:ConfirmDialogListener{
                            override fun onCancel() {
                            }
                            override fun onSure() {
                            }
                        }, "确认")
                }

            }
        }

    }

}
