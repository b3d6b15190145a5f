package io.busniess.va.home.models;

import android.graphics.drawable.Drawable;

// Placeholder for the engine part's InstalledAppData (written in parallel; its version replaces
// this one on merge): only the members AppItem reads.
public abstract class InstalledAppData {
    public abstract String getPackageName();

    public abstract Drawable getIcon();

    public abstract CharSequence getName();

    public abstract int getUserId();
}
