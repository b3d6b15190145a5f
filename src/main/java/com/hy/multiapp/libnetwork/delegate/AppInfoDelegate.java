package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

/**
 * Subclasses supply the app's version, sent with every request.
 */
public abstract class AppInfoDelegate {
    private Context context;

    public AppInfoDelegate(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract String getVersionName();

    public abstract int getVersionCode();
}
