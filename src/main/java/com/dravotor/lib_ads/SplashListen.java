/*
 * Relays splash-screen events to a single app callback, held in a lazily made single instance.
 * Each forwarder checks for null, so events raised before setCallBack, or after it is set to null,
 * are dropped. Only the no-ad error is also logged.
 */
package com.dravotor.lib_ads;

import com.dravotor.lib_ads.utils.ADLog;

/**
 * The splash screens report here; the events go on to the callback set by the app (AdsManager.showSplash).
 */
public class SplashListen {
    public interface ISplashCallBack {
        void onSplashNoAdError(String err);

        void onSplashAdLoaded();

        void onSplashAdShow(double ecpm);

        void onSplashAdClick(double ecpm);

        void onSplashAdDismiss(double ecpm);
    }

    private static SplashListen mInstance;
    /**
     * Replaced on each AdsManager.showSplash, so events from a second splash screen go to the
     * newer callback.
     */
    private ISplashCallBack mCallBack;

    public static SplashListen GetInstance() {
        if (mInstance == null) {
            mInstance = new SplashListen();
        }
        return mInstance;
    }

    public void setCallBack(ISplashCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Logged before the null check, so the failure is on record even when no callback is set.
     */
    public void onSplashNoAdError(String err) {
        ADLog.i("SplashListen", "onSplashNoAdError " + err);
        if (mCallBack != null) {
            mCallBack.onSplashNoAdError(err);
        }
    }

    public void onSplashAdLoaded() {
        if (mCallBack != null) {
            mCallBack.onSplashAdLoaded();
        }
    }

    public void onSplashAdShow(double ecpm) {
        if (mCallBack != null) {
            mCallBack.onSplashAdShow(ecpm);
        }
    }

    public void onSplashAdClick(double ecpm) {
        if (mCallBack != null) {
            mCallBack.onSplashAdClick(ecpm);
        }
    }

    public void onSplashAdDismiss(double ecpm) {
        if (mCallBack != null) {
            mCallBack.onSplashAdDismiss(ecpm);
        }
    }
}
