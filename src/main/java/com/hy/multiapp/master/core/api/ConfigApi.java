/*
 * Builds POST requests to the config service for version and hotfix checks. Each method fills a
 * ReqInfo with os set to "android" plus the app version and channel, then hands it to
 * LibNetwork.request under a method name. The Default variants take the base URL from SdkConfig.
 */
package com.hy.multiapp.master.core.api;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ReqInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.config.SdkConfig;

public class ConfigApi {

    private static final String CFG_VER = "cfg.ver";
    private static final String CFG_HOTFIX = "cfg.hotfix";

    /**
     * Same request as requestHotfix, sent under the same method name, but it also adds hookmonVer
     * and hookJsonVer as boxed integers.
     */
    public static void requestHotfixFull(String baseUrl, String appVer, String channel,
                                         int hookmonVer, int hookJsonVer,
                                         OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, baseUrl);
        req.addBody("os", "android");
        req.addBody("app_ver", appVer);
        req.addBody("channel", channel);
        req.addBody("hookmonVer", Integer.valueOf(hookmonVer));
        req.addBody("hookJsonVer", Integer.valueOf(hookJsonVer));
        LibNetwork.request(CFG_HOTFIX, req, callback);
    }

    /**
     * Delegates to requestHotfix, so the body carries no hookmonVer or hookJsonVer fields.
     */
    public static void requestHotfixDefault(String appVer, String channel,
                                            OnNetworkCallback callback) {
        requestHotfix(SdkConfig.getBaseUrl(), appVer, channel, callback);
    }

    public static void requestHotfix(String baseUrl, String appVer, String channel,
                                     OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, baseUrl);
        req.addBody("os", "android");
        req.addBody("app_ver", appVer);
        req.addBody("channel", channel);
        LibNetwork.request(CFG_HOTFIX, req, callback);
    }

    public static void requestVersionDefault(String appVer, String channel,
                                             OnNetworkCallback callback) {
        requestVersion(SdkConfig.getBaseUrl(), appVer, channel, callback);
    }

    public static void requestVersion(String baseUrl, String appVer, String channel,
                                      OnNetworkCallback callback) {
        ReqInfo req = new ReqInfo(ReqInfo.Method.POST, baseUrl);
        req.addBody("os", "android");
        req.addBody("app_ver", appVer);
        req.addBody("channel", channel);
        // Differs from requestHotfix only in the method name, CFG_VER instead of CFG_HOTFIX.
        LibNetwork.request(CFG_VER, req, callback);
    }

}
