/*
 * Describes one tile in the standard grid, where functionKey, one of the string constants, names
 * the action; StandardProvider hands the whole item to onFunctionClick. A built-in app is wrapped
 * under BUILT_IN_APP, keeping its AppItem.
 */
package com.hy.multiapp.master.m_main.appmodel;

import android.graphics.drawable.Drawable;

import io.busniess.va.home.models.BaseAppItem;

public class FunctionItem extends BaseAppItem {

    public static final String BUILT_IN_APP = "standard.function.builtInApp";
    public static final String SETTING = "standard.function.setting";

    public static final String SWITCH_ICON = "standard.function.switch_icon";
    public static final String SHARE = "standard.function.share";

    public static final String VIP = "standard.function.vip";
    public static final String USAGE = "standard.function.usage";
    public static final String HIDE_MODE = "standard.function.hideMode";

    public String functionKey;

    public AppItem appItem;

    public FunctionItem(String functionKey, Drawable icon, CharSequence name) {
        this.functionKey = functionKey;
        this.icon = icon;
        this.name = name;
        // appItem stays null for plain functions; only the wrapping constructor sets it.
        appItem = null;
    }

    public FunctionItem(AppItem appItem) {
        this.functionKey = BUILT_IN_APP;

        // Icon and name are copied once, so later reassigning them on the AppItem does not update
        // this tile.
        this.icon = appItem.icon;
        this.name = appItem.name;

        this.appItem = appItem;
    }
}
