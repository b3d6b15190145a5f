/*
 * Gathers device identity data: a random per-install id kept in PrefStore, the Android ID, the
 * telephony device id, the wlan0 MAC address, and build fields with brand checks. getDeviceId
 * reads the stored id and only generates and saves a new one when the store has none, so repeated
 * calls return the same value until resetDeviceId replaces it. getWifiMac picks one of three MAC
 * lookups by SDK level. Most lookups turn a missing service or a thrown exception into an empty
 * string.
 */
package com.hy.multiapp.master.config;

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
    /**
     * Overwrites the stored id without checking it, so every later getDeviceId call returns the
     * new value.
     */
    public static void resetDeviceId() {
        PrefStore.saveDeviceId(generateDeviceId());
    }

    /**
     * Joins a random UUID and an independent random long with "|", then lowercases whatever EncryptUtils.encryptMD5ToString
     * returns for that input.
     */
    private static String generateDeviceId() {
        UUID uuid = UUID.randomUUID();
        long most = new Random().nextLong();

        return EncryptUtils.encryptMD5ToString(uuid.toString() + "|" + String.valueOf(most)).toLowerCase();
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId() {
        // PrefStore returns null for an id that was never saved, and TextUtils.isEmpty treats null
        // and "" alike.
        String deviceId = PrefStore.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            // The new id is saved before it is returned, so the next call reads it back instead of
            // generating a different one.
            PrefStore.saveDeviceId(deviceId);
        }

        return deviceId;
    }

    public static String getImei(Context context) {
        // From Android 10 (Q) the telephony device id is closed to ordinary apps, so the method
        // returns an empty string without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        // Also catches the SecurityException that is thrown when the phone-state permission is
        // missing, and reports it as an empty string.
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tel == null) {
                return "";
            }
            return tel.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        String mac = "";
        // The three SDK ranges (below M, M up to N, N and above) do not overlap, so exactly one
        // lookup runs and sets mac.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMacFromInfo(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getWlan0MacShell();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getWlan0MacFromInterfaces();
        }

        return mac;
    }

    private static String getWlan0MacShell() {
        String macSerial = null;
        String line = "";
        try {
            // Reads the kernel's sysfs address file for wlan0 through a child process, and uses
            // only its first line.
            Process pp = Runtime.getRuntime().exec(new String[]{"cat", "/sys/class/net/wlan0/address"});
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops at the first non-null line, which is trimmed. If the stream ends
            // first, macSerial stays null and the method returns null rather than "".
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }


    /**
     * Returns "" for a null context, or when getConnectionInfo throws or returns null.
     */
    private static String getWifiMacFromInfo(Context context) {
        if (context == null) {
            return "";
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = null;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return "";
        }
        String mac = info.getMacAddress();
        // A non-empty address is uppercased with a fixed locale, so the output does not depend on
        // the device's language.
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Formats each byte as two uppercase hex digits and a colon, then removes the last colon. For
     * example, bytes 0x0A, 0xAB become "0A:AB:" and then "0A:AB". %02X prints negative bytes as
     * unsigned, so 0xAB is not shown with a sign.
     */
    private static String getWlan0MacFromInterfaces() {
        byte[] macBytes = new byte[0];
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                // Compares names case-insensitively, so "WLAN0" also matches. The first match ends
                // the search.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                macBytes = nif.getHardwareAddress();
                // A null hardware address returns "" at once, without checking any other
                // interface.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder result = new StringBuilder();
                for (byte b : macBytes) {
                    result.append(String.format("%02X:", b));
                }
                // Guards the delete for a zero-length address, where nothing was appended.
                if (!TextUtils.isEmpty(result)) {
                    result.deleteCharAt(result.length() - 1);
                }
                return result.toString();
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
     * Lowercases Build.BRAND before comparing, so a brand reported in any letter case matches the
     * lowercase names.
     */
    public static boolean isHuaweiOrHonor() {
        String brand = getBrand();
        return TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor");
    }

    public static boolean isHuaweiFamily() {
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


    public static boolean isXiaomiOrRedmi() {
        String brand = getBrand();
        return TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi");
    }

    public static String getDefaultDeviceId() {
        return "";
    }
}
