// Stand-in for GroMore's TTInterstitialAd (com.bytedance.msdk, not served): loadAd fills or reports no fill as TTMediationAdSdk.fill says; showAd opens the placeholder screen that reports show, click and close.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTInterstitialAd {
    private final String mAdUnitId;
    private TTInterstitialAdListener mListener;
    private boolean mReady = false;

    public TTInterstitialAd(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdSlot adSlot, TTInterstitialAdLoadCallback callback) {
        TTMediationAdSdk.load(() -> {
            mReady = true;
            callback.onInterstitialLoad();
        }, callback::onInterstitialLoadFail);
    }

    public boolean isReady() {
        return mReady;
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        if (!mReady) {
            return;
        }
        mReady = false;
        TTInterstitialAdListener l = mListener;
        TTMediationAdSdk.showScreen(activity, "Interstitial ad " + mAdUnitId,
                l::onInterstitialShow, l::onInterstitialAdClick, l::onInterstitialClosed);
    }
}
