// Stand-in for GroMore's TTSplashAd (com.bytedance.msdk, not served): loadAd fills or reports no fill as TTMediationAdSdk.fill says; showAd puts a placeholder into the container that reports show, click and dismiss.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTNetworkRequestInfo;

/**
 * Ignores timeOut and the request info, so onAdLoadTimeout never comes, where GroMore times out a
 * slow load; the network platform id and rit are fixed.
 */
public class TTSplashAd {
    private final Activity mActivity;
    private final String mAdUnitId;
    private TTSplashAdListener mListener;
    private boolean mLoaded = false;

    public TTSplashAd(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdSlot adSlot, TTSplashAdLoadCallback callback, int timeOut) {
        TTMediationAdSdk.load(() -> {
            mLoaded = true;
            callback.onSplashAdLoadSuccess();
        }, callback::onSplashAdLoadFail);
    }

    public void loadAd(AdSlot adSlot, TTNetworkRequestInfo requestInfo, TTSplashAdLoadCallback callback, int timeOut) {
        loadAd(adSlot, callback, timeOut);
    }

    public void showAd(ViewGroup container) {
        if (!mLoaded || mListener == null) {
            return;
        }
        mLoaded = false;
        container.addView(TTMediationAdSdk.placeholder(mActivity, "Splash ad " + mAdUnitId,
                v -> mListener.onAdClicked(), v -> mListener.onAdDismiss()));
        mListener.onAdShow();
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return "";
    }
}
