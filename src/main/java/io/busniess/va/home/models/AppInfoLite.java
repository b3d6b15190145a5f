package io.busniess.va.home.models;

import android.net.Uri;

import com.hy.multiapp.master.m_main.appmodel.AppItem;

/**
 * What an install needs of an app: its package, the APK to install from, its label and bitness.
 */
public class AppInfoLite {
    public String packageName;
    public String path;
    public CharSequence label;
    public boolean is64Bit;

    /**
     * The host's APK (sourceDir) when the item came from the host, else the item's own file.
     */
    public AppInfoLite(AppItem item) {
        this.packageName = item.packageName;
        this.path = item.sourceDir != null ? item.sourceDir : item.path;
        this.label = item.name;
        this.is64Bit = item.is64Bit;
    }

    /**
     * A path given as a URI (content://, file://) as that URI; null for a plain file path.
     */
    public Uri getUri() {
        return path != null && path.contains("://") ? Uri.parse(path) : null;
    }
}
