// Stand-in for MMKV (com.tencent.mmkv: served, but its native library does not load on the JVM):
// the members the app calls, storing each MMKV id in a SharedPreferences file of the same name.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the storage directory, as MMKV does. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        // Gives the shared_prefs folder these files live in; MMKV instead defaults to an mmkv
        // folder under the files directory.
        return new File(appContext.getApplicationInfo().dataDir, "shared_prefs").getAbsolutePath();
    }

    /**
     * The mode is ignored here, unlike MMKV, which shares data across processes in
     * MULTI_PROCESS_MODE.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(appContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
