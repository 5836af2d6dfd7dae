/*
 * Shows centred toasts with white text on the transparent_antialias colour through the shared
 * ToastUtils singleton. That singleton keeps its style between calls, so each show first resets it
 * and then applies its own settings. The long and short variants differ only in duration. An empty
 * message or a null context produces no toast.
 */
package com.vellatra.poems.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.vellatra.allmodulebaselibrary.dpi.SizeAdapter;
import com.vellatra.commonlibrary.utils.SizeUtils;
import com.vellatra.commonlibrary.utils.ToastUtils;
import com.vellatra.poems.R;

public class ToastHelper {

    /**
     * Puts the singleton back to fixed values before any new styling: 0xFEFFFFFF for both colours,
     * -1 for background resource and gravity, and short duration. Text size is not reset here.
     */
    public static void resetToastStyle() {
        //确保ToastUtils中的各项内容同时也恢复成初始化配置
        ToastUtils mToastUtils = ToastUtils.getInstance();
        mToastUtils.setTextColor(0xFEFFFFFF);
        mToastUtils.setBgColor(0xFEFFFFFF);
        mToastUtils.setBgResource(-1);
        mToastUtils.setGravity(-1, -1, -1);
        mToastUtils.setDurationIsLong(false);
    }


    public static void showToastLong(Context context, String msg){
        if(TextUtils.isEmpty(msg)) return;
        if(context == null) return;
        resetToastStyle();

        ToastUtils mToastUtils = ToastUtils.getInstance();
        // A 15sp size goes through SizeAdapter.sp2px for the app's scaling and then back to sp,
        // the unit ToastUtils takes.
        mToastUtils.setTextSize(SizeUtils.px2sp(SizeAdapter.sp2px(15.0F) * 1.0F));
        mToastUtils.setTextColor(ContextCompat.getColor(context, R.color.white));
        mToastUtils.setBgColor(ContextCompat.getColor(context, R.color.transparent_antialias));
        mToastUtils.setGravity(Gravity.CENTER,0,0);
        mToastUtils.setDurationIsLong(true);
        // The styling calls above must come before show; the styled settings stay on the singleton
        // until the next reset.
        mToastUtils.show(msg);
    }

    public static void showToastShort(Context context, String msg){
        if(TextUtils.isEmpty(msg)) return;
        if(context == null) return;
        resetToastStyle();
        ToastUtils mToastUtils = ToastUtils.getInstance();
        mToastUtils.setTextSize(SizeUtils.px2sp(SizeAdapter.sp2px(15.0F) * 1.0F));
        mToastUtils.setTextColor(ContextCompat.getColor(context, R.color.white));
        mToastUtils.setBgColor(ContextCompat.getColor(context, R.color.transparent_antialias));
        mToastUtils.setGravity(Gravity.CENTER,0,0);
        mToastUtils.setDurationIsLong(false);
        mToastUtils.show(msg);
    }
}
