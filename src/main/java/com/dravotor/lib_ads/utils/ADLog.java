/*
 * Holds a static on/off switch for logging that starts false; setLogEnable writes it and
 * isLogEnable reads it. The level methods such as i and e take a tag and a message and are what
 * DataConfigUtil and Encryptor call.
 */
package com.dravotor.lib_ads.utils;

/**
 * Logging facade; the log methods produce no output.
 */
public class ADLog {
    static boolean mEnableLog = false;
    static boolean mLog;
    static String        Tag         = "";

    public static boolean isLogEnable() {
        return mEnableLog;
    }

    public static void setLogEnable(boolean isLogEnableDebug) {
        mEnableLog = isLogEnableDebug;
    }

    public static void e(String tag, String msg, Throwable throwable) {
    }

    public static void e(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void d(String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

}
