/*
 * Fragment base that adds a presenter of type T, a model of type E and an RxManager on top of
 * BaseFragment. All three are created in onCreateView, before BaseFragment inflates the layout.
 * They therefore exist by the time onActivityCreated runs bindViews, loadData and initData. They
 * are released in onDestroy rather than with the view. The toast and error helpers style and show
 * messages against the host BaseActivity.
 */
package com.vellatra.poems.base

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
 * Fragment基类
 */
abstract class MvpFragment<T : BasePresenter<*,*>,E : BaseModel> : BaseFragment() {
    var presenter: T? = null
    private set
    var model: E? = null
    private set
    var rxManager : RxManager? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // baseActivity is non-null here because onCreateView only runs while the fragment is
        // attached.
        DpiAdjuster.adjustDensity(baseActivity)
        rxManager = RxManager()
        setContextOnly(baseActivity)
        // Index 0 is used for the presenter and 1 for the model, as in BaseActivity.
        presenter = GenericUtils.getGenericInstance<T>(this, 0)
        model = GenericUtils.getGenericInstance<E>(this, 1)
        // The presenter's context is the host activity, not the fragment.
        presenter?.context = baseActivity
        // initViews runs before super.onCreateView inflates the layout, so no views exist yet when
        // it is called.
        initViews()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        // Released in onDestroy, not onDestroyView, so the presenter and its subscriptions outlive
        // a view that is destroyed and recreated, as happens on the back stack.
        super.onDestroy()
        presenter?.onDestroy()
        rxManager?.clear()
    }

    abstract fun initViews()


    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

    /**
     * Puts fixed colour, stroke, icon and gravity values into the maker before each show, so the
     * styling below starts from the same state every time.
     */
    private fun setDefaultToastStyle() {
        val maker = ToastUtils.getDefaultMaker()
        maker.setBackgroundColor(-0x1000001)
        maker.setTextColor(-0x1000001)
        maker.setStrokeWidth(-0x1)
        maker.setIconVisible(false)
        maker.setGravity(-0x1, -0x1, -0x1)
    }

    fun showErrorDialog(errorMsg: CommonModel.ErrorMsg) {
        val error = ErrorHandler.getInstance()
        // Non-cancelable. The cast throws if the fragment is detached and baseActivity is null.
        error.showErrorMsg(baseActivity as BaseActivity<*, *>, errorMsg, false)
    }

    /**
     * 短吐司
     */
    fun showShortToast(content: String) {
        // Empty text shows nothing and leaves the maker untouched.
        if (TextUtils.isEmpty(content)) return
        setDefaultToastStyle()
        val maker = ToastUtils.getDefaultMaker()
        // The 15 dp radius is converted by SizeAdapter, then to a pixel size by DimensionUtils.
        maker.setCornerRadius(DimensionUtils.toPixelSize(SizeAdapter.dp2px(15f)))
        maker.setBackgroundColor(ContextCompat.getColor(baseActivity as BaseActivity<*, *>, R.color.mainColor))
        maker.setTextColor(ContextCompat.getColor(baseActivity as BaseActivity<*, *>, R.color.WHITE))
        maker.setGravity(Gravity.CENTER, 0, 0)
        maker.setIconVisible(false)
        maker.setText(content)
    }

    /**
     * 长吐司
     */
    fun showLongToast(content: String) {
        if (TextUtils.isEmpty(content)) return
        setDefaultToastStyle()
        val maker = ToastUtils.getDefaultMaker()
        maker.setCornerRadius(DimensionUtils.toPixelSize(SizeAdapter.dp2px(15f)))
        maker.setBackgroundColor(ContextCompat.getColor(baseActivity as BaseActivity<*, *>, R.color.mainColor))
        maker.setTextColor(ContextCompat.getColor(baseActivity as BaseActivity<*, *>, R.color.WHITE))
        maker.setGravity(Gravity.CENTER, 0, 0)
        // The visible icon is the only difference from showShortToast.
        maker.setIconVisible(true)
        maker.setText(content)
    }
}
