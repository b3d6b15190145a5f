// Stand-in for the VirtualApp engine's VPackageManager (com.lody.virtual, not served): package queries
// answered from the APK each installed package was installed from (or the host's copy of it).
package com.lody.virtual.client.ipc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VPackageManager {
    private static final VPackageManager sInstance = new VPackageManager();

    public static VPackageManager get() {
        return sInstance;
    }

    /**
     * Null when the package is not installed for that user.
     */
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        InstalledAppInfo app = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        if (app == null || !contains(app.getInstalledUsers(), userId)) {
            return null;
        }
        PackageManager pm = VirtualCore.get().getContext().getPackageManager();
        String apkPath = app.getApkPath();
        if (apkPath != null && new File(apkPath).isFile()) {
            // The answer comes from parsing the APK on each call, not from a package record the
            // engine keeps as in VirtualApp. Such an archive parse leaves the source paths unset,
            // so they are filled in below so that icons and labels can load.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, flags);
            if (info != null) {
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
                return info;
            }
        }
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String[] getDangerousPermissions(String packageName) {
        InstalledAppInfo app = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        PackageInfo info = app == null ? null
                : getPackageInfo(packageName, PackageManager.GET_PERMISSIONS, app.getInstalledUsers()[0]);
        List<String> dangerous = new ArrayList<>();
        if (info != null && info.requestedPermissions != null) {
            PackageManager pm = VirtualCore.get().getContext().getPackageManager();
            for (String permission : info.requestedPermissions) {
                try {
                    PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                    if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                            == PermissionInfo.PROTECTION_DANGEROUS) {
                        dangerous.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // a permission the system does not define is not a runtime permission
                }
            }
        }
        return dangerous.toArray(new String[0]);
    }

    static boolean contains(int[] users, int userId) {
        for (int id : users) {
            if (id == userId) {
                return true;
            }
        }
        return false;
    }
}
