/*
 * Defines the common surface that AdsManager calls through getManager; each platform subclass
 * overrides only the kinds of ad it serves. init stores the ids a platform may need in protected
 * fields, which subclasses read after calling super.init. Every other method is an empty, false,
 * null or 0 default, so a call for a kind the platform does not serve returns quietly instead of
 * failing. Callers must therefore read false or null as "not shown now".
 */
package com.dravotor.lib_ads.Common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dravotor.lib_ads.IBannerCallBack;
import com.dravotor.lib_ads.IInteractionCallBack;
import com.dravotor.lib_ads.INativeCallBack;
import com.dravotor.lib_ads.INativeExViews;
import com.dravotor.lib_ads.IRewardVideoCallBack;
import com.dravotor.lib_ads.enums.SizeType;

/**
 * What every platform manager offers. A kind of ad a platform does not serve keeps the defaults
 * here: nothing is loaded, a show returns false or null, counts are 0.
 * In the load methods the second argument is the ad (code) id; in the show methods it is the
 * argument after the ad kind (adTag / typeid / _id).
 */
public abstract class BaseManager {
    /**
     * Set by init and held for the process; AdsManager passes the application context, so holding
     * it does not keep an Activity alive.
     */
    protected Context mContext;
    /**
     * Filled in argument order from init: AdsManager passes appId, appKey, "", "", so this holds
     * the platform's app id, mTTAppName holds the app key or app name, and the last two stay
     * empty.
     */
    protected String mGdtAppKey;
    protected String mTTAppName;
    protected String mTTAppId;
    protected String mKwKey;

    /**
     * A subclass that overrides init must call this first so these fields are set before its own
     * SDK setup, as Topon_AdManager does.
     */
    public void init(Context context, String gdt_appKey, String tt_appName, String tt_appid, String kw_key) {
        mContext = context;
        mGdtAppKey = gdt_appKey;
        mTTAppName = tt_appName;
        mTTAppId = tt_appid;
        mKwKey = kw_key;
    }

    /**
     * The playing and cached queries answer false by default, so a caller polling them on a
     * platform that does not serve the kind never waits for a show.
     */
    public boolean IsInteractionVideoPlaying(String adid) {
        return false;
    }

    public boolean IsRewardVideoPlaying() {
        return false;
    }

    public boolean canShowRewardVideo() {
        return false;
    }

    public boolean isInteractionCached(String typeid) {
        return false;
    }

    public boolean isInteractionVideoCached(String typeid) {
        return false;
    }

    public boolean isRewardVideoCached() {
        return false;
    }

    /**
     * The close and hide calls do nothing by default, so they can be called on any platform
     * without effect where no such ad is shown.
     */
    public void closeBanner(String type, String adTag) {
    }

    public void closeFeedAd(String type, String adTag) {
    }

    public void closeNativeAd(String type, String adTag) {
    }

    public void hideBanner(String type, boolean result) {
    }

    /**
     * The counts report 0 ready ads by default, which a caller can read as "load first".
     */
    public int getFeedAdCount(String adTag) {
        return 0;
    }

    public int getNativeAdCount(String adTag) {
        return 0;
    }

    /**
     * By default INativeExViews is never called back, so a caller waiting on OnViewRender gets
     * nothing on a platform that does not override this.
     */
    public void getNativeExAd(Activity a, String type, String adTag, INativeExViews nativeExViews) {
    }

    public void loadBannerAd(Context c, String type, int w, int h, float viewHeight) {
    }

    public void loadBannerAdNoShow(Context c, String type, int w, int h, float viewHeight) {
    }

    public void loadFeedAd(Context c, String type, int w, int h) {
    }

    public void loadInteractionAd(Context c, String type) {
    }

    public void loadInteractionVideoAd(Context c, String type, int FLuid) {
    }

    public void loadNativeAd(Context c, String type, int w, int h) {
    }

    public void loadNativeExAd(Context c, String type, int count) {
    }

    public void loadRewardVideo(Context c, String type, int FLuid) {
    }

    /**
     * The load calls start nothing by default, so a later show on the same platform returns its
     * default.
     */
    public void loadSplashAd(Context c, String adId) {
    }

    public View showBanner(String type, String adTag, Activity a, ViewGroup adContainer, int w, int h, float viewHeight, IBannerCallBack iBannerCallBack) {
        return null;
    }

    public View showFeedAd(String type, String adTag, Activity a, ViewGroup adContainer, int w, int h, boolean outsideProtect, INativeCallBack nativeCallBack) {
        return null;
    }

    public View showNativeAd(String type, Activity a, SizeType sizeType, String adTag, ViewGroup adContainer, int w, int h, boolean outsideProtect, INativeCallBack nativeCallBack) {
        return null;
    }

    /**
     * The boolean shows return false by default, and AdsManager passes that straight back to the
     * app; where a platform overrides them, false also means the ad is being loaded first.
     */
    public boolean showInteractionAd(String type, String typeid, String adTag, Activity a, int w, int h, IInteractionCallBack interactionCallBack, boolean isAutoLoadNext) {
        return false;
    }

    public boolean showInteractionVideoAd(String type, String typeid, String adTag, Activity a, int w, int h, IInteractionCallBack interactionCallBack, boolean isAutoLoadNext, int PId) {
        return false;
    }

    public boolean showRewardVideo(String type, String _id, Context c, IRewardVideoCallBack iVideo, String userID, String extData, int FLuid) {
        return false;
    }

    /**
     * The splash defaults start no screen, so SplashListen gets no events and the app's
     * ISplashCallBack is never called on a platform without splash.
     */
    public void showPreSplash(Context context, String type, String adId, String start, int botresid, String fType, String fAppid, String fAdId, String fSrcId) {
    }

    public void showSplash(Context context, String type, String adId, String activityName, int botresid, String fType, String fAppid, String fAdId, String fSrcId) {
    }

    /**
     * This only matters where a subclass stores the flag; Topon_AdManager passes it on to the
     * splash screens it starts.
     */
    public void setShowSplashLoadingEnable(boolean b) {
    }
}
