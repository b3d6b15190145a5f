package com.hy.multiapp.master.m_main.appmodel;

import android.graphics.drawable.Drawable;

import io.busniess.va.home.models.AppInfoLite;
import io.busniess.va.home.models.BaseAppItem;
import io.busniess.va.home.models.InstalledAppData;

/**
 * One cell in a virtual device grid. The type constants form their own set, separate from
 * RootItem's view types.
 */
public class AppItem extends BaseAppItem {

    public static final int TYPE_APP = 0;
    public static final int TYPE_VIRTUAL_DEVICE = 1;
    public static final int TYPE_ADD_USER = 2;
    public static final int TYPE_DIVIDER = 3;

    public int type;
    /**
     * index holds the user id the app belongs to; the providers pass it to RootItemListener as
     * that id.
     */
    public int index;
    /**
     * Starts as true for every constructor.
     */
    public boolean selected = true;
    /**
     * The host's APK of this package, when the item stands for a host app.
     */
    public String sourceDir;

    public AppItem(int type, String packageName, Drawable icon, CharSequence name, int index, boolean is64Bit) {
        this.type = type;
        this.packageName = packageName;
        this.icon = icon;
        this.name = name;
        this.index = index;
        this.is64Bit = is64Bit;
    }

    /**
     * Leaves path and is64Bit at their defaults.
     */
    public AppItem(InstalledAppData appInfo) {
        this.type = TYPE_APP;
        this.packageName = appInfo.getPackageName();
        this.icon = appInfo.getIcon();
        this.name = appInfo.getName();
        this.index = appInfo.getUserId();
    }

    /**
     * No icon is set here, so icon keeps its default until something else assigns it.
     */
    public AppItem(AppInfoLite lite, int userId) {
        this.type = TYPE_APP;

        this.packageName = lite.packageName;
        this.index = userId;
        this.path = lite.path;
        this.name = lite.label;
        this.is64Bit = lite.is64Bit;
    }
}
