package io.busniess.va.home.models;

import android.graphics.drawable.Drawable;

/**
 * Icon and name shown for an app while it is still being installed.
 */
public class AppDisplayInfo {
    public Drawable icon;
    public CharSequence name;

    public AppDisplayInfo(Drawable icon, CharSequence name) {
        this.icon = icon;
        this.name = name;
    }
}
