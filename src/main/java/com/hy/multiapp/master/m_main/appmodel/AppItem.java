/*
 * Holds one app tile for the main screen's grids: a type tag, the package, icon and label kept in
 * BaseAppItem, and an index. The two constructors that take a record always set TYPE_APP and fill
 * index with the user id, which VirtualDeviceProvider later passes to the listener as userId.
 */
package com.hy.multiapp.master.m_main.appmodel;

import android.graphics.drawable.Drawable;

import io.busniess.va.home.models.AppInfoLite;
import io.busniess.va.home.models.BaseAppItem;
import io.busniess.va.home.models.InstalledAppData;

public class AppItem extends BaseAppItem {

    /**
     * Values for type; only the first constructor can set anything other than TYPE_APP.
     */
    public static final int TYPE_APP = 0;
    public static final int TYPE_NEED_AD = 1;
    public static final int TYPE_ADD_APP = 2;
    public static final int TYPE_HOST_APP = 3;

    public int type;
    public int index;
    /**
     * True unless the first constructor is given false.
     */
    public boolean selected = true;
    /**
     * The host's APK of this package, when the item stands for a host app.
     */
    public String sourceDir;
    /**
     * False while the app is being installed.
     */
    public boolean ready = true;

    public AppItem(int type, String packageName, Drawable icon, CharSequence name, int index, boolean selected) {
        this.type = type;
        this.packageName = packageName;
        this.icon = icon;
        this.name = name;
        this.index = index;
        this.selected = selected;
    }

    public AppItem(InstalledAppData appInfo) {
        this.type = TYPE_APP;
        this.packageName = appInfo.getPackageName();
        this.icon = appInfo.getIcon();
        this.name = appInfo.getName();
        // Because index carries the user id, one package cloned under two users gives two distinct
        // items.
        this.index = appInfo.getUserId();
    }

    public AppItem(AppInfoLite lite, int userId) {
        this.type = TYPE_APP;

        this.packageName = lite.packageName;
        this.index = userId;
        // path and is64Bit come only from the lite record; this constructor sets no icon.
        this.path = lite.path;
        this.name = lite.label;
        this.is64Bit = lite.is64Bit;
    }
}
