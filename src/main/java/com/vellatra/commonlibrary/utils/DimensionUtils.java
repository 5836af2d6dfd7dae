package com.vellatra.commonlibrary.utils;

public final class DimensionUtils {
    /** Sizes here are already whole pixels. */
    public static int toPixelSize(int px) {
        return px;
    }
}
