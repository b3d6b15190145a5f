// Stand-in for the VirtualApp engine's VLog (com.lody.virtual, not served): android.util.Log behind the
// OPEN_LOG switch.
package com.lody.virtual.helper.utils;

import android.util.Log;

public class VLog {
    public static boolean OPEN_LOG = true;

    public static void d(String tag, String msg, Object... args) {
        if (OPEN_LOG) {
            Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (OPEN_LOG) {
            Log.e(tag, args.length == 0 ? msg : String.format(msg, args));
        }
    }

    public static void e(String tag, Throwable t) {
        if (OPEN_LOG) {
            Log.e(tag, Log.getStackTraceString(t));
        }
    }
}
