package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

/**
 * Subclasses supply the device fields sent with every request. Any of them may be empty or null.
 */
public abstract class DeviceInfoDelegate {
    private Context context;

    public DeviceInfoDelegate(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract String getOaid();

    public abstract String getAndroidId();

    public abstract String getImei();

    public abstract String getDeviceId();

    public abstract String getManufacture();

    public abstract String getBrand();

    public abstract String getModel();

    public abstract String getOsVersion();

    public abstract String getIdfa();
}
