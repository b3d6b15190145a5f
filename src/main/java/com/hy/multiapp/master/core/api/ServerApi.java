/*
 * Wraps each user, login, order and pay-config server call as a static method. Each method builds
 * a POST ReqInfo against SdkConfig's base URL and passes it, with a method name and the caller's
 * callback, to LibNetwork.request. The order methods for create, query, list and detail choose
 * between a per-user and a "nouser" method name using SdkConfig.canShowAd(). The nouser form also
 * sends device_id from getDeviceIdByPriority. Device login, WeChat login and WeChat binding send
 * one shared set of device fields from SdkConfig, and no state is kept between calls.
 */
package com.hy.multiapp.master.core.api;

import com.hy.lib_statistics.EventLog;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ReqInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.config.SdkConfig;

public class ServerApi {

    /**
     * Method names passed to LibNetwork.request. Several nouser names mirror a per-user name and
     * are chosen at runtime.
     */
    private static final String LOGIN = "user.login";
    private static final String USER_INFO = "user.user_info";
    private static final String BIND_WX = "user.bind_wx";
    private static final String REAL_NAME_AUTH = "user.real_name_auth";
    private static final String CFG_VER = "cfg.ver";
    private static final String GOODS_PAY_CONFIG = "cfg.goods_pay_config";
    private static final String GET_LOGIN_CODE = "user.get_login_code";
    private static final String VERIFY_CODE = "user.verify_code";
    private static final String BIND_MOBILE = "user.bind_mobile";
    private static final String BIND_MOBILE2 = "user.bind_mobile2";
    private static final String TEST_SIGN = "user.test_sign";
    private static final String GET_SERVER_TIME = "user.get_server_time";
    private static final String PAY = "user.pay";
    private static final String ORDER_QUERY = "user.order_query";
    private static final String ORDER_LIST_QUERY = "user.order_list_query";
    private static final String ORDER_DETAIL = "user.order_detail";
    private static final String NOUSER_PAY = "user.nouser.pay";
    private static final String NOUSER_ORDER_QUERY = "user.nouser.order_query";
    private static final String NOUSER_ORDER_LIST_QUERY = "user.nouser.order_list_query";
    private static final String NOUSER_ORDER_DETAIL = "user.nouser.order_detail";
    private static final String NOUSER_RECOVER_ORDER = "user.nouser.recover_order";
    private static final String NOUSER_MAJIA_LIST = "user.nouser.majia_list";

    /**
     * Sends fixed values, pay_channel "alipay" and itemid 2, so the request does not depend on any
     * caller input.
     */
    public static void testSign(OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("pay_channel", "alipay");
        reqInfo.addBody("itemid", Integer.valueOf(2));
        LibNetwork.request(TEST_SIGN, reqInfo, callback);
    }

    /**
     * Binds a mobile number by access token alone, unlike bindMobile, which sends the number and
     * code under BIND_MOBILE.
     */
    public static void bindMobileV2(String accessToken, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("AccessToken", accessToken);
        LibNetwork.request(BIND_MOBILE2, reqInfo, callback);
    }

    public static void bindMobile(String mobile, String code, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("mobile", mobile);
        reqInfo.addBody("code", code);
        LibNetwork.request(BIND_MOBILE, reqInfo, callback);
    }

    /**
     * Sends the same device fields as loginDevice and loginByWechat plus the auth code. These are
     * channel, device type, custom device id, oaid, imei, androidid and mac. It uses BIND_WX and
     * sends no login_type.
     */
    public static void bindWechat(String authCode, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("channel", SdkConfig.getChannelCode())
                .addBody("device_type", "android")
                .addBody("device_id", SdkConfig.getCustomDeviceId())
                .addBody("oaid", SdkConfig.getOaid())
                .addBody("imei", SdkConfig.getImeiForSdk())
                .addBody("androidid", SdkConfig.getAndroidIdForSdk())
                .addBody("mac", SdkConfig.getWifiMacForSdk())
                .addBody("code", authCode);
        LibNetwork.request(BIND_WX, reqInfo, callback);
    }

    /**
     * Adds no body fields of its own.
     */
    public static void getNoUserMajiaList(OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        LibNetwork.request(NOUSER_MAJIA_LIST, reqInfo, callback);
    }

    public static void getOrderDetail(String orderId, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("out_trade_no", orderId);
        String apiMethod;
        // When canShowAd() is true, the order is looked up under the nouser method with device_id
        // added. Otherwise it goes to ORDER_DETAIL with only out_trade_no.
        if (SdkConfig.canShowAd()) {
            reqInfo.addBody("device_id", SdkConfig.getDeviceIdByPriority());
            apiMethod = NOUSER_ORDER_DETAIL;
        } else {
            apiMethod = ORDER_DETAIL;
        }
        LibNetwork.request(apiMethod, reqInfo, callback);
    }

    public static void getOrderList(int page, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        // The page is sent as given, with no bounds check here.
        reqInfo.addBody("page", page);
        String apiMethod;
        // Same split as getOrderDetail. When true, the body {page, device_id} goes to
        // NOUSER_ORDER_LIST_QUERY; when false, {page} goes to ORDER_LIST_QUERY.
        if (SdkConfig.canShowAd()) {
            reqInfo.addBody("device_id", SdkConfig.getDeviceIdByPriority());
            apiMethod = NOUSER_ORDER_LIST_QUERY;
        } else {
            apiMethod = ORDER_LIST_QUERY;
        }
        LibNetwork.request(apiMethod, reqInfo, callback);
    }

    /**
     * The body is os "android" plus the channel code from SdkConfig.
     */
    public static void getGoodsPayConfig(OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        req.addBody("os", "android");
        req.addBody("channel", SdkConfig.getChannelCode());
        LibNetwork.request(GOODS_PAY_CONFIG, req, callback);
    }

    public static void getLoginCode(String mobile, OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        req.addBody("mobile", mobile);
        // Uses the four-argument overload with false, as getServerTime does, unlike the other
        // calls here.
        LibNetwork.request(GET_LOGIN_CODE, req, false, callback);
    }

    public static void getServerTime(OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        LibNetwork.request(GET_SERVER_TIME, req, false, callback);
    }

    /**
     * Sends only mobile, under VERIFY_CODE. getLoginCode sends the same body under GET_LOGIN_CODE
     * with the false flag.
     */
    public static void verifyCode(String mobile, OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        req.addBody("mobile", mobile);
        LibNetwork.request(VERIFY_CODE, req, callback);
    }

    /**
     * Logs in with login_type "device". The device is identified by the custom device id plus
     * oaid, imei, androidid and mac from SdkConfig, so no user input is needed.
     */
    public static void loginDevice(OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        req.addBody("channel", SdkConfig.getChannelCode())
                .addBody("device_type", "android")
                .addBody("login_type", "device")
                .addBody("device_id", SdkConfig.getCustomDeviceId())
                .addBody("oaid", SdkConfig.getOaid())
                .addBody("imei", SdkConfig.getImeiForSdk())
                .addBody("androidid", SdkConfig.getAndroidIdForSdk())
                .addBody("mac", SdkConfig.getWifiMacForSdk());
        LibNetwork.request(LOGIN, req, callback);
    }

    /**
     * A phone_num login where phone_num and code are null and the token carries the identity.
     * loginByPhone is the mirror case, with AccessToken null.
     */
    public static void loginByAccessToken(String token, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("login_type", "phone_num");
        // The null fields are added explicitly, so both phone_num forms send the same keys.
        reqInfo.addBody("phone_num", null);
        reqInfo.addBody("code", null);
        reqInfo.addBody("AccessToken", token);
        LibNetwork.request(LOGIN, reqInfo, callback);
    }

    public static void loginByPhone(String phone, String code, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("login_type", "phone_num");
        reqInfo.addBody("phone_num", phone);
        reqInfo.addBody("code", code);
        reqInfo.addBody("AccessToken", null);
        LibNetwork.request(LOGIN, reqInfo, callback);
    }

    /**
     * Same device fields as loginDevice, but login_type is "wx" and the WeChat auth code is added.
     */
    public static void loginByWechat(String authCode, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("channel", SdkConfig.getChannelCode())
                .addBody("device_type", "android")
                .addBody("login_type", "wx")
                .addBody("device_id", SdkConfig.getCustomDeviceId())
                .addBody("oaid", SdkConfig.getOaid())
                .addBody("imei", SdkConfig.getImeiForSdk())
                .addBody("androidid", SdkConfig.getAndroidIdForSdk())
                .addBody("mac", SdkConfig.getWifiMacForSdk())
                .addBody("code", authCode);
        LibNetwork.request(LOGIN, reqInfo, callback);
    }

    /**
     * The body carries channel, os, goods id, pay channel, oaid, imei, androidid and EventLog's
     * monitor key.
     */
    public static void createPayOrder(int goodsId, String payChannel, OnNetworkCallback callback) {
        ReqInfo reqInfo = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        reqInfo.addBody("channel", SdkConfig.getChannelCode())
                .addBody("os", "android")
                .addBody("itemid", goodsId)
                .addBody("pay_channel", payChannel)
                .addBody("oaid", SdkConfig.getOaid())
                .addBody("imei", SdkConfig.getImeiForSdk())
                .addBody("mkey", EventLog.getMonitorKey())
                .addBody("androidid", SdkConfig.getAndroidIdForSdk());
        String apiMethod;
        // Example: when true, goods 5 with payChannel "alipay" goes to NOUSER_PAY with device_id
        // added. When false, the same body without device_id goes to PAY.
        if (SdkConfig.canShowAd()) {
            reqInfo.addBody("device_id", SdkConfig.getDeviceIdByPriority());
            apiMethod = NOUSER_PAY;
        } else {
            apiMethod = PAY;
        }
        LibNetwork.request(apiMethod, reqInfo, callback);
    }

    /**
     * Queries one order by out_trade_no with os added, split by canShowAd like the other order
     * calls.
     */
    public static void queryOrder(String outTradeNo, OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        req.addBody("os", "android")
                .addBody("out_trade_no", outTradeNo);
        String apiMethod;
        if (SdkConfig.canShowAd()) {
            req.addBody("device_id", SdkConfig.getDeviceIdByPriority());
            apiMethod = NOUSER_ORDER_QUERY;
        } else {
            apiMethod = ORDER_QUERY;
        }
        LibNetwork.request(apiMethod, req, callback);
    }

    /**
     * Uses the nouser method with device_id regardless of canShowAd.
     */
    public static void recoverOrder(OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getBaseUrl());
        req.addBody("device_id", SdkConfig.getDeviceIdByPriority());
        LibNetwork.request(NOUSER_RECOVER_ORDER, req, callback);
    }

}
