/*
 * Shows the app name and version and handles taps on four rows. Two rows open fixed web pages, one
 * opens a registration page, and the update row asks the server for the latest version and passes
 * the result to UpdateApkManager. One ViewClickHandler instance serves all four rows and picks the
 * action by view id. The update request is composed with RxTransformers.ioToMainThread(), and its
 * Disposable is handed to rxManager. On success, missing or literal "null" fields are turned into
 * defaults before HomeModel.AppVersion is built.
 */
package com.vellatra.poems.activity.app

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.vellatra.poems.R
import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.commonlibrary.utils.AppUtils
import com.vellatra.poems.R.id
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.compat.legacy.AboutPresenter
import com.vellatra.poems.model.app.AboutModel
import com.vellatra.poems.model.app.AppRelatedModel.AppUpdateBean
import com.vellatra.poems.model.app.HomeModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.navigation.UpdateApkManager
import com.vellatra.poems.network.api.PoemsApiClient
import com.vellatra.poems.subscriber.TokenErrorSubscriber
import com.vellatra.poems.view.MessageView
import io.reactivex.disposables.Disposable

class AboutActivity : BaseActivity<AboutPresenter, AboutModel>(), MessageView {
    /**
     * One shared handler instance is attached to all four rows in loadData, so each tap is told
     * apart only by the view's id.
     */
    private val clickListener = SingleClickHandler()

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    public override fun bindViews() {

    }

    public override fun setListeners() {
        setTitle("关于")
        // The label joins the app name and version name with " V", e.g. name "Poems" and version
        // "2.1.0" give "Poems V2.1.0".
        val appName = resources.getString(R.string.app_name)
        val versionName = AppUtils.getVersionName()
        val tvVersion: TextView = findViewById(id.tvVersion)
        tvVersion.text = "$appName V$versionName"
    }

    public override fun loadData() {
        // Each row gets the same clickListener, so adding a row also needs a matching branch in
        // onViewClicked.
        findViewById<RelativeLayout>(id.rlYSZC).setOnClickListener(clickListener)
        findViewById<RelativeLayout>(id.rlFWXY).setOnClickListener(clickListener)
        findViewById<RelativeLayout>(id.rlUpdate).setOnClickListener(clickListener)
        findViewById<LinearLayout>(id.llBA).setOnClickListener(clickListener)
    }

    public override fun initData() {
        presenter?.attach(this, model)
    }

    private inner class SingleClickHandler : ViewClickHandler() {
        override fun onViewClicked(view: View) {
            // url starts empty and is set only in the branches that open a page; a view with any
            // other id matches no branch and nothing happens.
            var url = ""
            when (view.id) {
                id.rlFWXY -> {
                    url = "http://docs.example/static/app/service.html"
                    ActivityNavigator(this@AboutActivity).openWebview(url)
                }
                id.rlYSZC -> {
                    url = "http://docs.example/static/app/private.html"
                    ActivityNavigator(this@AboutActivity).openWebview(url)
                }
                id.rlUpdate -> {
                    checkUpdate()
                }
                id.llBA -> {
                    url = "https://beian.miit.gov.cn"
                    ActivityNavigator(this@AboutActivity).openWebview(url)
                }
            }
        }
    }

    fun checkUpdate() {
        // Requests the app version and maps the response to its data field, an AppUpdateBean.
        val api =
            PoemsApiClient
                .getPlainApi(9)
                .requestAppVersion()
                .map { it.data }
        // onFinish and onFailure are empty, so a failed check shows nothing from this class
        // itself.
        api.compose(RxTransformers.ioToMainThread()).subscribe(object :
            TokenErrorSubscriber<AppUpdateBean>(this@AboutActivity,true) {
            override fun onFinish() {

            }

            override fun onFailure(message: String, messageCode: String) {

            }

            override fun onStart(d: Disposable) {
                // The Disposable is kept by rxManager only when rxManager is not null.
                rxManager?.addSubscription(d)
            }

            override fun onSuccess(appUpdateBean: AppUpdateBean) {
                // Null fields fall back to defaults: version and url become "", and isShow becomes
                // false.
                val version = appUpdateBean.version ?: ""
                val url = appUpdateBean.url ?: ""
                val isShow = appUpdateBean.isShow ?: false
                var force = appUpdateBean.forceVersion ?: ""
                // A literal string "null" is treated the same as a missing value, so forceVersion
                // "null" becomes "".
                force = if (force == "null") "" else force
                var tips = appUpdateBean.msg ?: ""
                tips = if (tips == "null") "" else tips
                val appVersion = HomeModel.AppVersion(
                    version, url, true,
                    isShow, force, tips
                )
                UpdateApkManager.attach(this@AboutActivity).checkVersion(appVersion, false,false)
            }
        })
    }
}
