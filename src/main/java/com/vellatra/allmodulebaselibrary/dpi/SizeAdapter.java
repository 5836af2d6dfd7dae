/*
 * Converts dp and sp values to pixels. It uses the system display metrics divided by a correction
 * factor from getScale. That factor is DensityConfig's fontScale when set. Otherwise it is the
 * ratio of DensityConfig's stored densityDpi to the default display's initial density, divided by
 * DpiAdjuster's real-to-initial width ratio. Both conversions pass DensityConfig's context, so
 * DensityConfig.init is expected first.
 */
package com.vellatra.allmodulebaselibrary.dpi;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.vellatra.allmodulebaselibrary.density.DensityConfig;

import java.lang.reflect.Method;

public final class SizeAdapter {

	/** 根据手机的分辨率从 dp 的单位 转成 px(像素) */
	public static int dp2px(float dpValue) {
		// Uses the system Resources' density rather than the context's resources.
		final float scales = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to nearest. Example: 10dp at
		// density 3.0 with factor 1.5 gives 20.5, which becomes 20.
		return (int) (dpValue * scales  /getScale(DensityConfig.getInstance().getContext())+ 0.5f);
	}

	/** sp to px, scaled like dp2px. */
	public static int sp2px(float spValue) {
		final float scales = Resources.getSystem().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scales / getScale(DensityConfig.getInstance().getContext()) + 0.5f);
	}

	private static int queryDefaultDensity() {
		try {
			Class<?> wmgClass = Class.forName("android.view.WindowManagerGlobal");
			Method wmgGetMethod = wmgClass.getMethod("getWindowManagerService");
			wmgGetMethod.setAccessible(true);
			Object windowManager = wmgGetMethod.invoke(wmgClass);
			Method getInitialDensity = windowManager.getClass().getMethod("getInitialDisplayDensity", int.class);
			getInitialDensity.setAccessible(true);
			return (Integer) getInitialDensity.invoke(windowManager, android.view.Display.DEFAULT_DISPLAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Stored densityDpi divided by the default display's initial density, for example 420 / 480 =
	 * 0.875. It stays 1 at API 23 and below, or when either value is -1.
	 */
	private static float getDpiRatio(Context context) {
		float ratio = 1;
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				int dpi = DensityConfig.getInstance().getDensityDpi();
				int defaultDpi = queryDefaultDensity();
				if (defaultDpi != -1 && dpi != -1) {
					ratio = dpi * 1.0f / defaultDpi;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ratio;
	}

	/**
	 * computeScale repeats the fontScale check, so both paths return the set fontScale when there
	 * is one.
	 */
	public static float getScale(Context context) {
		if(DensityConfig.getInstance().getFontScale()!=-1){
			return DensityConfig.getInstance().getFontScale();
		}
		return computeScale(context);
	}

	private static float computeScale(Context context) {
		if(DensityConfig.getInstance().getFontScale()!=-1){
			return DensityConfig.getInstance().getFontScale();
		}
		float dpiRatio = 1;
		float widthRatio = 1;
		try {
			dpiRatio = getDpiRatio(context);
			// The width ratio applies from API 23 while the dpi ratio needs above 23, so on API 23
			// only the width ratio takes effect.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				widthRatio = DpiAdjuster.getDensityScale(context);
			}
		} catch (Exception e) {
			// Any exception makes the whole factor 1, discarding a dpiRatio already computed.
			return 1;
		}
		// Example: dpiRatio 0.875 and widthRatio 0.67 give about 1.306.
		return dpiRatio/widthRatio;
	}
}
