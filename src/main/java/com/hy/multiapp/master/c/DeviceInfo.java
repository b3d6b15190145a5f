/*
 * Static helpers that gather device identity. One id is generated here from a random UUID and a
 * random long and kept through SettingsStore: getOrCreateDeviceId reuses a stored value and
 * creates one only when none exists, while initDeviceId always replaces it. Other helpers read
 * platform values, the IMEI below Android 10, and a Wi-Fi MAC address whose source depends on the
 * SDK level. The brand tests compare the lowercased Build.BRAND with fixed names.
 */
package com.hy.multiapp.master.c;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceInfo {

    public static String getPlaceholderId() {
        return "";
    }

    /**
     * Overwrites any stored id unconditionally, so ids handed out earlier by getOrCreateDeviceId
     * no longer match the stored value.
     */
    public static void initDeviceId() {
        SettingsStore.setDeviceId(generateRandomId());
    }

    /**
     * Joins a random UUID and a random long with "|", passes the text through EncryptUtils.encryptMD5ToString and lowercases
     * the result.
     */
    private static String generateRandomId() {
        UUID uuid = UUID.randomUUID();
        Random random = new Random();
        long randomLong = random.nextLong();
        // The hex text of the MD5 digest is lowercased, so stored ids have a single letter case.
        return EncryptUtils.encryptMD5ToString(uuid.toString() + "|" + randomLong).toLowerCase();
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * A null or empty stored value counts as missing: a new id is generated and persisted, and
     * later calls return that same value.
     */
    public static String getOrCreateDeviceId() {

        String deviceId = SettingsStore.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateRandomId();
            SettingsStore.setDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * From API 29 on, returns the empty string without asking TelephonyManager; below that, a
     * missing service or any exception, such as a denied permission, gives the placeholder.
     */
    public static String getImei(Context context) {
        // android10 拿不到了。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return getPlaceholderId();
            }
            return tm.getDeviceId();
        } catch (Exception e) {
            return getPlaceholderId();
        }
    }

    /**
     * Picks a source by SDK level: below 23 the WifiInfo value, exactly 23 the sysfs file, and 24
     * or later the wlan0 interface; SDK 23, for example, passes the second test and reads the
     * file.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getWlanMacFromFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getWlanMacFromInterfaces();
        }
        return getPlaceholderId();
    }


    /**
     * Runs cat on the wlan0 sysfs file and returns the trimmed first line of output; with no
     * output, readLine gives null and the next pass returns mac still null, and an IOException
     * also ends with null.
     */
    private static String getWlanMacFromFile() {
        String mac = null;
        String path;
        String address;
        try {
            path = "/sys/class/net/wlan0/address";
            Process p = Runtime.getRuntime().exec(new String[]{"cat", path});
            InputStreamReader is = new InputStreamReader(p.getInputStream());
            LineNumberReader lnr = new LineNumberReader(is);
            address = "";
            while (true) {
                if (address == null) {
                    return mac;
                }
                address = lnr.readLine();
                if (address != null) {
                    mac = address.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * A null context gives the empty string; a failure in getConnectionInfo, including a missing
     * WifiManager, leaves wifiInfo null and also gives the empty string.
     */
    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo == null) {
            return "";
        }
        String address = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(address)) {
            // A fixed locale keeps the case mapping independent of device language; a null or
            // empty address is returned unchanged.
            address = address.toUpperCase(Locale.ENGLISH);
        }
        return address;
    }

    /**
     * Looks for an interface named wlan0, ignoring case; no such interface or any exception gives
     * the empty string.
     */
    private static String getWlanMacFromInterfaces() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, negative bytes
                        // printing unsigned, so {10, -1} builds "0A:FF:" and the check below drops
                        // the last colon, guarding an empty address.
                        builder.append(String.format("%02X:", b));
                    }
                    if (!TextUtils.isEmpty(builder)) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Lowercases the brand and requires an exact match, so an uppercase brand matches but one with
     * extra text does not; isHuaweiOrHonorDevice runs the same test.
     */
    public static boolean isHuaweiOrHonor() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            return true;
        }
        return false;
    }

    public static boolean isHuaweiOrHonorDevice() {
        String brand = getBrand();
        return TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor");
    }

    public static boolean isOppo() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "oppo")) {
            return true;
        }
        return false;
    }

    public static boolean isRealme() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "realme")) {
            return true;
        }
        return false;
    }

    public static boolean isVivo() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "vivo")) {
            return true;
        }
        return false;
    }

    public static boolean isXiaomi() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            return true;
        }
        return false;
    }
}
