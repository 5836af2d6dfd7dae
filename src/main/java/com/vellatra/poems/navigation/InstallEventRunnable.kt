/*
 * Posts the update result tag on RxBus with the install label when run.
 */
package com.vellatra.poems.navigation

import com.vellatra.commonlibrary.baserx.RxBus

object InstallEventRunnable : Runnable {
    override fun run() {
        RxBus.getInstance().post("update_version_interrupt_or_completed","安装")
    }
}
