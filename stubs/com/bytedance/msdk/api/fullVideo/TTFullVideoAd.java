// Stand-in for GroMore's TTFullVideoAd (com.bytedance.msdk, not served): loadFullAd fills or reports no fill as TTMediationAdSdk.fill says; showFullAd opens the placeholder screen that reports show, click and close.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTFullVideoAd {
    private final String mAdUnitId;
    private boolean mReady = false;

    public TTFullVideoAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadFullAd(AdSlot adSlot, TTFullVideoAdLoadCallback callback) {
        TTMediationAdSdk.load(() -> {
            mReady = true;
            callback.onFullVideoAdLoad();
        }, callback::onFullVideoLoadFail);
    }

    public boolean isReady() {
        return mReady;
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        if (!mReady) {
            return;
        }
        mReady = false;
        TTMediationAdSdk.showScreen(activity, "Full-screen video ad " + mAdUnitId,
                listener::onFullVideoAdShow, listener::onFullVideoAdClick, listener::onFullVideoAdClosed);
    }
}
