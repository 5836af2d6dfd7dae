/*
 * Detects a vendor LayoutParams class by reflection and sets its dark status-bar-icon extra flag
 * on a window. Any failure is printed and then ignored.
 */
package com.vellatra.poems.utils;

import android.content.Context;
import android.view.Window;

/**
 * MIUI's own switch for dark status bar icons (MIUI 6+, set through Window.setExtraFlags).
 */
public class StatusBarUtils {
    private static final String MIUI_PARAMS = "android.view.MiuiWindowManager$LayoutParams";

    public static boolean isMiuiSupported(Context context) {
        try {
            Class.forName(MIUI_PARAMS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void setMiuiDarkMode(Window window) {
        try {
            int flag = Class.forName(MIUI_PARAMS).getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            // The flag value is passed as both int arguments of setExtraFlags. If the method or
            // field is missing, the exception is caught below.
            window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, flag, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
