/*
 * Middle layer of the activity chain: it sets up the window before delegating to
 * PoemsBaseActivity, then inflates the layout and calls the subclass hooks. onCreate orders the
 * work as window flags, portrait lock and status-bar styling, then super.onCreate, setContentView,
 * ActivityStack registration, bindViews, bar colour, title bar, setListeners, onDataRefresh and
 * loadData. Back handling runs in two stages. onKeyDown sends back presses to handleBackKey, which
 * closes popups first, and onBackPressed then pops fragments or finishes the activity.
 * DialogManager is called on pause and on destroy.
 */
package com.vellatra.poems.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.dalvalio.ui.extension.findDialogView
import com.vellatra.commonlibrary.baseapp.ActivityStack
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.commonlibrary.utils.RomUtils
import com.vellatra.poems.R
import com.vellatra.poems.custom.NormalTitleBar
import com.vellatra.poems.navigation.DialogManager
import com.vellatra.poems.navigation.FragmentManagerSingleton
import com.vellatra.poems.utils.KeyboardUtils
import com.vellatra.poems.utils.StatusBarCompatUtils
import com.vellatra.poems.utils.StatusBarUtils
import com.vellatra.poems.utils.StatusBarUtils2
import com.vellatra.poems.views.ViewUtils
import com.vellatra.poems.views.OverlayPopup

abstract class MiddleBaseActivity : PoemsBaseActivity() {
    private var needsRefresh = false
    var dialog: OverlayPopup? = null
        private set

    /**
     * 布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 绑定布局中的控件
     */
    abstract fun bindViews()

    /**
     * 添加监听器
     */
    abstract fun setListeners()
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hardware acceleration is forced only for the web view screen, found by its simple class name.
        if (activityName == "X5WebviewActivity") {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        // Runs before super.onCreate. The method is open, so a subclass can override it to keep
        // its own orientation.
        lockPortrait()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // The assignment replaces any other system UI flags. With this flag alone, the status
            // bar draws dark icons.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // Short-edges lets the window extend into the cutout on the short screen edges. The
            // MIUI and Flyme branches below only run on versions before P.
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        } else if (RomUtils.isMiui() && StatusBarUtils.isMiuiSupported(this@MiddleBaseActivity)) {
            StatusBarUtils.setMiuiDarkMode(window)
        } else if (RomUtils.isFlyme() && StatusBarCompatUtils.isFlymeSupported(this@MiddleBaseActivity)) {
            StatusBarCompatUtils.setFlymeDarkMode(window)
        }
        // Runs after the window changes and before setContentView; PoemsBaseActivity adds
        // FLAG_TRANSLUCENT_STATUS here.
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window.setBackgroundDrawable(null)
        // Removed again through finishActivity in onBackPressed and in onDestroy.
        ActivityStack.getInstance().push(this)
        bindViews()
        // On Lollipop and later this clears the translucent status flag and sets both bars to
        // mainColor. StatusBarUtils2 is applied last, after every hook.
        applyStatusBarColor()
        setupTitleBar()
        setListeners()
        // onDataRefresh runs before loadData on every create; onRestart can call it again.
        onDataRefresh()
        loadData()
        StatusBarUtils2.setTranslucentStatusBar(this@MiddleBaseActivity)
    }

    fun setPoemsRootView(view: View?) {}
    private fun setupTitleBar() {
        // The title bar is optional: without R.id.ntb in the layout nothing is wired.
        val titleBar: NormalTitleBar? = findViewById<NormalTitleBar>(R.id.ntb)
        if (titleBar != null) {
            titleBar.setOnIvLeftListener { onBackPressed() }
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (needsRefresh) {
            onDataRefresh()
            needsRefresh = false
        }
        contentView
    }

    public override fun onResume() {
        super.onResume()
    }

    fun setTitle(title: String) {
        val titleBar: NormalTitleBar? = findViewById<NormalTitleBar>(R.id.ntb)
        if (titleBar != null) {
            titleBar.setTvCenterText(title)
        }
    }

    public override fun onPause() {
        super.onPause()
        // Runs on every pause, using the focused view, which is null when nothing has focus.
        KeyboardUtils.hideKeyboard(applicationContext, currentFocus)
        // DialogManager is notified on each pause, not only when the activity is destroyed.
        DialogManager.getInstance().onActivityDestroy(this)
    }

    override fun onBackPressed() {
        try {
            val fm = FragmentManagerSingleton.getInstance(supportFragmentManager)
            // An empty fragment back stack means this screen leaves ActivityStack and finishes.
            // Otherwise super pops the top fragment.
            if (fm.getFragmentManager().getBackStackEntryCount() == 0) {
                ActivityStack.getInstance().finishActivity(this)
                finish()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            // Exceptions are only logged, so a failure leaves the activity open.
            e.printStackTrace()
            LogUtils.e(simpleClassName, e.message)
        }
    }

    override fun onDestroy() {
        LogUtils.d(javaClass.getName(), "onDestroy")
        // The try block lets super.onDestroy still run if ActivityStack or DialogManager throws.
        try {
            ActivityStack.getInstance().finishActivity(this)
            DialogManager.getInstance().dismissDialog(this)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(javaClass.getName(), e.message)
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key's down event is routed here. Other keys and the back key's up event
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            return handleBackKey(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true when a popup took the back press. A showing dialog in the dialog field always
     * consumes it, but closes only if cancelable. Otherwise findDialogView visits views under
     * android.R.id.content, and each one tagged with an OverlayPopup counts. A non-cancelable
     * popup sets consumed to true. A cancelable one is dismissed, removed from its parent and sets
     * consumed back to false, so handling continues to super.onKeyDown. With several popups, the
     * last one visited decides.
     */
    open fun handleBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        val dialog: OverlayPopup? = this.dialog
        if (dialog != null && dialog.isShowing()) {
            if (dialog.isCancelable()) {
                dialog.dismiss()
            }
            return true
        }
        val rootView = findViewById<View>(android.R.id.content)
        var consumed: Boolean = false
        findDialogView(rootView) { child ->
            val tag = child.tag
            if (tag is OverlayPopup) {
                consumed = true
                if (tag.isCancelable()) {
                    tag.dismiss()
                    ViewUtils.removeFromParent(child)
                    consumed = false
                }
            }
        }
        if (consumed) {
            return consumed
        }
        return super.onKeyDown(keyCode, event)
    }

    abstract fun loadData()
    /**
     * Open so subclasses can replace the lookup; it defaults to findViewById.
     */
    open fun findCachedViewById(id: Int): View? = findViewById(id)
    /**
     * The android.R.id.content container of the decor view, which holds what setContentView sets.
     */
    val contentView: View
        get() = window.decorView.findViewById<View>(android.R.id.content)
    open fun lockPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    /**
     * Empty hook, called in onCreate before loadData and from onRestart when a refresh is pending.
     */
    open fun onDataRefresh() {}

    protected val simpleClassName: String
        get() = javaClass.getSimpleName()

}
