package com.hy.multiapp.master.m_ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.hy.multiapp.master.m_ad.callback.AdRevenueListener;
import com.hy.multiapp.master.m_ad.callback.AdRewardListener;
import com.hy.multiapp.master.m_ad.callback.AdViewListener;
import com.lxj.xpopup.impl.LoadingPopupView;

public class AdManager {
    /**
     * 3000 ms is three seconds.
     */
    public static final long SPLASH_TIMEOUT_MS = 3000L;
    /**
     * 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
     */
    public static final long LOCK_EXPIRE_MS = 10 * 60 * 1000L;

    private static final String SPLASH_TYPE = "splash";
    private static final String NATIVE_TYPE = "native";
    private static final String REWARD_TYPE = "reward";
    private static final String INTERACTION_TYPE = "interaction";

    static int requestCount;
    static Handler handler;

    private static LoadingPopupView loadingPopup;

    public static void init(Application context, String appId, String channel) {
    }

    /**
     * Always returns true here, whatever the config.
     */
    public static boolean isAdEnabled() {
        return true;
    }

    public static void initAds(Application application) {
    }

    public static void preloadAd(Activity activity) {
    }

    public static void loadAd(String type, Application application, int retryCount, int maxRetryCount) {
    }

    public static void loadRewardAd(Activity activity, AdRewardListener listener) {
    }

    public static void showSplashAd(Activity activity, AdRewardListener listener) {
        // Uses the same path as showAd, with isSplash fixed to true.
        showAd(true, activity, listener);
    }

    public static void showAd(boolean isSplash, Activity activity,
                              AdRewardListener listener) {
    }

    public static void showNativeAd(Activity context, AdViewListener listener) {
    }

    public static void showInterstitialAd(Activity context, AdRevenueListener listener) {
    }

    public static void showRewardAd(Activity activity, AdRewardListener listener) {
    }
}
