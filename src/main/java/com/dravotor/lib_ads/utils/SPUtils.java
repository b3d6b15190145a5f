/*
 * Keeps one private SharedPreferences file in a static field; the string reads and writes quietly
 * do nothing useful until init has set it.
 */
package com.dravotor.lib_ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's saved strings (SharedPreferences "lib_ads"); init is called by AdsManager.init.
 */
public class SPUtils {
    private static SharedPreferences mSp;

    public static void init(Context context) {
        mSp = context.getSharedPreferences("lib_ads", Context.MODE_PRIVATE);
    }

    public static String GetDataString(String key) {
        // Before init this returns an empty string, the same as for a key that was never saved.
        return mSp == null ? "" : mSp.getString(key, "");
    }

    public static void SaveDataString(String key, String value) {
        if (mSp != null) {
            mSp.edit().putString(key, value).apply();
        }
    }
}
