/*
 * Resolves a colour resource to a colour int through the application context held by AppContext.
 */
package com.vellatra.commonlibrary.utils;

import androidx.core.content.ContextCompat;

public final class ColorUtils {
    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.getContext(), resId);
    }
}
