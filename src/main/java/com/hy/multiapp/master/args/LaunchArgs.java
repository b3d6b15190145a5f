/*
 * Holds the keys of the launch switches and turns one stored switch into a value for a manager
 * object. readFlag reads a switch from SharedPreferences, and addArg hands the result to the
 * manager through reflection. init and applyBundle have empty bodies.
 */
package com.hy.multiapp.master.args;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class LaunchArgs {
    public static final String KEY_PREFIX = "a";

    public static final String ARGS_KEY = "ARGS";

    public static final String CHECK_HOOKER_KEY = "check_hooker";

    public static final String LOG_ONLY_KEY = "LOG_ONLY";

    public static final String NO_AD_KEY = "NO_AD";

    public static final String CHECK_CONFIG_KEY = "CHECK_CONFIG";

    public static void init(Application context, Object manager) {
    }

    private static void addArg(SharedPreferences preferences, Object manager, String key) {
        try {
            Object value = readFlag(preferences, key);
            if (manager != null) {
                // The method is looked up by name at run time, so manager can be of any type with
                // a public addGameArg(String, Object). A missing method or an exception it throws
                // lands in the catch.
                manager.getClass().getMethod("addGameArg", String.class, Object.class).invoke(manager, key, value);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    // 只有这些开关按布尔值读取，其它key返回null
    private static Object readFlag(SharedPreferences preferences, String key) {
        if (CHECK_HOOKER_KEY.equals(key)
                || LOG_ONLY_KEY.equals(key)
                || NO_AD_KEY.equals(key)
                || CHECK_CONFIG_KEY.equals(key)
                || "is_vip".equals(key)) {
            // A switch that was never stored reads as false; for example, an unset NO_AD gives
            // Boolean.FALSE.
            return preferences.getBoolean(key, false);
        }
        return null;
    }

    public static void applyBundle(Context context, Bundle args) {
    }
}
