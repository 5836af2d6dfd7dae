/*
 * Text checks built on TextUtils and a regular expression.
 */
package com.vellatra.commonlibrary.utils;

import android.text.TextUtils;

public final class StringUtils {
    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /** A mainland mobile number: 11 digits starting with 1[3-9]. */
    public static boolean isMobile(CharSequence s) {
        // matches() must cover the whole string, so spaces or a country prefix fail.
        return s != null && s.toString().matches("1[3-9]\\d{9}");
    }
}
