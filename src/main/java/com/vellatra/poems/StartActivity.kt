/*
 * Splash screen that either shows a start-up ad with a skip countdown or goes straight to the home
 * screen. The presenter, attached in initData, answers through showStartAd or skipStartAd. An ad
 * with data and an image URL is loaded into ivAd, and ImageLoadCallback reveals the ad views and
 * starts the countdown only once the image is ready. The countdown finishing, the skip button, a
 * failed image and each early exit all end in goToMain, which opens home and finishes this screen.
 * countDownDisposable is shared state: it is disposed on pause, and once set it makes a return to
 * this screen go home at once.
 */
package com.vellatra.poems

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.click.ViewClickHandler
import com.vellatra.poems.compat.legacy.SplashPresenter
import com.vellatra.poems.model.app.StartModel
import com.vellatra.poems.navigation.ActivityNavigator
import com.vellatra.poems.navigation.LinkTypes
import com.vellatra.poems.start.StartAdView
import com.vellatra.poems.utils.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class StartActivity : BaseActivity<SplashPresenter, StartModel>(), StartAdView {
    /**
     * Null until startCountDown runs, and it stays non-null after disposal, which onRestart relies
     * on.
     */
    private var countDownDisposable: Disposable? = null

    private val skipClickListener = object : ViewClickHandler() {
        override fun onViewClicked(v: View) {
            // Only the countdown container is given this listener, so every click that reaches it
            // passes the id check.
            if (v.id == R.id.rlCountDown) {
                goToMain()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_start
    }

    override fun bindViews() {}

    override fun setListeners() {
        // The ad image, detail arrow and countdown text stay hidden until an image has loaded.
        hideAdViews()
    }

    override fun loadData() {
        findViewById<RelativeLayout>(R.id.rlCountDown).setOnClickListener(skipClickListener)
    }

    override fun initData() {
        presenter?.attach(this, model)
    }

    override fun showStartAd(startAdReturn: StartModel.StartAdReturn) {
        val data = startAdReturn.data
        // Missing ad data or a blank image URL goes straight home, and no countdown is started.
        if (data == null) {
            goToMain()
            return
        }

        val jumpType = data.jumpType
        val imgUrl = data.imgUrl
        val linkUrl = data.linkUrl
        val detailId = data.detailId
        if (imgUrl.isNullOrBlank()) {
            goToMain()
            return
        }

        // The jump details travel with the listener so that a later click can open the ad target.
        val listener = ImageLoadCallback(this, jumpType, linkUrl, detailId)
        ImageLoader.loadImageWithListener(context, findViewById(R.id.ivAd), imgUrl, listener, 3000)
    }

    override fun skipStartAd() {
        goToMain()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so both calls run ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        countDownDisposable?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Disposing stops both the ticks and the completion action while the screen is hidden.
        disposeTimer()
    }

    override fun onRestart() {
        super.onRestart()
        // A non-null disposable means the ad was showing when the screen was left. The countdown
        // was disposed on pause, so it is not resumed and home opens instead.
        if(countDownDisposable != null) {
            goToMain()
        }
    }

    override fun onDataRefresh() {
        presenter?.loadStartAd(false)
    }

    private fun startCountDown() {
        findViewById<RelativeLayout>(R.id.rlCountDown).visibility = View.VISIBLE
        // Emits 0 through 5, the first at once and then one each second. Completion, which hides
        // the button and goes home, therefore comes about five seconds after the ad appears.
        val disposable = Observable.intervalRange(0L, 6L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Consumer<Long> {
                    override fun accept(elapsed: Long?) {
                        val tvCountDown = findViewById<TextView>(R.id.tvCountDown)
                        // elapsed 0 shows "跳过 5s"; elapsed 5 shows "跳过 0s".
                        tvCountDown.text = "跳过 " + (5 - elapsed!!) + "s"
                    }
                })
                .doOnComplete(object : Action {
                    override fun run() {
                        val rlCountDown = findViewById<RelativeLayout>(R.id.rlCountDown)
                        rlCountDown.visibility = View.GONE
                        goToMain()
                    }
                })
                .subscribe()
        countDownDisposable = disposable
        // Also registered with the base class's rxManager; countDownDisposable keeps its own
        // reference for onPause and goToMain.
        rxManager?.addSubscription(disposable)
    }

    private fun hideAdViews() {
        findViewById<TextView>(R.id.tvCountDown).visibility = View.GONE
        findViewById<ImageView>(R.id.ivAd).visibility = View.GONE
        findViewById<ImageView>(R.id.ivToAdDetail).visibility = View.GONE
    }

    private fun disposeTimer() {
        countDownDisposable?.dispose()
    }

    private fun goToMain() {
        // Disposing first stops the completion action from calling goToMain a second time after a
        // skip click.
        countDownDisposable?.dispose()

        // 进入主界面
        ActivityNavigator(this).openHome()
        finish()
    }

    inner class ImageLoadCallback constructor(private val activity: StartActivity, private val jumpType: String?, private val linkUrl: String?, private val detailId: String?) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            LogUtils.logd("下载图片", "失败")
            activity.findViewById<ImageView>(R.id.ivAd).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.ivToAdDetail).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvCountDown).visibility = View.GONE
            activity.goToMain()
            // Returning false lets Glide carry on with its normal failure handling on the target.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            LogUtils.logd("下载图片", "成功")
            activity.findViewById<ImageView>(R.id.ivAd).visibility = View.VISIBLE

            // The detail arrow shows only when the jump type differs from the blank type, but its
            // click listener is attached below either way.
            if (jumpType == LinkTypes.getBlankType()) {
                activity.findViewById<ImageView>(R.id.ivToAdDetail).visibility = View.GONE
            } else {
                activity.findViewById<ImageView>(R.id.ivToAdDetail).visibility = View.VISIBLE
            }

            activity.findViewById<TextView>(R.id.tvCountDown).visibility = View.VISIBLE

            // 设置点击监听
            activity.findViewById<ImageView>(R.id.ivToAdDetail).setOnClickListener(AdClickListener())
            // 开始倒计时
            activity.startCountDown()
            // Returning false lets Glide place the drawable into ivAd as usual.
            return false
        }

        inner class AdClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                // If this opens another activity, onPause stops the countdown and onRestart later
                // goes home.
                LinkTypes.openByType(activity, "", jumpType, linkUrl, detailId)
            }
        }
    }
}
