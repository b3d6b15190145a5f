package com.hy.multiapp.master.m_switchicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.hy.multiapp.master.App;
import com.hy.multiapp.master.m_hide.FakeHomeActivity;

/**
 * 切换桌面图标。So far only the restore of the app's own launcher entry.
 */
public class IconSwitcher {
    public static final String CALCULATOR_ALIAS = "com.hy.multiapp.master.CalculatorAlias";

    /**
     * Puts the launcher entries back as the manifest declares them: the app's own icon on, the
     * calculator disguise off.
     */
    public static void restoreIcon() {
        Context context = App.getInstance();
        PackageManager pm = context.getPackageManager();
        for (String name : new String[]{FakeHomeActivity.class.getName(), CALCULATOR_ALIAS}) {
            pm.setComponentEnabledSetting(new ComponentName(context, name),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }
}
