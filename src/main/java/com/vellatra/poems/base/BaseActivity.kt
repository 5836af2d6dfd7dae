/*
 * Base activity for screens that pair a presenter of type T with a model of type E. onCreate
 * builds both through GenericUtils and gives the presenter this activity as its context. It then
 * runs initData, and only after that hands off to MiddleBaseActivity.onCreate, which inflates the
 * layout and calls the view and loading hooks. onDestroy releases the presenter and the RxManager
 * after the parent chain has finished. Error dialogs go through ErrorHandler, and the two toast
 * styles share one reset step.
 */
package com.vellatra.poems.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.vellatra.allmodulebaselibrary.dpi.DpiAdjuster
import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter
import com.vellatra.commonlibrary.baserx.RxManager
import com.vellatra.commonlibrary.crypto.GenericUtils
import com.vellatra.commonlibrary.utils.DimensionUtils
import com.vellatra.commonlibrary.utils.ToastUtils
import com.vellatra.poems.R
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.contract.BaseModel
import com.vellatra.poems.mvp.BasePresenter
import com.vellatra.poems.navigation.ErrorHandler

/**
 * mvp
 * Activity基类
 */
abstract class BaseActivity<T : BasePresenter<*,*>,E : BaseModel> : MiddleBaseActivity() {
    /**
     * Null until onCreate and may stay null, so onCreate and onDestroy both check it before use.
     */
    var presenter: T? = null
        private set
    var model: E? = null
        private set

    /**
     * Created in each onCreate and cleared in onDestroy, after the presenter is released.
     */
    var rxManager : RxManager? = null
        private set
    var context:Context?= null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // Density is adjusted first, before super.onCreate, so every layout inflated later in the
        // chain uses the adjusted values.
        DpiAdjuster.adjustDensity(this)
        rxManager = RxManager()
        context = this
        // Index 0 is used for the presenter (typed T) and 1 for the model (typed E).
        presenter = GenericUtils.getGenericInstance(this@BaseActivity, 0)
        model = GenericUtils.getGenericInstance(this@BaseActivity, 1)
        if(presenter!=null) presenter!!.context = this
        // initData runs before super.onCreate, and so before setContentView, bindViews and
        // loadData in MiddleBaseActivity. It can use presenter and model, but no views exist yet.
        initData()
        super.onCreate(savedInstanceState)
    }

    abstract fun initData()

    override fun onDestroy() {
        // super.onDestroy runs first, so MiddleBaseActivity removes the activity from
        // ActivityStack and dismisses its dialogs before the presenter is released.
        super.onDestroy()
        if(null != presenter){
            presenter!!.onDestroy()
        }
        if(null != rxManager){
            rxManager!!.clear()
        }
    }

    fun showErrorCancelable(errorMsg: CommonModel.ErrorMsg) {
        val error = ErrorHandler.getInstance()
        // Passing true makes the error cancelable; showErrorNonCancelable passes false.
        error.showErrorMsg(this, errorMsg, true)
    }

    fun showErrorNonCancelable(errorMsg: CommonModel.ErrorMsg) {
        val error = ErrorHandler.getInstance()
        error.showErrorMsg(this, errorMsg, false)
    }

    /**
     * Writes fixed values into the maker's colours, stroke, gravity, icon and duration before each
     * show. This stops a style left by an earlier call, such as the long toast's icon and long
     * duration, from carrying into the next toast.
     */
    private fun resetToastDefaults() {
        val maker = ToastUtils.getDefaultMaker()
        maker.setBackgroundColor(-0x1000001)
        maker.setTextColor(-0x1000001)
        maker.setStrokeWidth(-0x1)
        maker.setGravity(-0x1, -0x1, -0x1)
        maker.setIconVisible(false)
        maker.setDurationIsLong(false)
    }

    /**
     * 短吐司
     */
    fun showToastShort(content: String) {
        // Empty text shows nothing and leaves the maker untouched.
        if (TextUtils.isEmpty(content)) return
        resetToastDefaults()
        val maker = ToastUtils.getDefaultMaker()
        // The 15 dp radius is converted by SizeAdapter and then to a pixel size by DimensionUtils.
        maker.setCornerRadius(DimensionUtils.toPixelSize(SizeAdapter.dp2px(15f)))
        maker.setBackgroundColor(ContextCompat.getColor(this@BaseActivity, R.color.mainColor))
        maker.setTextColor(ContextCompat.getColor(this@BaseActivity, R.color.WHITE))
        maker.setGravity(Gravity.CENTER, 0, 0)
        maker.setIconVisible(false)
        maker.setText(content)
    }

    /**
     * 长吐司
     */
    fun showToastLong(content: String) {
        if (TextUtils.isEmpty(content)) return
        resetToastDefaults()
        val maker = ToastUtils.getDefaultMaker()
        maker.setCornerRadius(DimensionUtils.toPixelSize(SizeAdapter.dp2px(15f)))
        maker.setBackgroundColor(ContextCompat.getColor(this@BaseActivity, R.color.mainColor))
        maker.setTextColor(ContextCompat.getColor(this@BaseActivity, R.color.WHITE))
        maker.setGravity(Gravity.CENTER, 0, 0)
        // Unlike showToastShort, the icon is shown and the toast stays for the long duration.
        maker.setIconVisible(true)
        maker.setDurationIsLong(true)
        maker.setText(content)
    }
}
