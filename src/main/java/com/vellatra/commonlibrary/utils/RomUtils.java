/*
 * Guesses the device's system variant: one method checks the manufacturer string, the other the
 * display build string, both ignoring case.
 */
package com.vellatra.commonlibrary.utils;

import android.os.Build;

public final class RomUtils {
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
