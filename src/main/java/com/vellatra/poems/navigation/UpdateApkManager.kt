/*
 * Drives the in-app upgrade flow from a version check through download to install. checkVersion
 * stores the server's version record and either posts an RxBus result tag or shows a confirm
 * dialog through showErrorDialog. Confirming opens a DownloadDialog, registers downloadListener
 * for the package URL and starts the download. Progress and completion callbacks update the shared
 * dialog field on the UI thread, and its sure button launches InstallActivity. The singleton keeps
 * appVersion, notifyEvent and a weak activity reference, so attach and checkVersion must run
 * before any dialog callback reads them.
 */
package com.vellatra.poems.navigation

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.dalvalio.ui.extension.formatToPoint
import com.vellatra.commonlibrary.utils.Utils
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.commonlibrary.utils.ThreadUtils
import com.vellatra.commonlibrary.baseapp.ActivityStack
import com.vellatra.commonlibrary.baserx.RxBus
import com.vellatra.poems.MainApplication
import com.vellatra.poems.R
import com.vellatra.poems.activity.app.AboutActivity
import com.vellatra.poems.activity.app.InstallActivity
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.base.PoemsBaseActivity
import com.vellatra.poems.dialog.ConfirmDialog
import com.vellatra.poems.dialog.DownloadDialog
import com.vellatra.poems.model.app.HomeModel
import com.vellatra.poems.utils.AppVersionUtils
import com.vellatra.poems.utils.DownloadUtils
import com.vellatra.poems.utils.InstallUtils
import com.vellatra.poems.utils.SpUtils
import com.vellatra.poems.utils.ToastHelper
import com.vellatra.progress.ProgressListener
import com.vellatra.progress.ProgressManager
import com.vellatra.progress.body.ProgressInfo
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.WeakReference

/**
 * One shared instance whose fields persist between checks, so each checkVersion call overwrites
 * the previous version record and event flag.
 */
class UpdateApkManager private constructor() {

    /**
     * When true, outcomes of the flow are posted on RxBus under the
     * "update_version_interrupt_or_completed" tag; when false those posts are skipped.
     */
    private var notifyEvent = false
    private var dialog: DownloadDialog? = null
    /**
     * Set by checkVersion; the callbacks below dereference it with !!, so they assume checkVersion
     * ran first.
     */
    private var appVersion: HomeModel.AppVersion? = null
    /**
     * Weak so the manager does not hold a finished activity; each use skips or returns when the
     * activity has been collected.
     */
    private var activityRef: WeakReference<BaseActivity<*, *>>? = null
    private var progressInfo: ProgressInfo? = null

    companion object {
        private val instance = UpdateApkManager()

        fun getInstance(): UpdateApkManager {
            return instance
        }

        /**
         * A null activity leaves the previous reference in place; the same singleton is returned
         * either way.
         */
        fun attach(activity: BaseActivity<*, *>?): UpdateApkManager{
            activity?.run {
                instance.activityRef = WeakReference<BaseActivity<*,*>>(this)
            }
            return getInstance()
        }

    }

    private val downloadListener = object : ProgressListener{
        override fun onError(id: Long, e: Exception?) {
            ThreadUtils.runOnUiThread {
                e?.run {
                    LogUtils.log(activityRef?.get()?.javaClass?.simpleName,"安装包下载失败："+e.message)
                }
                if (e != null && e is FileNotFoundException){
                    ToastHelper.showToastLong(activityRef?.get(),"安装包下载失败：您未授权文件读写权限")
                }
                dialog?.dismiss()
                // Reuses the confirm dialog so the user can retry the download or take its cancel
                // path.
                showErrorDialog("下载失败","最新版本安装包下载失败，请重新下载")
            }
        }

        override fun onProgress(progressInfo: ProgressInfo) {
            // The first callback seeds the stored snapshot.
            if (this@UpdateApkManager.progressInfo==null){
                this@UpdateApkManager.progressInfo = progressInfo
            }
            // ignore progress of an earlier request
            if (progressInfo.id<this@UpdateApkManager.progressInfo!!.id){
                return
            }
            // Example: with stored id 5, an incoming id 6 replaces it; an incoming id 5 keeps the
            // stored object, whose fields are read below.
            if (progressInfo.id>this@UpdateApkManager.progressInfo!!.id){
                this@UpdateApkManager.progressInfo = progressInfo
            }
            // Values are copied before posting to the UI thread so the Runnable uses this
            // callback's numbers.
            val percent = this@UpdateApkManager.progressInfo!!.percent
            val currentBytes = this@UpdateApkManager.progressInfo!!.currentbytes
            val contentLength = this@UpdateApkManager.progressInfo!!.contentLength
            ThreadUtils.runOnUiThread {
                dialog?.contentView?.run {
                    val sb = StringBuffer()
                    // Bytes become megabytes by dividing by 1024 twice, e.g. 5242880 bytes gives
                    // 5.0 before formatToPoint(2).
                    val currentProgress =  (currentBytes/1024f/1024f).toString().formatToPoint(2) +  "M/" + (contentLength/1024f/1024f).toString().formatToPoint(2) + "M"
                    sb.append("已下载(")
                        .append(currentProgress)
                        .append(")")
                    text = sb.toString()
                }
                dialog?.progressBar?.run {
                    // Max and progress are both byte counts converted with toInt, so the bar
                    // fraction follows currentBytes/contentLength while both fit in an Int.
                    this.max = contentLength.toInt()
                }
                dialog?.progressBar?.run {
                    this.progress = currentBytes.toInt()
                }
            }

            LogUtils.logTag("UpdateApkManager","--Download-- "+percent +" %  "+ this@UpdateApkManager.progressInfo!!.speed +" byte/s  "+ this@UpdateApkManager.progressInfo.toString())
            if (this@UpdateApkManager.progressInfo!!.isFinish) {
                LogUtils.logTag("UpdateApkManager","--Download-- finish")
                ThreadUtils.runOnUiThread {
                    dialog?.sureView?.run {
                        isEnabled = true
                    }
                    dialog?.cancelView?.run {
                        isEnabled = true
                    }
                    dialog?.setButtonsEnabled(true)

                    // a forced update can't be cancelled
                    if (shouldForceUpdate()){
                        // Runs after the enabling above, so for a forced update it overrides it on
                        // the cancel button only.
                        dialog?.cancelView?.run {
                            background = Utils.getApp().resources.getDrawable(R.drawable.bg_button_gray)
                            isEnabled = false
                        }
                    }

                }
            }
        }
    }

    /**
     * isShowClose comes from showErrorDialog's isIgnoreAble, which is false for a forced update.
     */
    private fun createUpdateDialog(activity: Activity,isShowClose: Boolean, version: String){
        dialog = DialogManager.getInstanceCancelable(false). createOptionDialog(activity,isShowClose,installListener)
        dialog?.titleView?.text = activity.getString(R.string.app_name)+" V"+version

        dialog?.show()
    }

    private fun shouldForceUpdate(): Boolean {
        // A null version record or limit passes an empty string to isCurrentVersionBelow.
        val limitVersion = appVersion?.limit?:""
        return AppVersionUtils.isCurrentVersionBelow(limitVersion)
    }

    private val installListener = object : DownloadDialog.UpdateDialogListener{
        override fun onCancel() {
            // Cancelling the download dialog only reports the event; it stores no skip preference.
            if(notifyEvent){
                RxBus.getInstance().post("update_version_interrupt_or_completed","取消安装")
            }
        }

        override fun onSure() {
            val intent = Intent(activityRef?.get(), InstallActivity::class.java)
            // Joins the download directory with apkName, the same name the download was written
            // under after saveApkName.
            intent.putExtra("path", DownloadUtils.getDownloadDir() + File.separator  + MainApplication.getInstance().apkName)
            intent.putExtra("is_force_update", shouldForceUpdate())
            activityRef?.get()?.startActivity(intent)
            // The delayed event is posted only for a non-forced update with notifyEvent set.
            if(!shouldForceUpdate()&& notifyEvent){
                // Handler() binds to the calling thread's looper; InstallEventRunnable posts the
                // install label 500 ms later.
                Handler().postDelayed(InstallEventRunnable,500)
            }
        }

    }

    private fun showErrorDialog(title: String, msg: String) {
        // Without a version record there is nothing to download, so no dialog is shown.
        if(appVersion==null){
            return
        }
        val isIgnoreAble = !shouldForceUpdate()
        val activity = activityRef?.get()?:return
        // This label is also the switch in onCancel below, so changing its text means changing
        // those comparisons.
        val cancelStr = if (isIgnoreAble) "暂不更新" else "退出APP"
        DialogManager.getInstance().
        buildDialog(activity,title,msg,true,false, object :
            ConfirmDialog.ConfirmDialogListener {
            override fun onSure() {
                // Confirming clears any earlier skip choice, so a later home check prompts again
                // for this version.
                SpUtils.remove("selected_un_force_update")
                SpUtils.remove("un_force_update_version")
                createUpdateDialog(activity,isIgnoreAble,appVersion!!.version)
                // saveApkName runs before apkName is read for the download here and later for the
                // install path.
                MainApplication.getInstance().saveApkName()
                // Progress UI comes from downloadListener, registered here by URL; the
                // DownloadManager listener's own onProgress does nothing.
                ProgressManager.getInstance().addResponseListener(appVersion!!.url,downloadListener)

                DownloadManager().download(appVersion!!.url, MainApplication.getInstance().apkName,DownloadUtils.getDownloadDir(),object :DownloadManager.DownloadListener{
                    override fun onStart() {
                        LogUtils.logInfo("onStart","lmn")
                    }
                    override fun onProgress(
                        progress: Int,
                        written: Float,
                        totalLength: Float
                    ) {
                    }

                    // Completion shows total/total and sets the bar to 100 of 100, so it reads
                    // full whatever the last byte counts were.
                    override fun onComplete(localPath: String, totalLength: Float) {
                        LogUtils.logInfo("onFinish, localPath = $localPath","lmn")
                        ThreadUtils.runOnUiThread {
                        dialog?.contentView?.run {
                            val sb = StringBuffer()
                            val totalMegabytes = totalLength/1024f/1024f
                            val currentProgress =  (totalMegabytes).toString().formatToPoint(2) +  "M/" + (totalMegabytes).toString().formatToPoint(2) + "M"
                            sb.append("已下载(")
                                .append(currentProgress)
                                .append(")")
                            text = sb.toString()
                        }
                        dialog?.progressBar?.run {
                            this.max = 100
                        }
                        dialog?.progressBar?.run {
                            this.progress = 100
                        }
                            dialog?.sureView?.run {
                                isEnabled = true
                            }
                            dialog?.cancelView?.run {
                                isEnabled = true
                            }
                            dialog?.setButtonsEnabled(true)

                            // Same forced-update lock as in downloadListener, applied after the
                            // enabling above.
                            if (shouldForceUpdate()){
                                dialog?.cancelView?.run {
                                    background = Utils.getApp().resources.getDrawable(R.drawable.bg_button_gray)
                                    isEnabled = false
                                }
                            }

                        }

                    }

                    override fun onFailure() {
                        LogUtils.logInfo("onFailure","lmn")
                        ThreadUtils.runOnUiThread {
                            dialog?.dismiss()
                            showErrorDialog("下载失败","最新版本安装包下载失败，请重新下载")
                        }
                    }
                })

            }

            override fun onCancel() {
                // For a forced update, cancelling restarts the app instead of continuing on the
                // current version.
                if(cancelStr == "退出APP"){
                    ActivityStack.getInstance().restartApp(Utils.getApp(),false)
                }else if(cancelStr == "暂不更新"){
                    // Example: skipping version 2.1 stores "2.1" and true; a later non-forced home
                    // check for 2.1 then returns early at the preference test in checkVersion.
                    SpUtils.putString("un_force_update_version",appVersion!!.version)
                    SpUtils.putBoolean("selected_un_force_update",true)
                    if(notifyEvent){
                        RxBus.getInstance().post("update_version_interrupt_or_completed",cancelStr)
                    }
                }
            }

        }, "立即更新", cancelStr)
    }

    /**
     * isHome enables the skip-preference test; isNotifyEvent decides whether outcomes are posted
     * on RxBus.
     */
    fun checkVersion(appVersion: HomeModel.AppVersion,isHome: Boolean,isNotifyEvent: Boolean) {
        this.appVersion = appVersion
        this.notifyEvent = isNotifyEvent
        val version = appVersion.version
        var isShow = appVersion.isShow
        val msg = appVersion.msg
        val isFormal = appVersion.isFormal
        val simpleName = activityRef?.get()?.javaClass?.simpleName
        // the about page always shows the update prompt
        if (simpleName == AboutActivity::class.java.simpleName) {
            isShow = true
        }
        // Returns early only when on home, the user skipped before, the stored version equals this
        // one and the update is not forced.
        if (isHome && SpUtils.getBoolean("selected_un_force_update", false)
            && version == SpUtils.getStringWithDefault("un_force_update_version", "")
            && !shouldForceUpdate()
        ) {

            if(isNotifyEvent){
                RxBus.getInstance().post("update_version_interrupt_or_completed","之前选中过暂不升级")
            }
            return
        }
        val isNewVersion = AppVersionUtils.isNewerVersion(version)
        if (!isNewVersion) {
            // Only the about page shows a toast when the app is already current.
            if (activityRef?.get() is AboutActivity) {
                (activityRef?.get() as? PoemsBaseActivity)?.runCallbackOnUiThread {
                    ToastHelper.showToastShort(activityRef?.get(),"已经是最新版本了")
                }
            }
            if (isNotifyEvent) {
                RxBus.getInstance().post("update_version_interrupt_or_completed","已经是最新版本了")
            }
            LogUtils.log(UpdateApkManager::class.java.getName(), "have no new version , don't need to update")
        } else {
            // A prompt marked hidden is still shown when the update is forced.
            if (!isShow && !shouldForceUpdate()
            ) {
                if (isNotifyEvent) {
                    RxBus.getInstance().post("update_version_interrupt_or_completed","不需要提示更新")
                }
                LogUtils.log(
                    UpdateApkManager::class.java.getName(),
                    "have new version,but needn't to update"
                )
                return
            }
            LogUtils.log(UpdateApkManager::class.java.getName(), "have new version,need to update")
            InstallUtils.prepare()
            val title = "发现新版本$version"
            (activityRef?.get() as? PoemsBaseActivity)?.runCallbackOnUiThread {
                if (TextUtils.isEmpty(msg)) {
                    showErrorDialog(title, "发现新版本($version)，请确认下载")
                } else {
                    // Turns two-character backslash-n sequences in the server message into real
                    // line breaks.
                    val realMsg = msg.replace("\\n", "\n")
                    showErrorDialog(title, realMsg)
                }
            }

        }
    }

}
