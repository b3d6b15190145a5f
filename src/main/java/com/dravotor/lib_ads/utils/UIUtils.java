/*
 * Converts pixels to dp by dividing by density and rounding: 3 px at density 2.0 gives 2.
 */
package com.dravotor.lib_ads.utils;

import android.content.Context;

public class UIUtils {
    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
