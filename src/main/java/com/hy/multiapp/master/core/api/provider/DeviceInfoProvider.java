/*
 * Supplies device details to the network library by overriding DeviceInfoDelegate's getters. It
 * reads Build fields, Settings, TelephonyManager and an OAID helper. getDeviceId is the only
 * stateful getter. It reads an id stored in PrefStore, and on first use it creates and saves a
 * random one, so later calls return the same value.
 */
package com.hy.multiapp.master.core.api.provider;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.hy.multiapp.libnetwork.delegate.DeviceInfoDelegate;
import com.hy.multiapp.master.config.OaidHelper;
import com.hy.multiapp.master.config.PrefStore;

import java.util.Random;
import java.util.UUID;

public class DeviceInfoProvider extends DeviceInfoDelegate {

    public DeviceInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getOaid() {
        return OaidHelper.getInstance(getContext()).getOaid();
    }

    @Override
    public String getAndroidId() {
        return Settings.System.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getImei() {
        // Android 10 (API 级别 29) 起，系统级标识符（例如 IMEI 和序列号）仅限内置应用使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        // A missing telephony service or any exception, such as one from lacking phone-state
        // permission, yields "" instead of propagating.
        try {
            TelephonyManager mTm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (mTm == null) return "";
            return mTm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getDeviceId() {
        String id = PrefStore.getDeviceId();
        // Both null and "" count as missing, so an empty stored id is replaced by a new one.
        if (TextUtils.isEmpty(id)) {
            id = generateRandomId();
            PrefStore.saveDeviceId(id);
        }
        return id;
    }

    /**
     * The id is built only from a random UUID and a random long, not from any device property.
     */
    private static String generateRandomId() {
        UUID pseudo = UUID.randomUUID();
        long entropy = new Random().nextLong();
        // Joins the UUID and the random long with "|", for example "<uuid>|-42", before passing
        // the result through EncryptUtils.encryptMD5ToString.
        String payload = pseudo.toString() + "|" + String.valueOf(entropy);
        // The digest is lowercased so stored ids always have one case.
        return EncryptUtils.encryptMD5ToString(payload).toLowerCase();
    }

    @Override
    public String getManufacture() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Android has no IDFA, so this is always "".
     */
    @Override
    public String getIdfa() {
        return "";
    }
}
