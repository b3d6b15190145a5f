/*
 * Opens the system settings screen where the user can let this app draw over other apps, using
 * this app's package URI so the screen opens for this app.
 */
package com.hy.multiapp.master.m_permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 权限设置页
 */
public class PermissionHelper {

    /**
     * 打开本应用的"悬浮窗"权限设置页（Android 6 以下安装时即已授予，打开应用详情）
     */
    public static void openOverlaySettings(Activity activity) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        // Android 6 (M) added the per-app overlay permission screen, so on older releases the same
        // package URI opens the app details page instead.
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivity(new Intent(action, uri));
    }
}
