/*
 * Returns AppContext's context cast to Application, so it throws ClassCastException if that
 * context is not an Application.
 */
package com.vellatra.commonlibrary.utils;

import android.app.Application;

public final class Utils {
    public static Application getApp() {
        return (Application) AppContext.getContext();
    }
}
