/*
 * Tracks whether the screen is on from system broadcasts and keeps the answer in a static flag
 * that IsScreenOn exposes to the whole process. User-present and screen-on both set it, and
 * screen-off clears it.
 */
package com.dravotor.lib_ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends BroadcastReceiver{

    private static final String TAG = "LockScreenReceiver";

    /**
     * Starts true, so until the first screen broadcast arrives the screen counts as on.
     */
    private static boolean mScreenOn = true;

    public static boolean IsScreenOn() {
        return mScreenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_USER_PRESENT:
            case Intent.ACTION_SCREEN_ON:
                mScreenOn = true;
                break;
            case Intent.ACTION_SCREEN_OFF:
                mScreenOn = false;
                break;
            default:
                break;
        }
    }
}
