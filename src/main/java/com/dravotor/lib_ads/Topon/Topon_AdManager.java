/*
 * Routes TopOn requests to one wrapper per ad id. The wrappers are kept in separate maps for
 * splash, native and native-ex ads, made on first use and then reused. A splash show starts a
 * screen through an Intent whose extras carry the ad id, bottom icon and loading flag; a warm
 * start picks its screen by whether loadSplashAd's ad is ready. init must run first: it starts the
 * TopOn SDK and sets isInited, which every other entry point checks.
 */
package com.dravotor.lib_ads.Topon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;
import com.dravotor.lib_ads.Common.BaseManager;
import com.dravotor.lib_ads.INativeCallBack;
import com.dravotor.lib_ads.INativeExViews;
import com.dravotor.lib_ads.enums.SizeType;
import com.dravotor.lib_ads.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * TopOn manager: splash screens, native and native-ex ads, one wrapper per ad id, made on first
 * use. Interstitial, reward and banner are not served on TopOn (BaseManager's defaults). Every
 * entry point returns early until init has run.
 */
public class Topon_AdManager extends BaseManager {
    static Topon_AdManager mAdManager;
    /**
     * Set only by init; calls made before it load nothing and show nothing, returning null or 0.
     */
    boolean isInited = false;
    /**
     * False by default and read when each splash screen is started, so setShowSplashLoadingEnable
     * must come before showSplash to take effect.
     */
    private boolean mShowSplashLoading = false;

    /**
     * Keyed by ad id; an entry stays for the life of the process and is reloaded in place.
     */
    private HashMap<String, SplashAd> mSplashAd = new HashMap<>();
    private HashMap<String, NativeAd> mNativeAd = new HashMap<>();
    private HashMap<String, NativeAdEx> mNativeAdEx = new HashMap<>();

    public static Topon_AdManager GetInstance() {
        if (mAdManager == null) {
            mAdManager = new Topon_AdManager();
        }
        return mAdManager;
    }

    /** gdt_appKey is the TopOn app id and tt_appName the TopOn app key. */
    @Override
    public void init(Context context, String gdt_appKey, String tt_appName, String tt_appid, String kw_key) {
        super.init(context, gdt_appKey, tt_appName, tt_appid, kw_key);
        // The SDK starts after super.init and before isInited is set, so no entry point passes its
        // check before the SDK exists.
        ATSDK.init(context, gdt_appKey, tt_appName);
        isInited = true;
    }

    /** The splash ad loaded ahead for adId by loadSplashAd, or null. */
    public SplashAd getSplashAd(String adId) {
        return mSplashAd.get(adId);
    }

    @Override
    public void loadSplashAd(Context c, String adId) {
        if (!isInited) {
            Utils.i("未初始化");
            return;
        }
        // Reuses the wrapper for this id, so a second call reloads the same SplashAd instead of
        // adding another; getSplashAd then returns it.
        SplashAd sa = mSplashAd.get(adId);
        if (sa == null) {
            sa = new SplashAd();
            mSplashAd.put(adId, sa);
        }
        sa.loadAd(c, adId);
    }

    @Override
    public void setShowSplashLoadingEnable(boolean b) {
        mShowSplashLoading = b;
    }

    /** Cold start: SplashActivity loads the ad itself. */
    @Override
    public void showSplash(Context context, String type, String adId, String activityName, int botresid, String fType, String fAppid, String fAdId, String fSrcId) {
        startSplash(context, SplashActivity.class, type, adId, activityName, botresid, fType, fAppid, fAdId, fSrcId);
    }

    /**
     * Warm start: the ad loaded ahead by loadSplashAd is shown by SplashHotActivity; when none is
     * ready, SplashHotReloadActivity loads one (and reloads the one kept here when it closes).
     */
    @Override
    public void showPreSplash(Context context, String type, String adId, String start, int botresid, String fType, String fAppid, String fAdId, String fSrcId) {
        SplashAd sa = getSplashAd(adId);
        // Example: if loadSplashAd("s1") ran and its ad is ready, SplashHotActivity shows it. If
        // "s1" was never loaded, sa is null and SplashHotReloadActivity is chosen, and the same
        // happens while that load is still pending.
        Class<?> screen = (sa != null && sa.isAdReady()) ? SplashHotActivity.class : SplashHotReloadActivity.class;
        startSplash(context, screen, type, adId, start, botresid, fType, fAppid, fAdId, fSrcId);
    }

    private void startSplash(Context context, Class<?> screen, String type, String adId, String activityName, int botresid, String fType, String fAppid, String fAdId, String fSrcId) {
        // Cold and warm starts both pass through this check, so before init no screen starts and
        // the app's splash callback hears nothing.
        if (!isInited) {
            Utils.i("广告未初始化");
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("adId", adId);
        intent.putExtra("adType", type);
        intent.putExtra("gotoActivityName", activityName);
        intent.putExtra("bottomIcon", botresid);
        intent.putExtra("show_loading", mShowSplashLoading);
        intent.putExtra("f_type", fType);
        intent.putExtra("f_appid", fAppid);
        intent.putExtra("f_adid", fAdId);
        intent.putExtra("f_srcid", fSrcId);
        context.startActivity(intent);
    }

    @Override
    public void loadNativeAd(Context c, String type, int w, int h) {
        if (!isInited) {
            return;
        }
        // load keys by type (the ad id here), while show looks up adTag; the two must be the same
        // ad id for a show to find the loaded wrapper.
        NativeAd na = mNativeAd.get(type);
        if (na == null) {
            na = new NativeAd();
            mNativeAd.put(type, na);
        }
        na.loadAd(c, type, w, h);
    }

    @Override
    public View showNativeAd(String type, Activity a, SizeType sizeType, String adTag, ViewGroup adContainer, int w, int h, boolean outsideProtect, INativeCallBack nativeCallBack) {
        if (!isInited) {
            return null;
        }
        // An unknown adTag gets a fresh wrapper, so the show always has an object to call, and a
        // later load for that id reuses it.
        NativeAd na = mNativeAd.get(adTag);
        if (na == null) {
            na = new NativeAd();
            mNativeAd.put(adTag, na);
        }
        return na.showAdWithPercent(a, sizeType, type, adTag, adContainer, w, h, outsideProtect, nativeCallBack);
    }

    @Override
    public void closeNativeAd(String type, String adTag) {
        if (!isInited) {
            return;
        }
        // adTag goes to every native wrapper, not only to the one stored under that key.
        for (Map.Entry<String, NativeAd> entry : mNativeAd.entrySet()) {
            entry.getValue().closeAd(adTag);
        }
    }

    @Override
    public int getNativeAdCount(String adTag) {
        if (!isInited) {
            return 0;
        }
        NativeAd na = mNativeAd.get(adTag);
        return na == null ? 0 : na.getFeedAdCount();
    }

    /** Feed ads are native ads shown with percentage sizing. */
    @Override
    public void loadFeedAd(Context c, String type, int w, int h) {
        // The feed calls share the native map, so a feed ad and a native ad with the same id use
        // one wrapper.
        loadNativeAd(c, type, w, h);
    }

    @Override
    public View showFeedAd(String type, String adTag, Activity a, ViewGroup adContainer, int w, int h, boolean outsideProtect, INativeCallBack nativeCallBack) {
        return showNativeAd(type, a, SizeType.Percent, adTag, adContainer, w, h, outsideProtect, nativeCallBack);
    }

    @Override
    public void closeFeedAd(String type, String adTag) {
        closeNativeAd(type, adTag);
    }

    @Override
    public int getFeedAdCount(String adTag) {
        return getNativeAdCount(adTag);
    }

    /** count is the number of ads kept ready; context must be an Activity. */
    @Override
    public void loadNativeExAd(Context c, String type, int count) {
        if (!isInited) {
            return;
        }
        // The same reuse rule applies as for native ads, but in its own map, so a native-ex id
        // never shares a wrapper with a plain native one.
        NativeAdEx ne = mNativeAdEx.get(type);
        if (ne == null) {
            ne = new NativeAdEx();
            mNativeAdEx.put(type, ne);
        }
        ne.loadAd(c, type, count);
    }

    @Override
    public void getNativeExAd(Activity a, String type, String adTag, INativeExViews nativeExViews) {
        if (!isInited) {
            return;
        }
        // Looked up by adTag. AdsManager passes its adId here, and loadNativeExAd received the
        // same id as type, so both reach one wrapper.
        NativeAdEx ne = mNativeAdEx.get(adTag);
        if (ne == null) {
            ne = new NativeAdEx();
            mNativeAdEx.put(adTag, ne);
        }
        ne.getNativeAdView(a, type, adTag, nativeExViews);
    }
}
