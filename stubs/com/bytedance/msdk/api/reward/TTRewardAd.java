// Stand-in for GroMore's TTRewardAd (com.bytedance.msdk, not served): loadRewardAd fills or reports no fill as TTMediationAdSdk.fill says; showRewardAd opens the placeholder screen that reports show, click, reward and close.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTRewardAd {
    private final String mAdUnitId;
    private boolean mReady = false;

    public TTRewardAd(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        TTMediationAdSdk.load(() -> {
            mReady = true;
            callback.onRewardVideoAdLoad();
        }, callback::onRewardVideoLoadFail);
    }

    public boolean isReady() {
        return mReady;
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (!mReady) {
            return;
        }
        mReady = false;
        TTMediationAdSdk.showScreen(activity, "Reward ad " + mAdUnitId, listener::onRewardedAdShow, listener::onRewardClick, () -> {
            listener.onRewardVerify();
            listener.onRewardedAdClosed();
        });
    }
}
