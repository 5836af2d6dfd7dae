/*
 * Forwards the version-name lookup unchanged to AppUtils.getVersionName.
 */
package com.vellatra.commonlibrary.utils;

public final class VersionUtils {
    public static String getVersionName() {
        return AppUtils.getVersionName();
    }
}
