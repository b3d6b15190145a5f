package com.dravotor.lib_ads.Topon;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.dravotor.lib_ads.utils.ADLog;

import java.util.Map;

/**
 * A splash ad Topon_AdManager loads ahead for one ad id, so that SplashHotActivity can show it at
 * once. While loading it listens itself; show hands the ad's events to the showing screen.
 */
public class SplashAd implements ATSplashAdListener {
    private static final int TIME_OUT = 8000;
    private String mCodeId;
    private ATSplashAd mATSplashAd;

    public String getmCodeId() {
        return mCodeId;
    }

    public ATSplashAd getATSplashAd() {
        return mATSplashAd;
    }

    public boolean isAdReady() {
        return mATSplashAd != null && mATSplashAd.isAdReady();
    }

    public void loadAd(Context context, String codeId) {
        mCodeId = codeId;
        mATSplashAd = new ATSplashAd(context.getApplicationContext(), codeId, null, this, TIME_OUT);
        mATSplashAd.loadAd();
    }

    /** Loads again with the ad id of the last loadAd(Context, String). */
    public void loadAd() {
        if (mATSplashAd != null) {
            mATSplashAd.setAdListener(this);
            mATSplashAd.loadAd();
        }
    }

    public void show(Activity activity, FrameLayout container, Map<String, Object> localExtra, ATSplashAdListener listener) {
        mATSplashAd.setLocalExtra(localExtra);
        mATSplashAd.setAdListener(listener);
        mATSplashAd.show(activity, container);
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        ADLog.i("SplashAd onAdLoaded " + mCodeId);
    }

    @Override
    public void onAdLoadTimeout() {
    }

    @Override
    public void onNoAdError(AdError adError) {
        ADLog.i("SplashAd onNoAdError " + mCodeId + " " + adError.getCode() + ":" + adError.getDesc());
    }

    @Override
    public void onAdShow(ATAdInfo adInfo) {
    }

    @Override
    public void onAdClick(ATAdInfo adInfo) {
    }

    @Override
    public void onAdDismiss(ATAdInfo adInfo, IATSplashEyeAd splashEyeAd) {
    }
}
