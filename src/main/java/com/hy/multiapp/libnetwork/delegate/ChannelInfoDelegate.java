package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

/**
 * Subclasses supply the distribution channel, sent with every request.
 */
public abstract class ChannelInfoDelegate {
    private Context context;

    public ChannelInfoDelegate(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract String getChannel();

    public abstract String getChannelId();
}
