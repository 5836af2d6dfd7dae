/*
 * Opens the page named by the "url" intent extra in an X5WebView. bindViews reads the extras and
 * finishes the activity when no url was passed. setListeners logs the url, loads it into the web
 * view and gives the view focus.
 */
package com.vellatra.poems.activity.app

import android.text.TextUtils
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.compat.legacy.X5WebviewPresenter
import com.vellatra.poems.model.app.X5WebviewModel
import com.vellatra.poems.view.MessageView
import com.vellatra.poems.views.webview.X5WebView

class X5WebviewActivity : BaseActivity<X5WebviewPresenter,X5WebviewModel>(), MessageView {
    private var url = ""
    private var type = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_x5_webview
    }

    public override fun bindViews() {
        this@X5WebviewActivity.url = intent.getStringExtra("url") ?: ""
        intent.getBooleanExtra("isAllowDown", true)
        intent.getStringExtra("type")?.let {
            this@X5WebviewActivity.type = it
        }

        when (type) {
            "webview_permission" -> {

            }
        }
        // A null extra was already replaced by "", so this check catches both a missing and an
        // empty url.
        if(TextUtils.isEmpty(url)){
            finish()
        }
    }

    public override fun setListeners() {
        setTitle("诗词之旅")
        LogUtils.log("X5WebviewActivity", "url = $url")
        findViewById<X5WebView>(R.id.webView).loadPage(url)
        findViewById<X5WebView>(R.id.webView).requestFocus()

    }

    public override fun loadData() {

    }

    public override fun initData() {
        presenter?.attach(this, model)
    }
}
