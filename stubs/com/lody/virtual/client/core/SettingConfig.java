// Stand-in for the VirtualApp engine's SettingConfig (com.lody.virtual, not served): the host's engine
// settings, with the defaults a host overrides.
package com.lody.virtual.client.core;

import android.content.Intent;

public abstract class SettingConfig {

    public abstract String getMainPackageName();

    public abstract String getExtPackageName();

    public boolean isHideForegroundNotification() {
        return false;
    }

    public boolean isOutsidePackage(String packageName) {
        return false;
    }

    public boolean isAllowCreateShortcut() {
        return true;
    }

    public boolean isEnableIORedirect() {
        return false;
    }

    public boolean isUseRealDataDir(String packageName) {
        return false;
    }

    public boolean isEnableVirtualSdcardAndroidData() {
        return false;
    }

    public boolean isUnProtectAction(String action) {
        return false;
    }

    public boolean isHostIntent(Intent intent) {
        return false;
    }

    public boolean isUseRealApkPath(String packageName) {
        return false;
    }

    public Intent onHandleLauncherIntent(Intent origIntent) {
        return null;
    }
}
