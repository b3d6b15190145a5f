// Stand-in for the VirtualApp engine's PermissionCompat (com.lody.virtual, not served): runtime-permission
// checks for a clone, answered by the host package (or the extension package for apps run there).
package com.lody.virtual.helper.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lody.virtual.client.core.VirtualCore;

public class PermissionCompat {

    public static boolean isCheckPermissionRequired(ApplicationInfo info) {
        return info != null && info.targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static boolean checkPermissions(String[] permissions, boolean isExt) {
        if (permissions == null) {
            return true;
        }
        VirtualCore core = VirtualCore.get();
        Context context = core.getContext();
        String pkg = isExt ? core.getSettingConfig().getExtPackageName() : context.getPackageName();
        for (String permission : permissions) {
            if (context.getPackageManager().checkPermission(permission, pkg) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
