/*
 * Builds a BaseAppItem from given values by setting its inherited icon, name, package name, path
 * and 64-bit flag in the constructor.
 */
package com.hy.multiapp.master.m_addapp.model;

import android.graphics.drawable.Drawable;

import io.busniess.va.home.models.BaseAppItem;

public class InstalledAppItem extends BaseAppItem {

    public InstalledAppItem(Drawable icon, CharSequence name, String packageName, String path, boolean is64Bit) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.path = path;
        this.is64Bit = is64Bit;
    }

}
