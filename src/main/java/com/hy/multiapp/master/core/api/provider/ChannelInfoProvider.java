package com.hy.multiapp.master.core.api.provider;

import android.content.Context;

import com.hy.multiapp.libnetwork.delegate.ChannelInfoDelegate;
import com.hy.multiapp.master.config.SdkConfig;

/**
 * Supplies the distribution channel for the network layer.
 */
public class ChannelInfoProvider extends ChannelInfoDelegate {

    public ChannelInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getChannel() {
        return SdkConfig.getChannelCode();
    }

    @Override
    public String getChannelId() {
        return SdkConfig.getChannelId();
    }
}
