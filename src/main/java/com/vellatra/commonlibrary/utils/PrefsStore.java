/*
 * Wraps one named private SharedPreferences file. Each getInstance call builds a new wrapper, but
 * Android caches preferences by name within the process, so wrappers for the same name see the
 * same values.
 */
package com.vellatra.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences by file name; a missing string reads as "". */
public final class PrefsStore {
    private final SharedPreferences sp;

    private PrefsStore(String name) {
        sp = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(String name) {
        return new PrefsStore(name);
    }

    /**
     * Readers return the given default when the key is absent.
     */
    public boolean getBoolean(String key, boolean def) { return sp.getBoolean(key, def); }
    public float getFloat(String key, float def) { return sp.getFloat(key, def); }
    public int getInt(String key, int def) { return sp.getInt(key, def); }
    public String getString(String key) { return sp.getString(key, ""); }
    public String getStringOrDefault(String key, String def) { return sp.getString(key, def); }
    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after a
     * put sees the new value.
     */
    public void putFloat(String key, float v) { sp.edit().putFloat(key, v).apply(); }
    public void putInt(String key, int v) { sp.edit().putInt(key, v).apply(); }
    public void putString(String key, String v) { sp.edit().putString(key, v).apply(); }
    public void putBoolean(String key, boolean v) { sp.edit().putBoolean(key, v).apply(); }
    public void remove(String key) { sp.edit().remove(key).apply(); }
}
