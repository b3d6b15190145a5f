package com.hy.multiapp.master.config;

import android.content.Context;

/**
 * The device's advertising id (OAID). It comes from a vendor's identifier service, and this
 * device offers none, so the id is "" - callers then fall back to their other device ids.
 */
public class OaidHelper {
    private static OaidHelper instance;

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    private OaidHelper() {
    }

    public static synchronized OaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OaidHelper();
        }
        return instance;
    }

    public String getOaid() {
        return "";
    }

    /**
     * Asks for the id and answers with what the device gave.
     */
    public void requestOaid(OaidCallback callback) {
        callback.onOaid(getOaid());
    }
}
