// Stand-in for TopOn's ATSplashAd (com.anythink, not served): loadAd fills or reports no fill as ATSDK.fill says; show puts a placeholder into the container that reports show, click and dismiss.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final String mPlacementId;
    private ATSplashAdListener mListener;
    private boolean mReady = false;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener, int fetchAdTimeout) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setAdListener(ATSplashAdListener listener) {
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public boolean isAdReady() {
        return mReady;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(mReady ? new ATAdInfo(mPlacementId) : null);
    }

    public void loadAd() {
        ATSDK.post(() -> {
            if (mListener == null) {
                return;
            }
            if (ATSDK.fill) {
                mReady = true;
                mListener.onAdLoaded(false);
            } else {
                mListener.onNoAdError(new AdError("4001", "no fill"));
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!mReady || mListener == null) {
            return;
        }
        mReady = false;
        ATSplashAdListener listener = mListener;
        ATAdInfo info = new ATAdInfo(mPlacementId);
        container.addView(ATSDK.placeholder(activity, "Splash ad " + mPlacementId,
                v -> listener.onAdClick(info), v -> listener.onAdDismiss(info, null)));
        listener.onAdShow(info);
    }

    public void onDestory() {
        mListener = null;
    }
}
