/*
 * Holds process-wide state for the app's SDK layer in static fields: the application context,
 * server URLs, launch info, a tracking flag, free-form extras, a 30-second result cache, and a
 * keyed cache with an expiry per entry. The VIP and ad checks read the user info saved in
 * PrefStore and compare its times with the server time from LibNetwork. Device identifiers come
 * from DeviceInfo and OaidHelper, channel data from ChannelInfo and HumeSDK, and the chosen
 * statistics id is cached in PrefStore. setAppContext has to run before any method that calls
 * getAppContext, because those methods pass the stored context straight on.
 */
package com.hy.multiapp.master.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.bytedance.hume.readapk.HumeSDK;
import com.hy.lib_statistics.EventLog;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.cloudconfig.CloudConfigManager;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.m_main.appmodel.AppItem;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;

import io.busniess.va.home.models.AppDisplayInfo;
import io.busniess.va.util.TaskChain;
import timber.log.Timber;

public class SdkConfig {
    private static Context appContext;
    /**
     * An empty value means unset. getBaseUrl and getEventLogUrl then build their defaults from
     * getServerUrl.
     */
    private static String baseUrl = "";
    private static String eventLogUrl = "";
    private static AppItem launchInfo;
    private static int launchMode;
    private static AppDisplayInfo cachedResult;
    /**
     * Wall-clock time of the last non-null setCachedResult, or 0 after the cache is cleared.
     */
    private static long cachedResultTime;
    private static Map<String, Object> extras = new HashMap<>();
    /**
     * elapsedRealtime at the last markElapsedTime call, or 0 until the first call.
     */
    private static long lastElapsedTime;
    private static boolean trackingEnabled = false;
    /**
     * Absolute deadlines in elapsedRealtime milliseconds, under the same keys as timedCache. Both
     * maps are created lazily by whichever of putTimedCache or getTimedCache runs first.
     */
    private static Map<String, Long> timedCacheExpiry;
    private static Map<String, Object> timedCache;

    /**
     * True for a non-VIP user unless the cloud config turns ads off.
     */
    public static boolean isAdEnabled() {
        boolean enabled = false;
        if (!isCurrentUserVip()) {
            enabled = !CloudConfigManager.isPrimaryDisabled();
        }

        return enabled;
    }

    public static boolean isCurrentUserFreeTrial() {
        UserInfo info = PrefStore.getUserInfo();
        return isFreeTrialActive(info);
    }

    /**
     * The trial is active only while the server time is earlier than the free-trial end saved in
     * PrefStore. With nothing saved the end is 0, so the result is false.
     */
    private static boolean isFreeTrialActive(@NonNull UserInfo info) {
        boolean active = false;
        long serverTimeMs = LibNetwork.getServerTimeMillis();
        long vipTimeMs = TimeUtils.string2Millis(info.getVip_expire_time());
        long freeTrialTime = PrefStore.getVipExpireFreeTime();
        PrefStore.isRewardFreeTime();
        if (serverTimeMs < freeTrialTime) {
            active = true;
        }

        return active;
    }

    public static boolean isJlChannel() {
        String channel = "jl".toLowerCase();
        return channel.startsWith("jl") || channel.startsWith("vip") || channel.startsWith("kuaishou");
    }

    public static boolean isJlOrKuaishouChannel() {
        String channel = "jl".toLowerCase();
        return channel.startsWith("jl") || channel.startsWith("vip") || channel.startsWith("kuaishou");
    }

    public static boolean isCurrentUserVip() {
        UserInfo info = PrefStore.getUserInfo();
        // Returns false when no user info is saved.
        boolean vipUser = info != null && info.isVipUser();
        return vipUser;
    }

    public static boolean canShowAd() {
        return true;
    }


    /**
     * With no saved user the trial counts as expired. Otherwise the trial is expired only when
     * isVipModified is true and the user is no longer VIP.
     */
    public static boolean isExpiredTrial() {
        UserInfo info = PrefStore.getUserInfo();

        if (info == null) {
            return true;
        }

        return isVipModified() && !isCurrentUserVip();
    }

    public static boolean shouldShowVipRenewal() {
        UserInfo info = PrefStore.getUserInfo();
        // A missing user counts as needing renewal; otherwise the decision is passed to
        // isVipExpiringSoon.
        if (info == null) {
            return true;
        }

        return isVipExpiringSoon(info);

    }

    /**
     * The window is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int. An expiry two
     * days ahead leaves 172,800,000 ms and returns true. An expiry already passed gives a negative
     * difference and also returns true.
     */
    private static boolean isVipExpiringSoon(@NonNull UserInfo info) {
        boolean expiring = false;
        // 未开vip或vip过期
        if (!info.isVipUser()) {
            expiring = true;
        } else {
            long serverTimeMs = LibNetwork.getServerTimeMillis();
            long vipTimeMs = TimeUtils.string2Millis(info.getVip_expire_time());
            if (vipTimeMs - serverTimeMs < 3 * 24 * 60 * 60 * 1000) {
                expiring = true;
            }
        }

        return expiring;
    }

    public static void markElapsedTime() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // later comparisons stay valid.
        lastElapsedTime = SystemClock.elapsedRealtime();
    }

    public static void setBaseUrl(String baseUrl) {
        SdkConfig.baseUrl = baseUrl;
    }

    /**
     * Stores the value with a deadline of now + periodMs. Putting the same key again replaces both
     * the value and the deadline. A periodMs of 0 or less makes the entry count as expired on the
     * next read.
     */
    public static void putTimedCache(String key, Object data, long periodMs) {
        if (timedCache == null) {
            timedCache = new HashMap<>();
        }

        if (timedCacheExpiry == null) {
            timedCacheExpiry = new HashMap<>();
        }

        timedCache.put(key, data);
        timedCacheExpiry.put(key, SystemClock.elapsedRealtime() + periodMs);
    }

    public static void setLaunchInfo(AppItem info, int launchMode) {
        launchInfo = info;
        SdkConfig.launchMode = launchMode;
    }

    public static void setCachedResult(AppDisplayInfo result) {
        // A null result clears both fields. Otherwise the time is stamped so that getCachedResult
        // can measure the entry's age.
        if (result != null) {
            cachedResult = result;
            cachedResultTime = System.currentTimeMillis();
        } else {
            cachedResult = null;
            cachedResultTime = 0;
        }
    }

    public static void setTrackingEnabled(boolean enable) {
        trackingEnabled = enable;
    }

    public static void setTrackingEnabledDelayed(final boolean enable, final long delay) {
        // Sleeps for delay ms in a deferred TaskChain task and sets the flag only when that task
        // is done. A direct setTrackingEnabled call made in the meantime is overwritten once the
        // delayed call completes.
        TaskChain.defer().when(new Runnable() {
            @Override
            public void run() {
                TaskChain.sleep(delay);
                return;
            }
        }).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void aBoolean) {
                setTrackingEnabled(enable);
            }
        });
    }

    public static void putExtra(String key, Object extra) {
        // Any key is accepted. A stored null reads back as the caller's default in getExtra.
        extras.put(key, extra);
    }

    public static void setEventLogUrl(String url) {
        eventLogUrl = url;
    }

    public static boolean shouldReportEvent(String key) {
        // 有监控key时总是上报，否则仅非微信渠道上报
        boolean should = false;
        // When no monitor key is set, key must be non-null, because equals is called on it.
        if (!TextUtils.isEmpty(EventLog.getMonitorKey())) {
            should = true;
        } else if (!key.equals("wechat")) {
            should = true;
        }

        return should;
    }

    public static String getAndroidIdForSdk() {
        return DeviceInfo.getAndroidId(SdkConfig.getAppContext());
    }

    public static String getBaseUrl() {
        // An explicitly set baseUrl wins. Otherwise "/open.html" is appended to whatever
        // getServerUrl returns.
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        } else {
            return getServerUrl() + "/open.html";
        }
    }

    /**
     * The server set in PrefStore (getApiBaseUrl), else the built-in one.
     */
    private static String getServerUrl() {
        String url = PrefStore.getApiBaseUrl();
        return TextUtils.isEmpty(url) ? "https://service.example" : url;
    }

    /**
     * Returns the value only while its deadline is later than elapsedRealtime. For example, a put
     * of 5,000 ms at time 1,000 returns the value at 5,999, but at 6,000 the entry is removed. A
     * missing or expired key returns null, the same as a null value stored on purpose.
     */
    public static <T> T getTimedCache(String key) {
        if (timedCache == null) {
            timedCache = new HashMap<>();
        }

        if (timedCacheExpiry == null) {
            timedCacheExpiry = new HashMap<>();
        }

        // 数据存在并且不过期
        if (timedCache.containsKey(key) && timedCacheExpiry.containsKey(key) && timedCacheExpiry.get(key) > SystemClock.elapsedRealtime()) {
            T data = null;
            if (timedCache.get(key) != null) {
                // The cast is unchecked, so a wrong T fails with ClassCastException where the
                // caller assigns the result, not here.
                data = (T) timedCache.get(key);
            }
            return data;
        } else {
            timedCache.remove(key);
            timedCacheExpiry.remove(key);
            return null;
        }
    }

    public static boolean canUseNetwork() {
        return true;
    }

    public static String getChannelCode() {
        // 优先使用jl sdk读到的渠道
        String channelType = ChannelInfo.getChannel(SdkConfig.getAppContext());
        // Both lookups always run. HumeSDK's value replaces ChannelInfo's whenever it is
        // non-empty.
        String jlSdkChannel = HumeSDK.getChannel(SdkConfig.getAppContext());
        if (!TextUtils.isEmpty(jlSdkChannel)) {
            channelType  = jlSdkChannel;
        }
        return channelType;
    }

    public static String getChannelId() {
        return ChannelInfo.getChannelId(SdkConfig.getAppContext());
    }

    public static String getChannelName() {
        return ChannelInfo.getChannelName(SdkConfig.getAppContext());
    }

    public static String getChannelExtra() {
        return ChannelInfo.getChannelExtra(SdkConfig.getAppContext());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCustomDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static boolean canRecordEvent() {
        return true;
    }

    public static boolean canSkipSplash() {
        return true;
    }

    public static String getDeviceIdByPriority() {
        String evtLogIdType = PrefStore.getEventLogDeviceIdType();
        String evtLogId = PrefStore.getEventLogDeviceId();
        // A cached id whose type is not NONE is returned at once, so the same id is reused even if
        // a higher-priority source becomes available later.
        if (!TextUtils.isEmpty(evtLogId) && !TextUtils.isEmpty(evtLogIdType) && !evtLogIdType.equals(Constants.DeviceIdType.NONE)) {
            Timber.e("getEventLogDeviceIdByPriority: get cache: use %s:%s", evtLogIdType, evtLogId);
            return evtLogId;
        }

        // All sources are read up front. deviceId starts as the Android ID, so that branch below
        // only has to set the type.
        String deviceId = getAndroidIdForSdk();
        String imei = getImeiForSdk();
        String mac = getWifiMacForSdk();
        String oaid = getOaid();
        String customId = getCustomDeviceId();
        String type = Constants.DeviceIdType.NONE;
        // Priority order is IMEI, then OAID, then Android ID, then MAC, then the custom id. If all
        // are empty, the result is "" with type NONE.
        if (!TextUtils.isEmpty(imei)) {
            Timber.e("getEventLogDeviceIdByPriority: use imei:%s", String.valueOf(imei));
            deviceId = imei;
            type = Constants.DeviceIdType.IMEI;
        } else if (!TextUtils.isEmpty(oaid) && !oaid.equals("00000000-0000-0000-0000-000000000000")) {
            Timber.e("getEventLogDeviceIdByPriority: use oaid:%s", String.valueOf(oaid));
            deviceId = oaid;
            type = Constants.DeviceIdType.OAID;
        } else if (!TextUtils.isEmpty(deviceId)) {
            Timber.e("getEventLogDeviceIdByPriority: use androidid:%s", String.valueOf(deviceId));
            type = Constants.DeviceIdType.ANDROID_ID;
        } else if (!TextUtils.isEmpty(mac)) {
            Timber.e("getEventLogDeviceIdByPriority: use mac:%s", String.valueOf(mac));
            deviceId = mac;
            type = Constants.DeviceIdType.MAC;
        } else if (!TextUtils.isEmpty(customId)) {
            Timber.e("getEventLogDeviceIdByPriority: use custom_devicd_id:%s", String.valueOf(customId));
            deviceId = customId;
            type = Constants.DeviceIdType.CUSTOM_DEVICE_ID;
        } else {
            deviceId = "";
            Timber.e("getEventLogDeviceIdByPriority: use \"\"");
        }

        // 加缓存，保证同一个用户能看到同一个统计id
        PrefStore.saveEventLogDeviceIdType(type);
        PrefStore.saveEventLogDeviceId(deviceId);
        return deviceId;
    }

    public static boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public static <T> T getExtra(String key, T defaultValue) {
        // Both a missing key and a stored null return defaultValue. The unchecked cast means a
        // mismatched T fails at the caller.
        Object extra = extras.get(key);
        if (extra == null) {
            return defaultValue;
        }

        return (T) extra;
    }

    public static long getLastElapsedTime() {
        return lastElapsedTime;
    }

    public static String getEventLogUrl() {
        // Follows the same rule as getBaseUrl, with "/eventlog.html" as the path.
        if (!TextUtils.isEmpty(eventLogUrl)) {
            return eventLogUrl;
        } else {
            return getServerUrl() + "/eventlog.html";
        }
    }

    public static String getWifiMacForSdk() {
        return DeviceInfo.getWifiMac(SdkConfig.getAppContext());
    }

    public static String getImeiForSdk() {
        return DeviceInfo.getImei(SdkConfig.getAppContext());
    }

    public static String getOaid() {
        return OaidHelper.getInstance(getAppContext()).getOaid();
    }

    public static AppItem getLaunchInfo() {
        return launchInfo;
    }

    public static int getLaunchMode() {
        return launchMode;
    }

    public static AppDisplayInfo getCachedResult() {
        // The cached result lives for 30,000 ms of wall-clock time. Math.abs also expires it when
        // the clock moves back by more than 30 s. For example, a result set at 1,000,000 is
        // returned at 1,025,000 but cleared at 1,031,000. A cleared time of 0 always fails the
        // check.
        if (Math.abs(System.currentTimeMillis() - cachedResultTime) <= 30000) {
            return cachedResult;
        } else {
            cachedResult = null;
            cachedResultTime = 0;
            return null;
        }
    }

    public static void checkVipState(@NonNull VipStateCallback callback) {
        UserInfo info = PrefStore.getUserInfo();

        // Calls exactly one callback. onNoUser runs when no user is saved. onVip runs for a VIP,
        // with trialTime set to expiry minus server time in ms, which is negative once the expiry
        // has passed. Otherwise onNonVip runs.
        if (info == null) {
            callback.onNoUser();
        } else if (info.isVipUser()) {
            long serverTimeMs = LibNetwork.getServerTimeMillis();
            long vipTimeMs = TimeUtils.string2Millis(info.getVip_expire_time());
            long trialTime = vipTimeMs - serverTimeMs;
            boolean isVipExpiringSoon = isVipExpiringSoon(info);
            boolean isFreeTrialActive = isFreeTrialActive(info);
            callback.onVip(info, isVipExpiringSoon, trialTime, isFreeTrialActive);
        } else {
            callback.onNonVip(info, isVipModified());
        }
    }

    public static boolean isVipModified() {
        UserInfo info = PrefStore.getUserInfo();
       if (info == null) {
           return false;
       }
        try {
            // Modified means the registration time and the VIP expiry time parse to different
            // milliseconds. Any Throwable while parsing leaves the result false.
            if (TimeUtils.string2Millis(info.getRegister_time()) != TimeUtils.string2Millis(info.getVip_expire_time())) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public static void setAppContext(Context appContext) {
        // Kept in a static field for the life of the process, so it should be the application
        // context rather than a short-lived one.
        SdkConfig.appContext = appContext;
    }

    /**
     * Receives the outcome of checkVipState. Exactly one method is called, synchronously, on the
     * caller's thread.
     */
    public interface VipStateCallback {
        void onNoUser();

        void onNonVip(UserInfo info, boolean isVipModified);

        void onVip(UserInfo info, boolean isVipExpiringSoon, long trialTime, boolean isFreeTrialActive);
    }
}
