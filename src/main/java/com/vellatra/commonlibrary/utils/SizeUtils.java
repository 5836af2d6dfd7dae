/*
 * Converts pixels to sp with the scaled density, rounding to nearest: 42 px at scaledDensity 3
 * gives 14.
 */
package com.vellatra.commonlibrary.utils;

public final class SizeUtils {
    public static int px2sp(float px) {
        return (int) (px / AppContext.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
