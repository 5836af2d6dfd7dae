package com.vellatra.commonlibrary.utils;

public final class DensityUtils {
    public static int dp2px(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
