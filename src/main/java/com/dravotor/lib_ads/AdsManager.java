package com.dravotor.lib_ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravotor.lib_ads.Common.BaseManager;
import com.dravotor.lib_ads.Common.ResponseAdConfig;
import com.dravotor.lib_ads.Topon.Topon_AdManager;
import com.dravotor.lib_ads.pangle.PangleAdManager;
import com.dravotor.lib_ads.receiver.LockScreenReceiver;
import com.dravotor.lib_ads.utils.ADLog;
import com.dravotor.lib_ads.utils.DataConfigUtil;
import com.dravotor.lib_ads.utils.SPUtils;

import java.util.List;

/**
 * The library's entry: each call names the platform (PlatformType) whose manager serves it.
 * TopOn serves splash and native ads; GroMore (PANGLE) serves splash, native, interstitial,
 * full-screen video, reward and banner.
 */
public class AdsManager {
    private static AdsManager mInstance;
    private IAdStatisticsCallback mAdStatisticsCallback;
    private List<ResponseAdConfig> mAdConfig;
    private LockScreenReceiver mLockScreenReceiver;

    public static AdsManager GetInstance() {
        if (mInstance == null) {
            mInstance = new AdsManager();
        }
        return mInstance;
    }

    public BaseManager getManager(PlatformType platform) {
        return platform == PlatformType.PANGLE ? PangleAdManager.GetInstance() : Topon_AdManager.GetInstance();
    }

    /**
     * Initialises one platform (call once per platform used). The ad config is read from the
     * saved or bundled encrypted copy; when none can be read (getAdConfig stays null) the ids
     * passed to the calls below are used as they are.
     * appId: the platform's app id; appKey: TopOn's app key, or GroMore's app name.
     */
    public void init(Context context, PlatformType platform, String appId, String appKey, String channel) {
        Context app = context.getApplicationContext();
        SPUtils.init(app);
        if (mAdConfig == null) {
            mAdConfig = DataConfigUtil.getAdConfig(app, null, channel);
            ADLog.i("AdsManager", "ad config " + (mAdConfig == null ? "unavailable, using the given ids" : "loaded"));
        }
        if (mLockScreenReceiver == null) {
            mLockScreenReceiver = new LockScreenReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            app.registerReceiver(mLockScreenReceiver, filter);
        }
        getManager(platform).init(app, appId, appKey, "", "");
    }

    public List<ResponseAdConfig> getAdConfig() {
        return mAdConfig;
    }

    public void setAdStatisticsCallback(IAdStatisticsCallback callback) {
        mAdStatisticsCallback = callback;
    }

    public IAdStatisticsCallback getAdStatisticsCallback() {
        return mAdStatisticsCallback;
    }

    /** Loads a splash ad ahead for a warm start (TopOn keeps it; GroMore loads in its screen). */
    public void loadSplashAd(PlatformType platform, Context context, String adId) {
        getManager(platform).loadSplashAd(context, adId);
    }

    /**
     * Starts the platform's splash screen; it finishes itself when the ad closes or fails. Its
     * events go to callBack. hotStart: a return to the foreground (uses an ad loaded ahead).
     * bottomIcon: a drawable shown under the ad, or -1.
     */
    public void showSplash(PlatformType platform, Context context, String adId, int bottomIcon, boolean hotStart, SplashListen.ISplashCallBack callBack) {
        SplashListen.GetInstance().setCallBack(callBack);
        if (hotStart) {
            getManager(platform).showPreSplash(context, "splash", adId, null, bottomIcon, null, null, null, null);
        } else {
            getManager(platform).showSplash(context, "splash", adId, null, bottomIcon, null, null, null, null);
        }
    }

    public void loadInteractionAd(PlatformType platform, Context context, String adId) {
        getManager(platform).loadInteractionAd(context, adId);
    }

    /** Shows an interstitial (loading it first when none is loaded); false if the platform serves none or it must load first. */
    public boolean showInteractionAd(PlatformType platform, Activity activity, String adId, IInteractionCallBack callBack) {
        return getManager(platform).showInteractionAd("interaction", adId, adId, activity, 0, 0, callBack, false);
    }

    /** Keeps count native ads ready; context must be an Activity. */
    public void loadNativeExAd(PlatformType platform, Context context, String adId, int count) {
        getManager(platform).loadNativeExAd(context, adId, count);
    }

    /** Hands a rendered native ad view to views.OnViewRender (or null with the error), for the caller to place. */
    public void getNativeExAd(PlatformType platform, Activity activity, String adId, INativeExViews views) {
        getManager(platform).getNativeExAd(activity, "native", adId, views);
    }

    public void loadRewardVideo(PlatformType platform, Context context, String adId) {
        getManager(platform).loadRewardVideo(context, adId, 0);
    }

    /** Shows the reward video (loading it first when none is loaded); context must be an Activity. */
    public boolean showRewardVideo(PlatformType platform, Context context, String adId, String userId, IRewardVideoCallBack callBack) {
        return getManager(platform).showRewardVideo("reward", adId, context, callBack, userId, "", 0);
    }
}
