/*
 * Thin static wrappers that send every read and write to the PrefsStore instance named "app", so
 * all keys used here share one store. The instance is fetched again on each call, and the getters
 * pass the caller's default straight through to PrefsStore.
 */
package com.vellatra.poems.utils;

import com.vellatra.commonlibrary.utils.PrefsStore;

public class SpUtils {
    public static boolean getBoolean(String key, boolean defaultValue) {
        return PrefsStore.getInstance("app").getBoolean(key,defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return PrefsStore.getInstance("app").getFloat(key,defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return PrefsStore.getInstance("app").getInt(key,defaultValue);
    }

    /**
     * No default is passed, so what a missing key yields is decided by PrefsStore.getString.
     */
    public static String getString(String key) {
        return PrefsStore.getInstance("app").getString(key);
    }

    /**
     * Use this variant when the caller needs a specific fallback for a missing key.
     */
    public static String getStringWithDefault(String key, String defaultValue) {
        return PrefsStore.getInstance("app").getStringOrDefault(key,defaultValue);
    }

    public static void putFloat(String key, float value) {
         PrefsStore.getInstance("app").putFloat(key,value);
    }

    public static void putInt(String key, int value) {
        PrefsStore.getInstance("app").putInt(key,value);
    }

    public static void putString(String key, String value) {
        PrefsStore.getInstance("app").putString(key,value);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsStore.getInstance("app").putBoolean(key,value);
    }

    public static void remove(String key) {
        PrefsStore.getInstance("app").remove(key);
    }
}
