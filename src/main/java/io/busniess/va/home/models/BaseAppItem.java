package io.busniess.va.home.models;

import android.graphics.drawable.Drawable;

/**
 * What every cell of the app grids shows: a package with its icon and name.
 */
public class BaseAppItem {
    public String packageName;
    public Drawable icon;
    public CharSequence name;
    public String path;
    public boolean is64Bit;
}
