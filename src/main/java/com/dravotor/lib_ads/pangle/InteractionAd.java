/*
 * Handles one GroMore interstitial ad id, serving as both its load callback and its listener.
 * showAd plays a ready ad at once; otherwise it keeps the Activity and loads, then
 * onInterstitialLoad plays the ad or onInterstitialLoadFail reports OnShowFailed. Show, click and
 * close go to the callback of the latest showAd, with the label "pangle" and an ecpm of 0.
 */
package com.dravotor.lib_ads.pangle;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.dravotor.lib_ads.IInteractionCallBack;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.utils.ADLog;

/**
 * One interstitial ad id. showAd shows a loaded ad at once; with none loaded it loads one and
 * shows it when it arrives (a failed load goes to OnShowFailed).
 */
public class InteractionAd implements TTInterstitialAdLoadCallback, TTInterstitialAdListener {
    private TTInterstitialAd mAd;
    /**
     * While a load runs, further loadAd calls return at once; a showAd in that window returns
     * false, and the running load plays the ad.
     */
    private boolean mIsLoading = false;
    /**
     * Cleared only by onInterstitialClosed.
     */
    private boolean mPlaying = false;
    /**
     * Cleared before the show or on failure, so each load plays at most once.
     */
    private Activity mShowOnLoad;
    private IInteractionCallBack mCallBack;

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isCached() {
        return mAd != null && mAd.isReady();
    }

    public void loadAd(Context c, String codeId) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // A fresh object is made for each load; no options are set on this AdSlot.
        mAd = new TTInterstitialAd(c, codeId);
        mAd.loadAd(new AdSlot.Builder().build(), this);
    }

    /** Returns true when a loaded ad was shown at once, false when it must be loaded first. */
    public boolean showAd(String type, String typeid, Activity a, int w, int h, IInteractionCallBack callBack) {
        ADLog.i("InteractionAd", "showAd type:" + type + " typeid:" + typeid + " w:" + w + " h:" + h);
        mCallBack = callBack;
        if (isCached()) {
            show(a);
            return true;
        }
        mShowOnLoad = a;
        loadAd(a, typeid);
        return false;
    }

    private void show(Activity a) {
        mPlaying = true;
        // The listener is attached just before showing, because the load call takes only the load
        // callback.
        mAd.setTTAdInterstitialListener(this);
        mAd.showAd(a);
    }

    @Override
    public void onInterstitialLoad() {
        mIsLoading = false;
        // Example: a loadAd made ahead leaves this null, so the ad stays cached, and the next
        // showAd plays it and returns true.
        if (mShowOnLoad != null) {
            Activity a = mShowOnLoad;
            mShowOnLoad = null;
            show(a);
        }
    }

    @Override
    public void onInterstitialLoadFail(AdError adError) {
        mIsLoading = false;
        ADLog.i("InteractionAd", "onInterstitialLoadFail:" + adError.code + " " + adError.message);
        // When no show was waiting after a load made ahead, the failure is only logged.
        if (mShowOnLoad != null) {
            mShowOnLoad = null;
            if (mCallBack != null) {
                mCallBack.OnShowFailed(PlatformType.PANGLE.value(), adError.code + ":" + adError.message);
            }
        }
    }

    @Override
    public void onInterstitialShow() {
        if (mCallBack != null) {
            mCallBack.OnShow(PlatformType.PANGLE.value(), 0);
        }
    }

    @Override
    public void onInterstitialAdClick() {
        if (mCallBack != null) {
            mCallBack.OnClick(PlatformType.PANGLE.value(), 0);
        }
    }

    @Override
    public void onInterstitialClosed() {
        mPlaying = false;
        if (mCallBack != null) {
            mCallBack.OnClose(PlatformType.PANGLE.value(), 0);
        }
    }
}
