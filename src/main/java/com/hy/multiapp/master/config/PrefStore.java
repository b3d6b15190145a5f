/*
 * Persists app settings and cached server data as key-value pairs in MMKV stores opened in
 * multi-process mode, so values written by one process of the app can be read by another. Nearly
 * every accessor goes through getDefaultStore. The ad-lock JSON is the exception and lives in its
 * own store. Unset booleans default to false, except the switch-icon intro flag, which defaults to
 * true. Numbers default to zero, except the auto-lock time. Version info, user info and the order
 * list are stored as JSON strings through GsonUtil. Two setters also notify other code: saving
 * user info posts a UserInfoChangedEvent on EventBus, and changing the shake flag calls
 * ShakeDetector.
 */
package com.hy.multiapp.master.config;

import android.text.TextUtils;

import com.hy.multiapp.master.config.event.UserInfoChangedEvent;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.api.bean.VersionInfo;
import com.hy.multiapp.master.common.sensor.ShakeDetector;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.wrapper.utils.GsonUtil;

public class PrefStore {
    public static boolean isPermissionHandledOnLaunch() {
        return getDefaultStore().decodeBool(Keys.PERMISSION_ON_LAUNCH_KEY, false);
    }

    public static boolean setStoragePermRequested(boolean value) {
        // Returns MMKV's encode result, which is true when the write succeeded. The other
        // boolean-returning setters do the same.
        return getDefaultStore().encode(Keys.storagePermKey, value);
    }

    public static boolean setExcludeFromRecent(boolean value) {
        return getDefaultStore().encode(Keys.excludeRecentKey, value);
    }

    public static boolean setNeedChangeMultiState(boolean value) {
        return getDefaultStore().encode(Keys.changeMultiStateKey, value);
    }

    public static boolean isMultiStateChangeNeeded() {
        return getDefaultStore().decodeBool(Keys.changeMultiStateKey, false);
    }

    public static boolean hasRequestedStoragePerm() {
        return getDefaultStore().decodeBool(Keys.storagePermKey, false);
    }

    public static boolean isPrivacyAgreed() {
        return getDefaultStore().decodeBool(Keys.privacyAgreedKey, false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        getDefaultStore().encode(Keys.privacyAgreedKey, agreed);
    }

    public static void setAutoLockTime(long time) {
        getDefaultStore().encode(Keys.autoLockTimeKey, time);
    }

    public static long getAutoLockTime() {
        // The default is 15 minutes in milliseconds: 15 × 60 × 1000 = 900,000. The trailing l
        // makes the last literal a long.
        return getDefaultStore().decodeLong(Keys.autoLockTimeKey, 15 * 60 * 1000l);
    }

    public static void setIntroductionRead(boolean read) {
        getDefaultStore().encode(Keys.introductionReadKey, read);
    }

    public static boolean isIntroductionRead() {
        return getDefaultStore().decodeBool(Keys.introductionReadKey, false);
    }

    public static void setReadImportantFuncUsage(boolean read) {
        getDefaultStore().encode(Keys.importantFuncUsageKey, read);
    }

    public static boolean isReadImportantFuncUsage() {
        return getDefaultStore().decodeBool(Keys.importantFuncUsageKey, false);
    }

    public static void saveVersionInfo(VersionInfo versionInfo) {
        // Stored through saveStringValue under versionInfoKey; getVersionInfo parses it back with
        // GsonUtil.
        saveStringValue(Keys.versionInfoKey, GsonUtil.toJson(versionInfo));
    }

    public static VersionInfo getVersionInfo() {
        // getStringValue has no default, so a missing key yields null. Both null and "" return a
        // null VersionInfo instead of attempting a parse.
        String string = getStringValue(Keys.versionInfoKey);

        if (!TextUtils.isEmpty(string)) {
            return GsonUtil.getObject(string, VersionInfo.class);
        } else {
            return null;
        }
    }

    public static void saveCloudConfigCrypt(String crypt) {
        // The string is stored unchanged; getCloudConfigCrypt returns "" when nothing has been
        // saved.
        getDefaultStore().encode(Keys.cloudConfigKey, crypt);
    }

    public static void setMainDiscountExpiration(long time) {
        getDefaultStore().encode(Keys.discountExpirationKey, time);
    }

    public static long getMainDiscountExpiration() {
        // Returns 0 when no expiration time has been saved.
        return getDefaultStore().decodeLong(Keys.discountExpirationKey, 0);
    }

    public static String getCloudConfigCrypt() {
        return getDefaultStore().decodeString(Keys.cloudConfigKey, "");
    }

    /**
     * The server the app talks to (scheme, host and port), or null when none is set; SdkConfig
     * then uses its built-in address.
     */
    public static String getApiBaseUrl() {
        return getDefaultStore().decodeString(Keys.apiBaseUrlKey);
    }

    public static void saveApiBaseUrl(String url) {
        getDefaultStore().encode(Keys.apiBaseUrlKey, url);
    }

    public static void saveDeviceId(String deviceId) {
        // Written by DeviceInfo when it generates or resets its id. getDeviceId below reads it
        // back with no default, giving null when unset.
        getDefaultStore().encode(Keys.deviceIdKey, deviceId);
    }


    public static boolean isShakeEnabled() {
        return getDefaultStore().decodeBool(Keys.shakeEnabledKey, false);
    }

    public static void setShakeEnabled(boolean isShakeEnabled) {
        // The value is written before ShakeDetector.postShakeEvent gets it, so anything that reads
        // isShakeEnabled after the post sees the new value.
        getDefaultStore().encode(Keys.shakeEnabledKey, isShakeEnabled);
        ShakeDetector.postShakeEvent(isShakeEnabled);
    }

    public static void setPermissionHandledOnLaunch(boolean handled) {
        getDefaultStore().encode(Keys.PERMISSION_ON_LAUNCH_KEY, handled);
    }


    public static boolean setExtInstalled(boolean installed) {
        return getDefaultStore().encode(Keys.extInstalledKey, installed);
    }

    public static boolean isExtInstalled() {
        return getDefaultStore().decodeBool(Keys.extInstalledKey, false);
    }

    public static void saveEventLogDeviceId(String deviceId) {
        // The event-log id and its type are stored separately. SdkConfig.getDeviceIdByPriority
        // treats the pair as its cache, and the getters return null when a value was never saved.
        saveStringValue(Keys.EVENT_LOG_DEVICE_ID_KEY, deviceId);
    }

    public static void saveEventLogDeviceIdType(String kind) {
        saveStringValue(Keys.EVENT_LOG_DEVICE_ID_TYPE_KEY, kind);
    }

    public static String getEventLogDeviceId() {
        return getStringValue(Keys.EVENT_LOG_DEVICE_ID_KEY);
    }

    public static String getEventLogDeviceIdType() {
        return getStringValue(Keys.EVENT_LOG_DEVICE_ID_TYPE_KEY);
    }

    public static void saveVapAdLockJson(String json) {
        // Goes to the separate ad-lock store, not the default one, so this entry never shares a
        // key space with the Keys entries.
        getVapAdLockStore().encode(Keys.vapAdLockJsonKey, json);
    }

    public static String getVapAdLockJson() {
        return getVapAdLockStore().decodeString(Keys.vapAdLockJsonKey, "");
    }

    public static void setHideMode(boolean enabled) {
        getDefaultStore().encode(Keys.hideModeKey, enabled);
    }

    public static void setUserLoginPattern(int pattern) {
        getDefaultStore().encode(Keys.loginPatternKey, pattern);
    }

    public static int getUserLoginPattern() {
        // Returns 0 when no login pattern has been saved.
        return getDefaultStore().decodeInt(Keys.loginPatternKey, 0);
    }

    public static boolean isExcludedFromRecent() {
        return getDefaultStore().decodeBool(Keys.excludeRecentKey, false);
    }

    public static boolean isHideMode() {
        return getDefaultStore().decodeBool(Keys.hideModeKey, false);
    }

    public static void setToBackgroundTime(long time) {
        getDefaultStore().encode(Keys.backgroundTimeKey, time);
    }

    public static long getToBackgroundTime() {
        return getDefaultStore().decodeLong(Keys.backgroundTimeKey, 0);
    }

    private static MMKV getVapAdLockStore() {
        // A second multi-process store, looked up by its own ID on each call in the same way as
        // getDefaultStore.
        return MMKV.mmkvWithID("VAPP_AD_LOCK", MMKV.MULTI_PROCESS_MODE);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        saveStringValue(Keys.userInfoKey, GsonUtil.toJson(userInfo));
        // The event is posted only after the JSON is written, so a subscriber that calls
        // getUserInfo reads the new data.
        EventBus.getDefault().post(new UserInfoChangedEvent());
    }

    public static UserInfo getUserInfo() {
        // Reads with a "" default rather than through getStringValue. A missing or empty entry
        // still gives null, just as in getVersionInfo.
        String userInfoJson = getDefaultStore().decodeString(Keys.userInfoKey, "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            return GsonUtil.getObject(userInfoJson, UserInfo.class);
        }
        return null;
    }

    public static void setRewardFreeTime(boolean value) {
        getDefaultStore().encode(Keys.rewardFreeTimeKey, value);
    }

    public static boolean isRewardFreeTime() {
        return getDefaultStore().decodeBool(Keys.rewardFreeTimeKey, false);
    }

    public static boolean setSecurityPassword(String pswStr) {
        return getDefaultStore().encode(Keys.securityPasswordKey, pswStr);
    }

    public static String getSecurityPassword() {
        return getDefaultStore().decodeString(Keys.securityPasswordKey, "");
    }

    public static void setVipExpireFreeTime(long time) {
        getDefaultStore().encode(Keys.vipExpireFreeTimeKey, time);
    }

    public static long getVipExpireFreeTime() {
        return getDefaultStore().decodeLong(Keys.vipExpireFreeTimeKey, 0);
    }

    public static String getDeviceId() {
        return getDefaultStore().decodeString(Keys.deviceIdKey);
    }



    /**
     * Key strings for the default store. vapAdLockJsonKey is the exception: it names the entry in
     * the ad-lock store. Each string must stay distinct, because two accessors sharing one key
     * would overwrite each other's values. Changing a string leaves data saved under the old
     * string unread.
     */
    private static class Keys {
        public final static String PERMISSION_ON_LAUNCH_KEY = "IS_HANDLE_PERMISSION_WHEN_LAUNCH";
        private final static String apiBaseUrlKey = "INTERNAL_ApiBaseUrl";
        private final static String privacyAgreedKey = "INTERNAL_IsAgreePrivacy";
        private final static String introductionReadKey = "INTERNAL_IsReadIntroduction";
        private final static String userInfoKey = "INTERNAL_KEY_USER_INFO_JSON";
        private static final String deviceIdKey = "INTERNAL_KEY_DEVICE_ID";
        private static final String securityPasswordKey = "SECURITY_PASSWORD";
        private static final String hideModeKey = "INTERNAL_HIDE_MODE";
        private static final String excludeRecentKey = "EXCLUDE_FROM_RECENT";
        private static final String versionInfoKey = "INTERNAL_CHECK_VERSION_INFO";
        private static final String storagePermKey = "INTERNAL_HAS_BEEN_REQUEST_STORAGE_PERM";
        private static final String changeMultiStateKey = "NEED_CHANGE_MULTI_STATE";
        private static final String cloudConfigKey = "CLOUD_CFG_CRYPT_STRING";
        private static final String backgroundTimeKey = "TO_BACKGROUND_TIME";
        private static final String vapAdLockJsonKey = "VAPP_AD_LOCK_JSON";
        private static final String extInstalledKey = "IS_EXT_INSTALLED";
        private static final String loginPatternKey = "USER_LOGIN_PATTERN";
        private static final String importantFuncUsageKey = "IS_READ_IMPORTANT_FUNC_USAGE";
        private static final String shakeEnabledKey = "IS_ENABLE_SHAKE";
        private static final String discountExpirationKey = "MAIN_DISCOUNT_EXPIRATION_TIME";
        private final static String EVENT_LOG_DEVICE_ID_KEY = "EVENT_LOG_DEVICE_ID";
        private final static String EVENT_LOG_DEVICE_ID_TYPE_KEY = "EVENT_LOG_DEVICE_ID_TYPE";
        private final static String NEED_RE_QUERY_ORDER_LIST_KEY = "NEED_RE_QUERY_ORDER_LIST";
        private static final String launchCountKey = "MAIN_ACTIVITY_LAUNCH_COUNT";
        private static final String pswTipsKey = "SHOW_PSW_TIPS";
        private static final String pswVerifiedKey = "IS_VERIFIED_PSW";
        private static final String autoLockTimeKey = "AUTO_LOCK_TIME";
        private static final String switchIconIntroKey = "SHOW_SWITCH_ICON_INTRODUCTION";
        private static final String rewardFreeTimeKey = "IS_REWARD_FREE_TIME";
        private static final String vipExpireFreeTimeKey = "VIP_EXPIRE_FREE_TIME";
    }

    public static boolean isShowSwitchIconIntro() {
        // Defaults to true, unlike the other flags, so the intro counts as pending until
        // setShowSwitchIconIntro(false) is saved.
        return getDefaultStore().decodeBool(Keys.switchIconIntroKey, true);
    }

    public static void setShowSwitchIconIntro(boolean showIntro) {
        getDefaultStore().encode(Keys.switchIconIntroKey, showIntro);
    }

    /**
     * Generic accessors for callers that supply their own keys. They share the default store with
     * Keys, so a caller key equal to one of those strings would collide with it.
     */
    public static long getLongValue(String key) {
        return getDefaultStore().decodeLong(key, 0L);
    }

    public static void saveLongValue(String key, long value) {
        getDefaultStore().encode(key, value);
    }

    public static String getStringValue(String key) {
        // Uses the decodeString overload without a default, so a missing key returns null.
        return getDefaultStore().decodeString(key);
    }

    public static void saveStringValue(String key, String value) {
        getDefaultStore().encode(key, value);
    }

    public static void saveOrderQueryList(List<String> list) {
        String json = GsonUtil.toJson(list);
        // The list is stored as a JSON array string under NEED_RE_QUERY_ORDER_LIST_KEY.
        getDefaultStore().encode(Keys.NEED_RE_QUERY_ORDER_LIST_KEY, json);
    }

    public static List<String> getOrderQueryList() {
        // The "[]" default makes a list that was never saved parse to an empty list rather than
        // null.
        String json = getDefaultStore().decodeString(Keys.NEED_RE_QUERY_ORDER_LIST_KEY, "[]");
        // The anonymous TypeToken subclass keeps the generic List<String> type, which a plain
        // class literal would lose.
        List<String> list = GsonUtil.getObject(json, new TypeToken<List<String>>() {
        }.getType());
        return list;
    }

    public static int getLaunchCount() {
        return getDefaultStore().decodeInt(Keys.launchCountKey, 0);
    }

    public static void incrementLaunchCount() {
        // Reads the current count (0 when unset) and writes back count + 1. On the first launch,
        // for example, 0 becomes 1.
        int count = getLaunchCount() + 1;
        getDefaultStore().encode(Keys.launchCountKey, count);
    }

    private static MMKV getDefaultStore() {
        // Multi-process mode lets several processes of the app share the file behind this store
        // ID.
        return MMKV.mmkvWithID("MULTI_APP_DEFAULT", MMKV.MULTI_PROCESS_MODE);
    }

    public static boolean shouldShowPswTips() {
        return getDefaultStore().decodeBool(Keys.pswTipsKey, false);
    }

    public static void setShowPswTips(boolean showTips) {
        getDefaultStore().encode(Keys.pswTipsKey, showTips);
    }

    public static boolean isPswVerified() {
        return getDefaultStore().decodeBool(Keys.pswVerifiedKey, false);
    }

    public static void setPswVerified(boolean value) {
        getDefaultStore().encode(Keys.pswVerifiedKey, value);
    }
}
