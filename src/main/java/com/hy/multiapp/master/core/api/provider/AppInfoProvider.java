package com.hy.multiapp.master.core.api.provider;

import android.content.Context;

import com.hy.multiapp.libnetwork.delegate.AppInfoDelegate;
import com.hy.multiapp.master.AppConstants;

/**
 * Supplies the app version for the network layer.
 */
public class AppInfoProvider extends AppInfoDelegate {

    public AppInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getVersionName() {
        return AppConstants.VERSION_NAME;
    }

    @Override
    public int getVersionCode() {
        return AppConstants.VERSION_CODE;
    }
}
