/*
 * Central holder of the app's fixed values: lookup key strings, time spans in milliseconds,
 * numeric result, event, action, request and error codes, channel, scope and pay identifiers, plus
 * a few static helpers. The package-list helpers build a new array on each call, and
 * BuildCompat.isR() picks the branch. The gallery helpers hand back arrays held by AppConstants.
 * OrderStatus and RefundStatus each pair their int codes with a switch that turns a code into
 * display text, falling back to an unknown-status label. Several groups reuse the same numbers or
 * strings, so a bare value does not tell which group it came from.
 */
package com.hy.multiapp.master.constants;

import com.hy.multiapp.master.AppConstants;
import com.lody.virtual.helper.compat.BuildCompat;

public class Constants {

    public static final String DOWNLOAD_DIR = "/download/hy";
    /**
     * These key strings are matched exactly, so after a change any code still using the old text
     * no longer finds its value.
     */
    public static final String UI_MOD_KEY = "uimod";
    public static final String HOOK_MOD_KEY = "hookmod";
    public static final String BASE_URL_KEY = "baseUrl";
    public static final String LOG_URL_KEY = "logUrl";
    public static final String POSTBACK_LOG_URL_KEY = "postbackLogUrl";

    public static final String APK_PATH_KEY = "apk_path";//安装包本地路径
    public static final String APK_URL_KEY = "apk_url";//安装包url
    /**
     * IMEI_KEY, OAID_KEY and MAC_KEY hold the same strings as DeviceIdType.IMEI, OAID and MAC, so
     * a key and a type value compare equal.
     */
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String OAID_KEY = "oaid";
    public static final String MAC_KEY = "mac";
    public static final String IMEI_KEY = "imei";
    public static final String APP_CHANNEL_KEY = "app_channel";


    //屏幕宽度
    public static class ScreenConfig {
        public static final int SCREEN_WIDTH = 540;
    }

    //时间间隔
    public static class TimeConfig {
        public static final long ONE_MINUTE_MS = 60 * 1000L;
        /**
         * 15 × 60,000 ms gives 900,000 ms; ONE_MINUTE_MS is already a long, so this product is
         * computed in long.
         */
        public static final long LONG_INTERVAL_MS = 15 * ONE_MINUTE_MS; //15分钟
    }

    /**
     * Success is 0, while error (-1) and cancel (1) are both non-zero, so a plain non-zero check
     * counts a cancel as a failure.
     */
    public static class ResultCode {
        public static final int CODE_OK = 0;
        public static final int CODE_ERROR = -1;
        public static final int CODE_CANCEL = 1;
    }

    //设备ID类型
    public static class DeviceIdType {
        public static final String NONE = "none";
        public static final String IMEI = "imei";
        public static final String OAID = "oaid";
        public static final String ANDROID_ID = "androidid";
        public static final String MAC = "mac";
        /**
         * The value is compared as a plain string, so it must be matched exactly as spelled here.
         */
        public static final String CUSTOM_DEVICE_ID = "custom_devicd_id";
    }

    /**
     * A new array literal is built on every call, so a caller may change the returned array
     * without affecting later calls; BuildCompat.isR() decides which branch builds it.
     */
    public static String[] getDefaultSafePackages() {
        String[] arr;
        if (BuildCompat.isR()) {
            arr = new String[]{
                    "com.huawei.hwid",
                    "com.xiaomi.gamecenter.sdk.service",
            };
        } else {
            arr = new String[]{
                    "com.huawei.hwid",
                    "com.xiaomi.gamecenter.sdk.service",
            };
        }
        return arr;
    }

    /**
     * Same pattern as getDefaultSafePackages: a fresh array per call, with the branch chosen by
     * BuildCompat.isR().
     */
    public static String[] getDefaultPayPackages() {
        String[] arr;
        if (BuildCompat.isR()) {
            arr = new String[]{
                    "com.tencent.mm",
                    "com.tencent.mobileqq",
            };
        } else {
            arr = new String[]{
                    "com.tencent.mm",
                    "com.tencent.mobileqq",
            };
        }
        return arr;
    }

    /**
     * This getter and the two below return AppConstants' arrays themselves, so writing into a
     * returned array changes what every later caller sees.
     */
    public static String[] getGalleryFileNames() {
        return AppConstants.GALLERY_FILE_NAMES;
    }

    public static String[] getGalleryPackages() {
        return AppConstants.GALLERY_PACKAGE_NAMES;
    }

    public static int[] getGalleryVersions() {
        return AppConstants.GALLERY_VERSIONS;
    }

    /**
     * Plain int values 0 to 4 with no lookup or range check here, so any int can be passed where a
     * mode is expected.
     */
    public class ModeType {
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int MODE_4 = 4;
    }

    public class ScopeType {
        public static final String SCOPE_DEFAULT = "default";
        public static final String SCOPE_DEVICE = "device";
    }

    /**
     * CHANNEL_DEFAULT, ScopeType.SCOPE_DEFAULT and PayScene.SCENE_DEFAULT are the same string, so
     * a bare "default" cannot be traced back to one group.
     */
    public class ChannelType {
        public static final String CHANNEL_DEFAULT = "default";
        public static final String CHANNEL_XIAOMI = "xiaomi";
        public static final String CHANNEL_HUAWEI = "huawei";
        public static final String CHANNEL_VIVO = "vivo";
        public static final String CHANNEL_OPPO = "oppo";
        public static final String CHANNEL_YYB = "yyb";
        public static final String CHANNEL_GW = "gw";
        public static final String CHANNEL_JL = "jl";
        public static final String CHANNEL_JL99= "jl99";
        public static final String CHANNEL_KUAISHOU = "kuaishou";
    }

    public class PayScene {
        public static final String SCENE_DEFAULT = "default";
        public static final String SCENE_PURE_PAY = "purePay";
    }

    public class VirtualKeys {
        public static final String VIRTUAL_USER_ID= "virtualUserId";
        public static final String VIRTUAL_DEVICE_NAME = "virtualDeviceName";
    }


    /**
     * REQUEST_2001 and REQUEST_2002 share their numbers with EventCode.EVENT_2001 and EVENT_2002.
     */
    public class RequestCode {
        public static final int REQUEST_2001 = 2001;
        public static final int REQUEST_2002 = 2002;

    }

    /**
     * Each value is the number in its constant name. ActionCode reuses numbers such as 1001 and
     * 1011, and RequestCode reuses 2001 and 2002, so keep these groups apart when routing by
     * number.
     */
    public class EventCode {
        public static final int EVENT_1000 = 1000;
        public static final int EVENT_1001 = 1001;
        public static final int EVENT_1002 = 1002;
        public static final int EVENT_1003 = 1003;
        public static final int EVENT_1004 = 1004;
        public static final int EVENT_1005 = 1005;
        public static final int EVENT_1006 = 1006;
        public static final int EVENT_1007 = 1007;
        public static final int EVENT_1008 = 1008;
        public static final int EVENT_1009 = 1009;
        public static final int EVENT_1011 = 1011;
        public static final int EVENT_1012 = 1012;
        public static final int EVENT_2000 = 2000;
        public static final int EVENT_2001 = 2001;
        public static final int EVENT_2002 = 2002;
        public static final int EVENT_2003 = 2003;
        public static final int EVENT_3000 = 3000;
    }

    public class ActionCode {
        public static final int ACTION_1001 = 1001;
        public static final int ACTION_1002 = 1002;
        public static final int ACTION_1003 = 1003;
        public static final int ACTION_1004 = 1004;
        public static final int ACTION_1005 = 1005;
        public static final int ACTION_1006 = 1006;
        public static final int ACTION_1007 = 1007;
        public static final int ACTION_1008 = 1008;
        public static final int ACTION_1009 = 1009;
        public static final int ACTION_1010 = 1010;
        public static final int ACTION_1011 = 1011;
    }

    /**
     * ERROR_20000 has the same value as IntentKeys.ERROR_GENERIC.
     */
    public static class ErrorCode {
        public static final int ERROR_10000 = 10000;
        public static final int ERROR_10001 = 10001;
        public static final int ERROR_10002 = 10002;
        public static final int ERROR_20000  = 20000;
        public static final int ERROR_20001  = 20001;
        public static final int ERROR_20002  = 20002;

    }

    /**
     * THREE_DAYS_MS and ONE_DAY_MS are multiplied in int before widening to long; 259,200,000 and
     * 86,400,000 both fit in an int. TEN_YEARS_MS first multiplies 10·365·24·60·60 = 315,360,000
     * in int, then the trailing 1000L makes the last step long, giving 315,360,000,000. It counts
     * 365-day years only.
     */
    public static class TimeDurations {

        //3天
        public static final long THREE_DAYS_MS = 3 * 24 * 60 * 60 * 1000; //ms
        //10年
        public static final long TEN_YEARS_MS = 10 * 365 * 24 * 60 * 60 * 1000L; //ms
        //1天
        public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000; //ms
        /**
         * RETRY_TIMES is a count, not a duration, even though it sits among millisecond values;
         * NO_DELAY is 0.
         */
        public static final long RETRY_TIMES = 5;
        public static final long NO_DELAY = 0;
        /**
         * Fixed display text; it is not derived from TimeConfig.LONG_INTERVAL_MS and will not
         * follow a change to it.
         */
        public static final String DISPLAY_LABEL = "15分钟";

    }

    /**
     * Order codes run from 0 to 5, and each has its own label in getOrderStatusText.
     */
    public static class OrderStatus {
        /**
         * 创建订单
         */
        public static final int CREATED = 0;
        /**
         * 待付款
         */
        public static final int UNPAID = 1;
        /**
         * 统一下单失败
         */
        public static final int UNIFIED_FAILED = 2;
        /**
         * 支付成功
         */
        public static final int PAID = 3;
        /**
         * 支付失败
         */
        public static final int PAY_FAILED = 4;
        /**
         * 退款成功
         */
        public static final int REFUNDED = 5;

        /**
         * Maps a status code to its label through a switch. For example, 3 yields the paid label,
         * while any code outside 0 to 5, such as 7 or -1, yields the unknown-status text, so the
         * result is never null.
         */
        public static String getOrderStatusText(int status) {
            String statusText;
            switch (status) {
                case Constants.OrderStatus.CREATED:
                    statusText = "创建订单";
                    break;
                case Constants.OrderStatus.UNPAID:
                    statusText = "待付款";
                    break;
                case Constants.OrderStatus.UNIFIED_FAILED:
                    statusText = "统一下单失败";
                    break;
                case Constants.OrderStatus.PAID:
                    statusText = "支付成功";
                    break;
                case Constants.OrderStatus.PAY_FAILED:
                    statusText = "支付失败";
                    break;
                case Constants.OrderStatus.REFUNDED:
                    statusText = "退款成功";
                    break;
                default:
                    statusText = "未知状态";
                    break;
            }
            return statusText;
        }
    }

    //超时时长
    public static class TimeoutConfig {
        /**
         * 30 × 1000 = 30,000 ms, computed in int and widened to long.
         */
        public static final long TIMEOUT_MS = 30*1000;
    }

    /**
     * These codes do not line up with OrderStatus: here 1 means refunded, while OrderStatus 1 is
     * UNPAID and OrderStatus.REFUNDED is 5, so a code must go through the getter of its own group.
     */
    public static class RefundStatus {
        /**
         * 支付成功
         */
        public static final int STATUS_SUCCESS = 0;
        /**
         * 退款成功
         */
        public static final int STATUS_REFUNDED = 1;

        /**
         * Same switch pattern as getOrderStatusText: 0 and 1 get labels, and every other value
         * falls to the unknown-status text.
         */
        public static String getRefundStatusText(int status) {
            String statusText;
            switch (status) {
                case STATUS_SUCCESS:
                    statusText = "支付成功";
                    break;
                case STATUS_REFUNDED:
                    statusText = "退款成功";
                    break;
                default:
                    statusText = "未知状态";
                    break;
            }
            return statusText;
        }
    }

    //订单
    public static class OrderConstants {
        //订单号标识
        public static final String OUT_TRADE_NO = "out_trade_no";
    }

    /**
     * Each pay channel is described by three strings: an identifier, a display label and a short
     * description.
     */
    public static class PayChannel {
        /**
         * 微信支付
         */
        public static final String WECHAT = "wechat";
        /**
         * 微信支付
         */
        public static final String WECHAT_LABEL = "微信支付";
        /**
         * 微信支付描述
         */
        public static final String WECHAT_DESC = "每一笔支付都很安心！";
        /**
         * 支付宝支付
         */
        public static final String ALIPAY = "alipay";
        /**
         * 支付宝支付
         */
        public static final String ALIPAY_LABEL = "支付宝支付";
        /**
         * 支付宝支付描述
         */
        public static final String ALIPAY_DESC = "10亿用户都在用，真安全，更放心！";
    }

    //游戏进程传递数据
    public static class ProcessExtras {
        /**
         * Each key's value is its own constant name in upper case, so these keys differ from
         * similar ones such as IntentKeys.EXTRA_PACKAGE_NAME.
         */
        public static final String PACKAGE_NAME = "PACKAGE_NAME";
        public static final String ALIVE_TIME_SEC = "ALIVE_TIME_SEC";
        public static final String HEART_BEAT_INTERVAL_SEC = "HEART_BEAT_INTERVAL_SEC";
        public static final String V_USER_ID = "V_USER_ID";
        public static final String IS_AD_LOCK = "IS_AD_LOCK";
        public static final String IS_APP_FOREGROUND = "IS_APP_FOREGROUND";
    }
}
