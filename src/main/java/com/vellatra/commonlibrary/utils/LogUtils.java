/*
 * Sends messages to android.util.Log through one private method, out(), which writes only while
 * both switches of the single shared Config are on. The public methods differ only in priority and
 * argument order: print uses VERBOSE; info, i and logInfo use INFO; e uses ERROR; the rest use
 * DEBUG.
 */
package com.vellatra.commonlibrary.utils;

import android.util.Log;

/** Logging that the app switches off through getConfig(). */
public final class LogUtils {
    private static final Config CONFIG = new Config();

    public static final class Config {
        private boolean logSwitch = true;
        private boolean consoleSwitch = true;

        /**
         * Returns the same Config so that setters can be chained.
         */
        public Config setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Config setConsoleSwitch(boolean on) {
            consoleSwitch = on;
            return this;
        }
    }

    public static Config getConfig() {
        return CONFIG;
    }

    private static void out(int priority, String tag, Object msg) {
        // A null tag becomes "LogUtils", and String.valueOf turns a null message into "null"
        // rather than failing.
        if (CONFIG.logSwitch && CONFIG.consoleSwitch) Log.println(priority, tag == null ? "LogUtils" : tag, String.valueOf(msg));
    }

    public static void log(Object msg) { out(Log.DEBUG, null, msg); }
    public static void log(String tag, Object msg) { out(Log.DEBUG, tag, msg); }
    public static void info(String tag, Object msg) { out(Log.INFO, tag, msg); }
    public static void i(String tag, Object msg) { out(Log.INFO, tag, msg); }
    public static void logd(String tag, Object msg) { out(Log.DEBUG, tag, msg); }
    public static void d(String tag, Object msg) { out(Log.DEBUG, tag, msg); }
    public static void e(String tag, Object msg) { out(Log.ERROR, tag, msg); }
    public static void debug(String tag, Object msg) { out(Log.DEBUG, tag, msg); }
    public static void print(String tag, Object msg) { out(Log.VERBOSE, tag, msg); }
    public static void j(String tag, Object msg) { out(Log.DEBUG, tag, msg); }
    public static void logTag(String tag, Object msg) { out(Log.DEBUG, tag, msg); }
    /** Message first, then the tag. */
    public static void logInfo(Object msg, String tag) { out(Log.INFO, tag, msg); }
}
