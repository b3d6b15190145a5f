/*
 * Holds a package installed in the engine with its label and icon. Both are read once, in the
 * constructor, from the ApplicationInfo of the first user id in the install record. The getters
 * return these fixed values.
 */
package io.busniess.va.home.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lody.virtual.remote.InstalledAppInfo;

/**
 * A package installed in the engine with the icon and label read from its APK, for the first space
 * that holds it.
 */
public class InstalledAppData {
    public String packageName;
    private final int userId;
    private Drawable icon;
    private CharSequence name;

    public InstalledAppData(Context context, InstalledAppInfo info) {
        this.packageName = info.packageName;
        // Requires the record to list at least one installed user; only the first one is used.
        this.userId = info.getInstalledUsers()[0];
        ApplicationInfo appInfo = info.getApplicationInfo(userId);
        // Without an ApplicationInfo for that user, the package name serves as the label and the
        // icon stays null, so callers of getIcon must accept null.
        if (appInfo != null) {
            PackageManager pm = context.getPackageManager();
            this.name = appInfo.loadLabel(pm);
            this.icon = appInfo.loadIcon(pm);
        } else {
            this.name = packageName;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getName() {
        return name;
    }
}
