/*
 * Runs the font size screen: a FontResizeView slider previews text sizes live and works out a
 * scale factor. The saved scale and grade are read in setListeners. The slider listener updates
 * fontScale and selectedGrade as the user drags. Tapping the title bar's right-hand action saves
 * both values through SpUtils under "fontSizeScale" and "fontSizeGrade". If the grade differs from
 * the one read at setup, a dialog offers to restart the app so the new size takes effect.
 */
package com.vellatra.poems.activity.mine

import android.view.View
import android.widget.TextView
import com.vellatra.commonlibrary.baseapp.ActivityStack
import com.vellatra.commonlibrary.utils.LogUtils
import com.vellatra.poems.R
import com.vellatra.poems.base.BaseActivity
import com.vellatra.poems.custom.NormalTitleBar
import com.vellatra.poems.navigation.DialogManager
import com.vellatra.poems.view.MessageView
import com.vellatra.poems.model.mine.FontSizeSettingModel
import com.vellatra.poems.presenter.mine.MinePagePresenter
import com.vellatra.poems.utils.SpUtils
import com.vellatra.poems.views.FontResizeView
import com.vellatra.poems.dialog.ConfirmDialog

class FontSizeSettingActivity : BaseActivity<MinePagePresenter, FontSizeSettingModel>(), MessageView {
    /**
     * Grade the slider currently points at. It starts equal to standardGrade and changes only in
     * onSliderGradeChanged.
     */
    private var selectedGrade = -1
    /**
     * Scale factor to save. It defaults to 1.0 and is overwritten by the saved value, then by
     * every slider change.
     */
    private var fontScale = 1.0f
    /**
     * Grade that was saved when the screen opened, or -1 if none was saved. It is the baseline for
     * deciding whether a restart is needed.
     */
    private var standardGrade = -1
    override fun getLayoutId(): Int  = R.layout.activity_font_size_setting

    override fun bindViews() {

    }

    override fun setListeners() {
        setTitle("字体大小")
        findViewById<NormalTitleBar>(R.id.ntb).setTvRightText("完成")
        findViewById<NormalTitleBar>(R.id.ntb).setTvRightTextColor(R.color.colorPrimaryDark3)

        findViewById<NormalTitleBar>(R.id.ntb).setOnTvRightListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Saves the current scale and grade on every tap of the right-hand action.
                SpUtils.putFloat("fontSizeScale", fontScale)
                SpUtils.putInt("fontSizeGrade", selectedGrade)
                // Scale and grade are saved before this check, so they persist even if the restart
                // is declined. If the slider never moved, the saved values are written back and no
                // dialog appears.
                val needRestart = selectedGrade != standardGrade

                if (needRestart) {
                    DialogManager.instance.buildDialog(
                        this@FontSizeSettingActivity,
                        "温馨提示",
                        "新的字体大小需要重启应用才能生效",
                        true,
                        false,
                        object : ConfirmDialog.ConfirmDialogListener{
                            override fun onSure() {
                                // Restarts through ActivityStack only after the user confirms;
                                // cancelling keeps the already-saved values without restarting.
                                ActivityStack.getInstance()
                                    .restartApp(context, false)
                            }

                            override fun onCancel() {

                            }
                        },
                        "确定",
                        "取消"
                    )
                }
            }
        })

        // These fields are filled after the click listener is created. The listener reads them
        // only when tapped, so it sees the values loaded here.
        fontScale = SpUtils.getFloat("fontSizeScale", 1.0f)
        standardGrade = SpUtils.getInt("fontSizeGrade", -1)
        selectedGrade = standardGrade

        // With no saved grade, the slider is left at its default position.
        if (standardGrade != -1)
            findViewById<FontResizeView>(R.id.frv).setSliderGrade(standardGrade)

    }

    override fun loadData() {
        findViewById<FontResizeView>(R.id.frv).setOnFontChangeListener(object : FontResizeView.OnFontChangeListener {
            // Inside this callback, standardGrade means the parameter (the slider's own baseline),
            // not the saved field of the same name.
            override fun onSliderGradeChanged(
                totalGrade: Int,
                standardGrade: Int,
                sliderGrade: Int,
                maxSize: Float,
                minSize: Float
            ) {
                LogUtils.log("字体大小", "当前Grade大小:" + sliderGrade + ",totalGrade:" + totalGrade + ",standardGrade:" + standardGrade)
                // 按档位在最小与最大字号间线性取值，再相对标准档位求缩放比
                val sliderRatio = (sliderGrade - 1).toFloat() / (totalGrade -1).toFloat()
                val standardRatio = (standardGrade - 1).toFloat() / (totalGrade -1).toFloat()
                // Example: totalGrade 5, standardGrade 2, sliderGrade 4, minSize 12, maxSize 20
                // give ratios 0.75 and 0.25, so the scale is (12+6)/(12+2) ≈ 1.286.
                var scaleRate = (minSize + sliderRatio * (maxSize - minSize)) / (minSize + standardRatio * (maxSize - minSize))
                // A zero or negative result falls back to 1.0, the same as the default scale.
                if (scaleRate <= 0)
                    scaleRate = 1.0f
                fontScale = scaleRate
                selectedGrade = sliderGrade
                LogUtils.log("字体大小", "缩放比:"+scaleRate)
            }

            // Applies the new size to the four sample TextViews so the user sees it before saving.
            override fun onFontSizeChanged(newSize: Float) {
                LogUtils.log("字体大小", "当前字体大小:" + newSize + "sp")

                // 更新多个TextView的字体
                findViewById<TextView>(R.id.tvTestNormal).textSize = newSize
                findViewById<TextView>(R.id.tvTestBold).textSize = newSize
                findViewById<TextView>(R.id.tvTestSettingTip).textSize = newSize
                findViewById<TextView>(R.id.tvTestTip).textSize = newSize
            }
        })
    }

    override fun initData() {
        presenter?.attach(this, model)
    }
}
