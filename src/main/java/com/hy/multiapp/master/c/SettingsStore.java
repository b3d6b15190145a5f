/*
 * Persists app settings as key/value pairs in MMKV through static setters and getters that open a
 * store by id on each call. Most values live in the MULTI_APP_DEFAULT store under the names in
 * Keys; only the ad-lock JSON uses the separate VAPP_AD_LOCK store. Both stores are opened in
 * multi-process mode so the app's processes share the data, and MMKV must be initialised before
 * the first call. Objects are stored as Gson JSON strings, and getters pass a default, so a
 * missing key reads as the value each method gives.
 */
package com.hy.multiapp.master.c;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hy.multiapp.master.config.event.UserInfoChangedEvent;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.api.bean.VersionInfo;
import com.hy.multiapp.master.common.sensor.ShakeDetector;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.wrapper.utils.GsonUtil;

public class SettingsStore {
    /**
     * These strings are the stored names; renaming one leaves the old data behind, and its getter
     * falls back to the default.
     */
    private static class Keys {
        private static final String rewardFreeTimeKey = "IS_REWARD_FREE_TIME";
        private static final String vipExpireFreeTimeKey = "VIP_EXPIRE_FREE_TIME";
        private static final String apiBaseUrlKey = "INTERNAL_ApiBaseUrl";
        private static final String agreePrivacyKey = "INTERNAL_IsAgreePrivacy";
        private static final String readIntroductionKey = "INTERNAL_IsReadIntroduction";
        private static final String userInfoJsonKey = "INTERNAL_KEY_USER_INFO_JSON";
        private static final String deviceIdKey = "INTERNAL_KEY_DEVICE_ID";
        private static final String securityPasswordKey = "SECURITY_PASSWORD";//安全密码
        private static final String hideModeKey = "INTERNAL_HIDE_MODE";
        private static final String excludeFromRecentKey = "EXCLUDE_FROM_RECENT";
        private static final String versionInfoKey = "INTERNAL_CHECK_VERSION_INFO";
        private static final String storagePermRequestedKey = "INTERNAL_HAS_BEEN_REQUEST_STORAGE_PERM";
        private static final String changeMultiStateKey = "NEED_CHANGE_MULTI_STATE";
        private static final String cloudCfgCryptStringKey = "CLOUD_CFG_CRYPT_STRING";
        private static final String toBackgroundTimeKey = "TO_BACKGROUND_TIME";
        private static final String vappAdLockJsonKey = "VAPP_AD_LOCK_JSON";
        private static final String extInstalledKey = "IS_EXT_INSTALLED";
        private static final String userLoginPatternKey = "USER_LOGIN_PATTERN";//用户当前登录模式
        private static final String readImportantFuncUsageKey = "IS_READ_IMPORTANT_FUNC_USAGE";
        private static final String enableShakeKey = "IS_ENABLE_SHAKE";
        private static final String mainDiscountExpirationTimeKey = "MAIN_DISCOUNT_EXPIRATION_TIME";
        private static final String mainActivityLaunchCountKey = "MAIN_ACTIVITY_LAUNCH_COUNT";
        private static final String showPswTipsKey = "SHOW_PSW_TIPS";//是否显示设置密码的提示框
        private static final String verifiedPswKey = "IS_VERIFIED_PSW";//是否已有校验密码
        private static final String autoLockTimeKey = "AUTO_LOCK_TIME";
        private static final String showSwitchIconIntroductionKey = "SHOW_SWITCH_ICON_INTRODUCTION";//是否显示切换图标引导页
        private static final String eventLogDeviceIdKey = "EVENT_LOG_DEVICE_ID";//设备ID
        private static final String eventLogDeviceIdTypeKey = "EVENT_LOG_DEVICE_ID_TYPE";//设备ID类型
        private static final String needReQueryOrderListKey = "NEED_RE_QUERY_ORDER_LIST";//需要重新查询订单的列表
    }

    /**
     * Every getter and setter except the ad-lock pair goes through this store.
     */
    private static MMKV getMmkv() {
        return MMKV.mmkvWithID("MULTI_APP_DEFAULT", MMKV.MULTI_PROCESS_MODE);
    }

    private static MMKV getVappAdLockMmkv() {
        return MMKV.mmkvWithID("VAPP_AD_LOCK", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * The generic key methods share the default store with Keys, so a caller's key equal to one of
     * those names reads or overwrites that setting.
     */
    public static void saveLong(String key, long value) {
        getMmkv().encode(key, value);
    }

    public static void saveString(String key, String value) {
        getMmkv().encode(key, value);
    }

    /**
     * Returns null when the key was never written, since no default is passed.
     */
    public static String getString(String key) {
        return getMmkv().decodeString(key);
    }

    /**
     * 设置安全密码
     */
    public static boolean setSecurityPassword(String securityPassword) {
        // The boolean is MMKV's result for the write.
        return getMmkv().encode(Keys.securityPasswordKey, securityPassword);
    }

    /**
     * 获取安全密码
     */
    public static String getSecurityPassword() {
        // Gives an empty string rather than null when no password is stored.
        return getMmkv().decodeString(Keys.securityPasswordKey, "");
    }

    /**
     * 设置是否从最近任务列表中排除
     */
    public static boolean setExcludeFromRecent(boolean excludeFromRecent) {
        return getMmkv().encode(Keys.excludeFromRecentKey, excludeFromRecent);
    }

    public static boolean isExcludeFromRecent() {
        return getMmkv().decodeBool(Keys.excludeFromRecentKey, false);
    }

    public static boolean setNeedChangeMultiState(boolean needChange) {
        return getMmkv().encode(Keys.changeMultiStateKey, needChange);
    }

    public static boolean isNeedChangeMultiState() {
        return getMmkv().decodeBool(Keys.changeMultiStateKey, false);
    }

    public static void setHideMode(boolean hideMode) {
        getMmkv().encode(Keys.hideModeKey, hideMode);
    }

    public static void setDeviceId(String deviceId) {
        getMmkv().encode(Keys.deviceIdKey, deviceId);
    }

    public static void setUserLoginPattern(int userLoginPattern) {
        getMmkv().encode(Keys.userLoginPatternKey, userLoginPattern);
    }

    public static int getUserLoginPattern() {
        return getMmkv().decodeInt(Keys.userLoginPatternKey, 0);
    }

    /**
     * May return null; DeviceInfo.getOrCreateDeviceId treats null and empty alike and creates an
     * id in that case.
     */
    public static String getDeviceId() {

        return getMmkv().decodeString(Keys.deviceIdKey);
    }


    public static long getToBackgroundTime() {

        return getMmkv().decodeLong(Keys.toBackgroundTimeKey, 0);
    }

    public static void setToBackgroundTime(long backgroundTime) {
        getMmkv().encode(Keys.toBackgroundTimeKey, backgroundTime);
    }

    public static void setEventLogDeviceId(String deviceId) {

        // Goes through saveString into the default store, so getEventLogDeviceId reads null until
        // this is called.
        saveString(Keys.eventLogDeviceIdKey, deviceId);
    }

    public static String getEventLogDeviceId() {

        return getString(Keys.eventLogDeviceIdKey);
    }

    public static void setEventLogDeviceIdType(String deviceIdType) {

        saveString(Keys.eventLogDeviceIdTypeKey, deviceIdType);
    }

    public static String getEventLogDeviceIdType() {

        return getString(Keys.eventLogDeviceIdTypeKey);
    }

    /**
     * The JSON is written before the event is posted, so subscribers that call getUserInfo on the
     * event read the new value.
     */
    public static void saveUserInfo(UserInfo userInfo) {

        SettingsStore.saveString(Keys.userInfoJsonKey, GsonUtil.toJson(userInfo));
        EventBus.getDefault().post(new UserInfoChangedEvent());
    }

    /**
     * A missing or empty value gives null; otherwise the stored JSON is parsed back into a
     * UserInfo.
     */
    public static UserInfo getUserInfo() {

        String jsonStr = getMmkv().decodeString(Keys.userInfoJsonKey, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            return GsonUtil.getObject(jsonStr, UserInfo.class);
        }
        return null;
    }

    /**
     * Unlike saveUserInfo, no event is posted, so readers only see the change on their next
     * getVersionInfo.
     */
    public static void saveVersionInfo(VersionInfo versionInfo) {
        SettingsStore.saveString(Keys.versionInfoKey, GsonUtil.toJson(versionInfo));


    }

    /**
     * Reads through getString, whose null for a missing key is caught by TextUtils.isEmpty and
     * turned into a null result.
     */
    public static VersionInfo getVersionInfo() {

        String jsonStr = SettingsStore.getString(Keys.versionInfoKey);
        if (!TextUtils.isEmpty(jsonStr)) {
            return GsonUtil.getObject(jsonStr, VersionInfo.class);
        }
        return null;
    }

    public static long getLong(String key) {

        // Returns 0 both for a missing key and for a stored 0.
        return getMmkv().decodeLong(key, 0);
    }

    public static boolean isHasRequestedStoragePerm() {
        return getMmkv().decodeBool(Keys.storagePermRequestedKey, false);
    }

    public static boolean setHasRequestedStoragePerm(boolean hasRequestedPerm) {
        return getMmkv().encode(Keys.storagePermRequestedKey, hasRequestedPerm);
    }

    public static void setAgreePrivacy(boolean agreePrivacy) {
        getMmkv().encode(Keys.agreePrivacyKey, agreePrivacy);
    }

    public static boolean isAgreePrivacy() {
        return getMmkv().decodeBool(Keys.agreePrivacyKey, false);
    }

    public static void setReadIntroduction(boolean readIntroduction) {
        getMmkv().encode(Keys.readIntroductionKey, readIntroduction);
    }

    public static boolean isReadIntroduction() {
        return getMmkv().decodeBool(Keys.readIntroductionKey, false);
    }


    public static boolean setExtInstalled(boolean extInstalled) {
        return getMmkv().encode(Keys.extInstalledKey, extInstalled);
    }

    public static boolean isExtInstalled() {
        return getMmkv().decodeBool(Keys.extInstalledKey, false);
    }

    /**
     * The list is kept as a JSON array string, so ["a","b"] is stored as that text.
     */
    public static void setNeedReQueryOrderList(List<String> needReQueryOrderList) {
        String needReQueryStr = GsonUtil.toJson(needReQueryOrderList);
        getMmkv().encode(Keys.needReQueryOrderListKey, needReQueryStr);
    }

    public static List<String> getNeedReQueryOrderList() {
        // The "[]" default makes a never-written key parse to an empty list instead of null.
        String needReQueryStr = getMmkv().decodeString(Keys.needReQueryOrderListKey, "[]");
        return GsonUtil.getObject(needReQueryStr, new TypeToken<List<String>>() {
        }.getType());
    }

    public static boolean isHideMode() {
        return getMmkv().decodeBool(Keys.hideModeKey, false);
    }

    public static boolean isShakeEnabled() {
        return getMmkv().decodeBool(Keys.enableShakeKey, false);
    }

    public static void setShakeEnabled(boolean enableShake) {
        getMmkv().encode(Keys.enableShakeKey, enableShake);
        // The flag is persisted first, then the same value is passed to
        // ShakeDetector.postShakeEvent.
        ShakeDetector.postShakeEvent(enableShake);
    }

    public static boolean isReadImportantFuncUsage() {
        return getMmkv().decodeBool(Keys.readImportantFuncUsageKey, false);
    }

    public static void setReadImportantFuncUsage(boolean readImportantFuncUsage) {
        getMmkv().encode(Keys.readImportantFuncUsageKey, readImportantFuncUsage);
    }

    public static void setMainDiscountExpirationTime(long time) {
        getMmkv().encode(Keys.mainDiscountExpirationTimeKey, time);
    }

    public static long getMainDiscountExpirationTime() {
        return getMmkv().decodeLong(Keys.mainDiscountExpirationTimeKey, 0);
    }

    /**
     * Reads the count, adds one and writes it back; on a fresh install the default 0 is read and 1
     * is stored.
     */
    public static void incrementMainActivityLaunchCount() {
        int curCount = getMainActivityLaunchCount();
        getMmkv().encode(Keys.mainActivityLaunchCountKey, ++curCount);
    }

    public static int getMainActivityLaunchCount() {
        return getMmkv().decodeInt(Keys.mainActivityLaunchCountKey, 0);
    }

    public static void setShowPswTips(boolean showPswTips) {
        getMmkv().encode(Keys.showPswTipsKey, showPswTips);
    }

    public static boolean isShowPswTips() {
        return getMmkv().decodeBool(Keys.showPswTipsKey, false);
    }

    public static void setShowSwitchIconIntroduction(boolean showSwitchIconIntroduction) {
        getMmkv().encode(Keys.showSwitchIconIntroductionKey, showSwitchIconIntroduction);
    }

    public static boolean isShowSwitchIconIntroduction() {
        // Defaults to true, unlike the other flags, so this reads true until it is set to false.
        return getMmkv().decodeBool(Keys.showSwitchIconIntroductionKey, true);
    }

    public static void setVerifiedPsw(boolean verifiedPsw) {
        getMmkv().encode(Keys.verifiedPswKey, verifiedPsw);
    }

    public static boolean isVerifiedPsw() {
        return getMmkv().decodeBool(Keys.verifiedPswKey, false);
    }

    public static void setAutoLockTime(long autoLockTime) {
        getMmkv().encode(Keys.autoLockTimeKey, autoLockTime);
    }

    public static long getAutoLockTime() {

        // Defaults to 15 * 60 * 1000 = 900000 milliseconds, fifteen minutes, until a value is set.
        return getMmkv().decodeLong(Keys.autoLockTimeKey, 15 * 60 * 1000);
    }

    public static void setRewardFreeTime(boolean isRewardFreeTime) {
        getMmkv().encode(Keys.rewardFreeTimeKey, isRewardFreeTime);
    }

    public static boolean isRewardFreeTime() {
        return getMmkv().decodeBool(Keys.rewardFreeTimeKey, false);
    }

    public static void setVipExpireFreeTime(long time) {
        getMmkv().encode(Keys.vipExpireFreeTimeKey, time);
    }

    public static long getVipExpireFreeTime() {

        return getMmkv().decodeLong(Keys.vipExpireFreeTimeKey, 0);
    }

    /**
     * 云配置加密字符串
     *
     * @param cloudCfgCryptString
     */
    public static void setCloudCfgCryptString(String cloudCfgCryptString) {
        getMmkv().encode(Keys.cloudCfgCryptStringKey, cloudCfgCryptString);
    }

    /**
     * 获取云配置加密字符串
     */
    public static String getCloudCfgCryptString() {
        // Gives an empty string when nothing is stored.
        return getMmkv().decodeString(Keys.cloudCfgCryptStringKey, "");
    }


    /**
     * 保存广告锁json
     *
     * @param adLockJson
     */
    public static void setVappAdLockJson(String adLockJson) {
        // Written to the VAPP_AD_LOCK store, so getString with the same key name searches the
        // default store and will not find it; only getVappAdLockJson reads it back.
        getVappAdLockMmkv().encode(Keys.vappAdLockJsonKey, adLockJson);
    }

    /**
     * 获取广告锁json
     */
    public static String getVappAdLockJson() {
        return getVappAdLockMmkv().decodeString(Keys.vappAdLockJsonKey, "");
    }


}
