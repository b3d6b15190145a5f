// Stand-in for the VirtualApp engine's InstalledAppInfo (com.lody.virtual, not served): a package
// installed in the engine, its APK and the spaces (users) holding it.
package com.lody.virtual.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lody.virtual.client.ipc.VPackageManager;

public class InstalledAppInfo {
    public String packageName;
    private final String apkPath;
    private final int[] users;

    public InstalledAppInfo(String packageName, String apkPath, int[] users) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.users = users;
    }

    public int[] getInstalledUsers() {
        return users.clone();
    }

    public String getApkPath() {
        return apkPath;
    }

    public ApplicationInfo getApplicationInfo(int userId) {
        PackageInfo info = VPackageManager.get().getPackageInfo(packageName, 0, userId);
        return info == null ? null : info.applicationInfo;
    }
}
