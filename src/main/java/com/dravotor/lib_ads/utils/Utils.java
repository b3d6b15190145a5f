/*
 * Forwards a message to the single-argument ADLog.i.
 */
package com.dravotor.lib_ads.utils;

public class Utils {
    public static void i(String msg) {
        ADLog.i(msg);
    }
}
