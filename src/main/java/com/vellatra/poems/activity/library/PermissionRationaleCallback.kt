/*
 * Dialog callback that opens the app's settings on confirm and does nothing on cancel.
 */
package com.vellatra.poems.activity.library

import com.vellatra.poems.callback.PermissionHelper
import com.vellatra.poems.utils.AppUtils

internal class PermissionRationaleCallback : PermissionHelper.PermissionCallback {
    override fun onConfirm() {
        AppUtils.openAppSettings()
    }

    override fun onCancel() {
    }
}
