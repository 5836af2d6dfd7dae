package com.vellatra.commonlibrary.utils;

import android.provider.Settings;

public final class DeviceUtils {
    /** Marks this device in signed requests: its Android id. */
    public static String getClientMark() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
