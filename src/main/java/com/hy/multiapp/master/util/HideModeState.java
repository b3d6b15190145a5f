package com.hy.multiapp.master.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.hy.multiapp.master.App;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.m_hide.FakeHomeActivity;
import com.hy.multiapp.master.m_switchicon.IconSwitcher;

/**
 * 隐藏模式的开关。A request takes effect the next time the app goes to the background (App calls
 * switchHideIfNeed then): entering hide mode puts the calculator icon in place of the app's own,
 * leaving it restores the icon.
 */
public class HideModeState {

    public static void setEnabled(boolean enabled) {
        PrefStore.setNeedChangeMultiState(enabled != PrefStore.isHideMode());
    }

    public static void switchHideIfNeed(Activity activity) {
        if (!PrefStore.isMultiStateChangeNeeded()) {
            return;
        }
        PrefStore.setNeedChangeMultiState(false);
        boolean hide = !PrefStore.isHideMode();
        PrefStore.setHideMode(hide);
        if (hide) {
            PackageManager pm = activity.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(activity, IconSwitcher.CALCULATOR_ALIAS),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(activity, FakeHomeActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            IconSwitcher.restoreIcon();
        }
    }

    /**
     * True when hide mode is off but the calculator icon is still in place.
     */
    public static boolean needRestoreIcon() {
        ComponentName alias = new ComponentName(App.getInstance(), IconSwitcher.CALCULATOR_ALIAS);
        return !PrefStore.isHideMode() && App.getInstance().getPackageManager()
                .getComponentEnabledSetting(alias) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
