/*
 * Reads this app's version name from the package manager through AppContext; any failure,
 * including AppContext not yet being initialised, returns "".
 */
package com.vellatra.commonlibrary.utils;

import android.content.Context;

public final class AppUtils {
    public static String getVersionName() {
        Context c = AppContext.getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
