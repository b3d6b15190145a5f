/*
 * Abstract holder of an Android Context that subclasses read through getContext while supplying
 * their own token string.
 */
package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

public abstract class UserInfoDelegate {
    private Context context;

    public UserInfoDelegate(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract String getToken();
}
