/*
 * Launches the app's screens from one host activity. Each open method builds an explicit Intent
 * for one target activity, attaches the arguments that screen reads as named extras, and starts it
 * through the host so it joins the host's task. Most calls are fire-and-forget; only the
 * phone-code login screen is started for a result, which returns to the host's onActivityResult.
 * The web screen has two entry points that differ in how they guard the url and whether a type
 * extra is added.
 */
package com.vellatra.poems.navigation

import android.content.Intent
import android.text.TextUtils
import com.vellatra.poems.HomeActivity
import com.vellatra.poems.activity.app.AboutActivity
import com.vellatra.poems.activity.app.X5WebviewActivity
import com.vellatra.poems.activity.library.AuthorDetailActivity
import com.vellatra.poems.activity.library.CollectionDetailActivity
import com.vellatra.poems.activity.library.SearchAuthorActivity
import com.vellatra.poems.activity.library.SearchAuthorOrWorkActivity
import com.vellatra.poems.activity.library.SearchWorkActivity
import com.vellatra.poems.activity.library.WorkDetailActivity
import com.vellatra.poems.activity.login.LoginActivity
import com.vellatra.poems.activity.login.NotReceiveCodeActivity
import com.vellatra.poems.activity.login.PhoneCodeLoginActivity
import com.vellatra.poems.activity.mine.AccountCancellationActivity
import com.vellatra.poems.activity.mine.AccountSettingActivity
import com.vellatra.poems.activity.mine.CommonSettingActivity
import com.vellatra.poems.activity.mine.FontSizeSettingActivity
import com.vellatra.poems.activity.mine.LikeWorkActivity
import com.vellatra.poems.base.BaseActivity

/**
 * Holds the caller activity. The Intent takes its application context only to resolve the package,
 * while startActivity goes through the activity itself, so no new-task flag is needed.
 */
class ActivityNavigator(private val activity: BaseActivity<*, *>) {
    fun openAbout() {
        val intent = Intent(activity.applicationContext, AboutActivity::class.java)
        activity.startActivity(intent)
    }

    fun openAccountCancellation() {
        val intent = Intent(activity.applicationContext, AccountCancellationActivity::class.java)
        activity.startActivity(intent)
    }

    fun openAccountSetting() {
        val intent = Intent(activity.applicationContext, AccountSettingActivity::class.java)
        activity.startActivity(intent)
    }

    fun openAuthorDetail(workId: Int?, authorName: String) {
        val intent = Intent(activity.applicationContext, AuthorDetailActivity::class.java)
        // workId is a nullable Int, so Kotlin boxes it and picks the Serializable putExtra
        // overload; a null id is still stored under the key rather than skipped.
        intent.putExtra("workId", workId)
        intent.putExtra("authorName", authorName)
        activity.startActivity(intent)
    }

    fun openCollectionDetail(collectionId: Int?) {
        val intent = Intent(activity.applicationContext, CollectionDetailActivity::class.java)
        intent.putExtra("collectionId", collectionId)
        activity.startActivity(intent)
    }

    fun openCommonSetting() {
        val intent = Intent(activity.applicationContext, CommonSettingActivity::class.java)
        activity.startActivity(intent)
    }

    fun openFontSizeSetting() {
        val intent = Intent(activity.applicationContext, FontSizeSettingActivity::class.java)
        activity.startActivity(intent)
    }

    fun openHome() {
        val intent = Intent(activity.applicationContext, HomeActivity::class.java)
        activity.startActivity(intent)
    }

    fun openLikeWork() {
        val intent = Intent(activity.applicationContext, LikeWorkActivity::class.java)
        activity.startActivity(intent)
    }

    fun openLogin(mobile: String, goHome: Boolean) {
        val intent = Intent(activity.applicationContext, LoginActivity::class.java)
        // The login screen reads the prefilled number from "mobile" and the flag from "go_home";
        // these key strings must match the receiving side.
        intent.putExtra("mobile", mobile)
        intent.putExtra("go_home", goHome)
        activity.startActivity(intent)
    }

    fun openNotReceiveCode() {
        val intent = Intent(activity.applicationContext, NotReceiveCodeActivity::class.java)
        activity.startActivity(intent)
    }

    fun openPhoneCodeLogin(requestCode: Int) {
        val intent = Intent(activity.applicationContext, PhoneCodeLoginActivity::class.java)
        // The result is delivered to the host activity's onActivityResult tagged with requestCode,
        // so callers need a distinct code to tell this result apart.
        activity.startActivityForResult(intent, requestCode)
    }

    fun openSearchAuthor(keywords: String) {
        val intent = Intent(activity.applicationContext, SearchAuthorActivity::class.java)
        intent.putExtra("keywords", keywords)
        activity.startActivity(intent)
    }

    fun openSearchAuthorOrWork() {
        val intent = Intent(activity.applicationContext, SearchAuthorOrWorkActivity::class.java)
        activity.startActivity(intent)
    }

    fun openSearchWork(keywords: String) {
        val intent = Intent(activity.applicationContext, SearchWorkActivity::class.java)
        intent.putExtra("keywords", keywords)
        activity.startActivity(intent)
    }

    fun openWorkDetail(workId: Int?) {
        val intent = Intent(activity.applicationContext, WorkDetailActivity::class.java)
        intent.putExtra("workId", workId)
        activity.startActivity(intent)
    }

    fun openWebview(url: String) {
        // An empty url launches nothing, but a whitespace-only url still passes this check.
        if (url.length == 0) {
            return
        }
        val intent = Intent(activity.applicationContext, X5WebviewActivity::class.java)
        intent.putExtra("url", url)
        activity.startActivity(intent)
    }

    fun openWebviewWithType(url: String, type: String) {
        val intent = Intent(activity.applicationContext, X5WebviewActivity::class.java)
        intent.putExtra("url", url)
        // The type extra is added only when non-empty, so the web screen sees no "type" key at all
        // rather than an empty one; the url here is not checked.
        if (!TextUtils.isEmpty(type)){
            intent.putExtra("type", type)
        }
        activity.startActivity(intent)
    }
}
