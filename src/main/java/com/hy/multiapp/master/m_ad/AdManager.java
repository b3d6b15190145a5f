package com.hy.multiapp.master.m_ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.dravotor.lib_ads.AdsManager;
import com.dravotor.lib_ads.IAdStatisticsCallback;
import com.dravotor.lib_ads.IInteractionCallBack;
import com.dravotor.lib_ads.INativeExViews;
import com.dravotor.lib_ads.IRewardVideoCallBack;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.SplashListen;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.m_ad.callback.AdRevenueListener;
import com.hy.multiapp.master.m_ad.callback.AdRewardListener;
import com.hy.multiapp.master.m_ad.callback.AdViewListener;
import com.hy.multiapp.master.report.StatsReporter;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * The app's ads, served by the ad library (com.dravotor.lib_ads): splash and native ads on TopOn,
 * interstitial and reward ads on GroMore (PlatformType.PANGLE). The type strings below are the ad
 * ids: the platforms' own ids sit in the library's encrypted ad config, which cannot be read here.
 */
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
    private static String statUserId;

    /** userId: the statistics user id (may be null), passed on with reward ads. */
    public static void init(Application context, String userId, String channel) {
        statUserId = userId;
        AdsManager.GetInstance().setAdStatisticsCallback(new IAdStatisticsCallback() {
            @Override
            public void onAdShowEvent(AdStatisInfo info) {
                // the library reports splash and native ads; only the splash has a key
                if (info.getAdType() == AdType.AD_SPLASH) {
                    StatsReporter.reportEvent(StatsReporter.AD_SPLASH_SHOW, "{}");
                }
            }

            @Override
            public void onAdClickEvent(AdStatisInfo info) {
            }

            @Override
            public void onAdRewardEvent(AdStatisInfo info) {
            }

            @Override
            public void onAdCloseEvent(AdStatisInfo info) {
            }
        });
        AdsManager.GetInstance().init(context, PlatformType.Topon, "", "", channel);
        AdsManager.GetInstance().init(context, PlatformType.PANGLE, "", context.getString(R.string.app_name), channel);
        initAds(context);
    }

    /**
     * Ads show only to a non-VIP user (SdkConfig.isAdEnabled).
     */
    public static boolean isAdEnabled() {
        return SdkConfig.isAdEnabled();
    }

    /** Loads the splash ad ahead, so a return to the foreground can show it at once. */
    public static void initAds(Application application) {
        AdsManager.GetInstance().loadSplashAd(PlatformType.Topon, application, SPLASH_TYPE);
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

    /**
     * The splash ad of a return to the foreground, on its own screen; isSplash false shows the
     * reward ad instead.
     */
    public static void showAd(boolean isSplash, Activity activity,
                              AdRewardListener listener) {
        if (!isSplash) {
            showRewardAd(activity, listener);
            return;
        }
        long requestTime = SystemClock.elapsedRealtime();
        listener.onRequested();
        AdsManager.GetInstance().showSplash(PlatformType.Topon, activity, SPLASH_TYPE, -1, true, new SplashListen.ISplashCallBack() {
            @Override
            public void onSplashNoAdError(String err) {
                listener.onFailed(err);
            }

            @Override
            public void onSplashAdLoaded() {
                listener.onLoaded(SystemClock.elapsedRealtime() - requestTime);
            }

            @Override
            public void onSplashAdShow(double ecpm) {
                listener.onShown(ecpm);
            }

            @Override
            public void onSplashAdClick(double ecpm) {
                listener.onClicked(ecpm);
            }

            @Override
            public void onSplashAdDismiss(double ecpm) {
                listener.onClosed(ecpm);
            }
        });
    }

    /** Hands a native ad view to listener.onAdViewReady, for the caller to place. */
    public static void showNativeAd(Activity context, AdViewListener listener) {
        AdsManager.GetInstance().getNativeExAd(PlatformType.Topon, context, NATIVE_TYPE, new INativeExViews() {
            @Override
            public void OnViewRender(View view, String err) {
                if (view != null) {
                    listener.onAdViewReady(view, NATIVE_TYPE);
                } else {
                    listener.onAdError(NATIVE_TYPE, err);
                }
            }

            @Override
            public void OnShow(String platform) {
            }

            @Override
            public void OnClick(String platform) {
                listener.onAdOpened(NATIVE_TYPE);
            }

            @Override
            public void OnDislike(String platform) {
                listener.onAdDismissed(NATIVE_TYPE);
            }
        });
    }

    /** Shows an interstitial to a non-VIP user; listener may be null. */
    public static void showInterstitialAd(Activity context, AdRevenueListener listener) {
        if (!isAdEnabled()) {
            return;
        }
        AdsManager.GetInstance().showInteractionAd(PlatformType.PANGLE, context, INTERACTION_TYPE, new IInteractionCallBack() {
            @Override
            public void OnShow(String platform, double ecpm) {
            }

            @Override
            public void OnClick(String platform, double ecpm) {
            }

            @Override
            public void OnClose(String platform, double ecpm) {
                if (listener != null) {
                    listener.onAdClosed(INTERACTION_TYPE);
                }
            }

            @Override
            public void OnShowFailed(String platform, String msg) {
                if (listener != null) {
                    listener.onAdLoadFail(INTERACTION_TYPE, msg);
                }
            }
        });
    }

    /** The reward video; listener.onRewardVerified comes once it was watched, before onClosed. */
    public static void showRewardAd(Activity activity, AdRewardListener listener) {
        AdsManager.GetInstance().showRewardVideo(PlatformType.PANGLE, activity, REWARD_TYPE, statUserId, new IRewardVideoCallBack() {
            @Override
            public void OnShow(String platform, double ecpm) {
                listener.onShown(ecpm);
            }

            @Override
            public void OnClick(String platform, double ecpm) {
                listener.onClicked(ecpm);
            }

            @Override
            public void OnReward(String platform) {
                listener.onRewardVerified();
            }

            @Override
            public void OnClose(String platform, double ecpm) {
                listener.onClosed(ecpm);
            }

            @Override
            public void OnShowFailed(String platform, String msg) {
                listener.onFailed(msg);
            }
        });
    }
}
