/*
 * Uses reflection on WindowManager.LayoutParams to darken status bar icons on builds that declare
 * the vendor's flag constant and meizuFlags field. isFlymeSupported only checks that the constant
 * exists. setFlymeDarkMode ORs the constant's value into meizuFlags and sets the attributes on the
 * window again. Any reflection failure is printed and then ignored.
 */
package com.vellatra.poems.utils;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Flyme's own switch for dark status bar icons (the meizuFlags field of the window attributes).
 */
public class StatusBarCompatUtils {

    public static boolean isFlymeSupported(Context context) {
        try {
            WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    public static void setFlymeDarkMode(Window window) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // OR keeps any vendor flags already set. getInt(null) reads the constant as a static
            // field.
            meizuFlags.setInt(lp, meizuFlags.getInt(lp) | darkFlag.getInt(null));
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
