/*
 * Base fragment that inflates getLayoutId() in onCreateView. Once the host activity is created, it
 * runs its hooks in a fixed order: title bar wiring, bindViews, setListeners, loadData, initData.
 * Views are found through the abstract findView, so subclasses decide where lookups go. The host
 * must be a BaseActivity, and DialogManager dismisses the host's dialogs when this fragment's view
 * is destroyed.
 */
package com.vellatra.poems.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.R
import com.vellatra.poems.custom.NormalTitleBar
import com.vellatra.poems.navigation.DialogManager

/**
 * Fragment基类
 */
abstract class BaseFragment : Fragment() {
    private var rootView: View? = null
    private var inflater: LayoutInflater? = null

    /**
     * Null while detached. When attached, a host that is not a BaseActivity makes the cast throw.
     */
    val baseActivity: BaseActivity<*, *>?
        get() = if (activity == null) {
            null
        } else activity as BaseActivity<*, *>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        // With a null parent, layout_ attributes on the layout's root element are not turned into
        // LayoutParams at inflation.
        rootView = inflater.inflate(getLayoutId(), null)
        return rootView
    }

    /**
     * 布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化数据
     */
    abstract fun initData()


    /**
     * 绑定布局中的控件
     */
    abstract fun bindViews()


    /**
     * 添加监听器
     */
    abstract fun setListeners()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title bar is wired before bindViews, and initData runs last, after loadData.
        setupTitleBar()
        bindViews()
        setListeners()
        loadData()
        initData()
    }

    private fun setupTitleBar() {
        // A layout without R.id.ntb gets null here and has no title bar handling.
        val titleBar = findView(R.id.ntb) as NormalTitleBar?
        if (titleBar != null) {
            // The left icon forwards to the host's onBackPressed, which in MiddleBaseActivity pops
            // the fragment back stack or finishes.
            titleBar.setOnIvLeftListener { if (activity != null) activity!!.onBackPressed() }
        }
        baseActivity
    }

    fun setTitle(title: String) {
        val titleBar = findView(R.id.ntb) as NormalTitleBar?
        if (titleBar != null) {
            titleBar.setTvCenterText(title)
        }
    }

    abstract fun findView(@IdRes viewId: Int): View?
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // inflater is only stored by onCreateView, which runs after onAttach, so on the first
        // attach this does nothing.
        rootView = inflater?.inflate(getLayoutId(), null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d(javaClass.name, "onDestroyView")
        // activity!! relies on the fragment still being attached, which holds during
        // onDestroyView.
        DialogManager.getInstance().dismissDialog(activity!!)
        onViewDestroyed()
    }

    abstract fun loadData()
    open fun onViewDestroyed() {}

    fun setContextOnly(context: Context?) {
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
