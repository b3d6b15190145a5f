/*
 * Routes the library's ad calls to Pangle mediation through one lazily created, process-wide
 * manager. init starts the mediation SDK and sets isInited, and until then most entry points
 * return early with false, 0 or null. Each ad kind is kept in a String-keyed map of wrapper
 * objects that fills on demand: a lookup that misses creates and stores an empty wrapper, so a
 * later load and show under the same key reach the same object. Reward video uses one RewardVideo
 * for every type, and splash ads are shown by starting SplashActivity with the ids as Intent
 * extras.
 */
package com.dravotor.lib_ads.pangle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.dravotor.lib_ads.Common.BaseManager;
import com.dravotor.lib_ads.IBannerCallBack;
import com.dravotor.lib_ads.IInteractionCallBack;
import com.dravotor.lib_ads.INativeCallBack;
import com.dravotor.lib_ads.INativeExViews;
import com.dravotor.lib_ads.IRewardVideoCallBack;
import com.dravotor.lib_ads.enums.SizeType;
import com.dravotor.lib_ads.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PangleAdManager extends BaseManager {

    /**
     * Set by GetInstance on its first call and returned unchanged on every later call.
     */
    static PangleAdManager mAdManager;

    /**
     * Set only in init, after the SDK initialize call returns; most methods below check it first.
     */
    boolean isInited = false;

    //当前banner广告id
    private String mCurBannerId = "";

    //激励视频广告
    private RewardVideo mRewardVideo = new RewardVideo();

    //插屏
    private HashMap<String, InteractionAd> mInteractionAd = new HashMap<>();

    //横幅
    private HashMap<String, BannerAd> mBannerAd = new HashMap<>();

    //信息流
    private HashMap<String, NativeAd> mNativeAd = new HashMap<>();

    //全屏视频广告
    private HashMap<String, FullVideoAd> mFullVideoAd = new HashMap<>();

    //二次开及全屏
    private HashMap<String,NativeAdEx> mNativeAdEx = new HashMap<>();

    /**
     * 获取Pangle广告管理器
     */
    public static PangleAdManager GetInstance() {
        // Lazy creation: the first caller builds the instance and later callers get that same
        // object.
        if (mAdManager == null) {
            mAdManager = new PangleAdManager();
        }
        return mAdManager;
    }

    @Override
    public boolean IsInteractionVideoPlaying(String adid) {
        // This method does not check isInited, and on a missing key it returns false without
        // creating a wrapper, unlike the other lookups.
        FullVideoAd iv = mFullVideoAd.get(adid);
        if (iv == null) {
            return false;
        }
        return iv.isPlaying();
    }

    /**
     * 激励视频是否正在播放
     */
    @Override
    public boolean IsRewardVideoPlaying() {
        // Works before init as well, because the RewardVideo field is created with the manager.
        return mRewardVideo.isPlaying();
    }

    /**
     * 是否可以显示视频广告
     */
    @Override
    public boolean canShowRewardVideo() {

        // Before init this is false whatever the RewardVideo would report.
        if (!isInited) return false;

        return mRewardVideo.getCanShow();
    }

    @Override
    public void closeBanner(String type, String adTag) {
        if (!isInited) {
            return;
        }
        // Close and hide look banners up by type, while showBanner looks them up by adTag, so they
        // reach a shown banner only when the two strings are equal.
        BannerAd ba = mBannerAd.get(type);
        if (ba == null) {
            ba = new BannerAd();
            mBannerAd.put(type, ba);
        }
        ba.closeAd(adTag);
    }

    @Override
    public void closeFeedAd(String type, String adTag) {
        closeNativeAd(type, adTag);
    }

    @Override
    public void closeNativeAd(String type, String adTag) {
        if (!isInited) {
            return;
        }
        // The type argument is not consulted: adTag is handed to every NativeAd wrapper created so
        // far, and with an empty map nothing happens.
        for (Map.Entry<String, NativeAd> entry : mNativeAd.entrySet()) {
            NativeAd item = entry.getValue();
            item.closeAd(adTag);
        }
    }

    @Override
    public int getFeedAdCount(String adTag) {
        return getNativeAdCount(adTag);
    }

    @Override
    public int getNativeAdCount(String adTag) {
        if (!isInited) {
            return 0;
        }
        // Keyed by adTag; the first query for a tag creates an empty NativeAd and returns its
        // count.
        NativeAd ia = mNativeAd.get(adTag);
        if (ia == null) {
            ia = new NativeAd();
            mNativeAd.put(adTag, ia);
        }
        return ia.getFeedAdCount();
    }

    @Override
    public void getNativeExAd(Activity a, String type, String adTag, INativeExViews nativeExViews) {
        if (!isInited) {
            return;
        }
        // Keyed by adTag here while loadNativeExAd keys by type, so views come from an earlier
        // load only when the two strings are equal.
        NativeAdEx ia = mNativeAdEx.get(adTag);
        if(ia == null){
            ia = new NativeAdEx();
            mNativeAdEx.put(adTag, ia);
        }
        ia.getNativeAdView(a, type, adTag, nativeExViews);
    }

    @Override
    public void hideBanner(String type, boolean result) {
        if (!isInited) {
            return;
        }
        BannerAd ba = mBannerAd.get(type);
        if (ba == null) {
            ba = new BannerAd();
            mBannerAd.put(type, ba);
        }
        ba.HideAd(result);
    }

    @Override
    public void init(Context context, String gdt_appKey, String tt_appName, String tt_appid, String kw_key) {
        // BaseManager records the parameters before the mediation SDK starts; isInited is set only
        // after initialize returns, so if initialize throws the manager stays uninitialised.
        super.init(context, gdt_appKey, tt_appName, tt_appid, kw_key);
        //加载第三方广告之前都需要初始化api
        TTMediationAdSdk.initialize(context, buildConfig(context, gdt_appKey, tt_appName));
        isInited = true;
    }

    /**
     * appid receives gdt_appKey and appName receives tt_appName from init. Aggregator test mode
     * and the paid flag are off, and debug logging and the texture view are on; the numeric theme
     * and network-type arguments are passed through as given.
     */
    private static TTAdConfig buildConfig(Context context, String appid, String appName) {
        return new TTAdConfig.Builder()
                .appId(appid)
                .appName(appName)
                .openAdnTest(false)//聚合平台测试模式
                .isPanglePaid(false)
                .openDebugLog(true)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)//视频落地页导航栏主题
                .allowPangleShowNotify(true) //是否允许sdk展示通知栏提示
                .allowPangleShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                .setPangleDirectDownloadNetworkType(4, 3, 5)
                .needPangleClearTaskReset()
                .build();
    }

    /**
     * 是否可以显示插屏广告
     *
     * @param typeid
     */
    @Override
    public boolean isInteractionCached(String typeid) {
        if (!isInited) {
            Utils.i("未初始化");
            return false;
        }
        // Cache checks and shows key interaction ads by typeid, but loadInteractionAd keys them by
        // type, so a check or show finds a loaded ad only when typeid equals the type used for
        // loading.
        InteractionAd ia = mInteractionAd.get(typeid);
        if (ia == null) {
            ia = new InteractionAd();
            mInteractionAd.put(typeid, ia);
        }
        return ia.isCached();
    }

    @Override
    public boolean isInteractionVideoCached(String typeid) {
        if (!isInited) {
            Utils.i("未初始化");
            return false;
        }
        FullVideoAd ia = mFullVideoAd.get(typeid);
        if (ia == null) {
            ia = new FullVideoAd();
            mFullVideoAd.put(typeid, ia);
        }
        return ia.isCached();
    }

    /**
     * 是否可以显示视频广告
     */
    @Override
    public boolean isRewardVideoCached() {

        if (!isInited) return false;

        return mRewardVideo.isCached();
    }

    @Override
    public void loadBannerAd(Context c, String type, int w, int h, float viewHeight) {
        if (!isInited) {
            return;
        }
        BannerAd ba = mBannerAd.get(type);
        if (ba == null) {
            ba = new BannerAd();
            mBannerAd.put(type, ba);
        }
        // Same type key as loadBannerAdNoShow; the two methods differ only in calling preloadAd
        // rather than preloadAdNoShow.
        ba.preloadAd(c, type, w, h, viewHeight);
    }

    @Override
    public void loadBannerAdNoShow(Context c, String type, int w, int h, float viewHeight) {
        if (!isInited) {
            return;
        }
        BannerAd ba = mBannerAd.get(type);
        if (ba == null) {
            ba = new BannerAd();
            mBannerAd.put(type, ba);
        }
        ba.preloadAdNoShow(c, type, w, h, viewHeight);
    }

    @Override
    public void loadFeedAd(final Context c, String type, int w, int h) {
        loadNativeAd(c, type, w, h);
    }

    @Override
    public void loadInteractionAd(Context c, String type) {
        if (!isInited) {
            Utils.i("未初始化");
            return;
        }
        InteractionAd ia = mInteractionAd.get(type);
        if (ia == null) {
            ia = new InteractionAd();
            mInteractionAd.put(type, ia);
        }
        ia.loadAd(c, type);
    }

    @Override
    public void loadInteractionVideoAd(Context c, String type, int FLuid) {
        if (!isInited) {
            Utils.i("未初始化");
            return;
        }
        FullVideoAd ia = mFullVideoAd.get(type);
        if (ia == null) {
            ia = new FullVideoAd();
            mFullVideoAd.put(type, ia);
        }
        // Mediation is turned off for this load. c is cast to Activity, so callers must pass an
        // Activity or a ClassCastException is thrown.
        boolean useMediation = false;
        ia.loadAd((Activity) c, type, useMediation, FLuid);
    }

    @Override
    public void loadNativeAd(Context c, String type, int w, int h) {
        if (!isInited) {
            return;
        }
        // Loads are keyed by type, while showNativeAd and getNativeAdCount key by adTag.
        NativeAd ia = mNativeAd.get(type);
        if (ia == null) {
            ia = new NativeAd();
            mNativeAd.put(type, ia);
        }
        ia.loadAd(c, type);
    }

    @Override
    public void loadNativeExAd(Context c, String type, int count) {
        if (!isInited) {
            return;
        }
        NativeAdEx ia = mNativeAdEx.get(type);
        if (ia == null) {
            ia = new NativeAdEx();
            mNativeAdEx.put(type, ia);
        }
        ia.loadAd(c, type, count);
    }

    @Override
    public void loadRewardVideo(Context c, String type, int FLuid) {

        if (!isInited) return;

        // Mediation is off here too. Every type goes to the one RewardVideo, so a load for another
        // type uses the same object.
        boolean useMediation = false;
        mRewardVideo.loadAd(c, type, useMediation, FLuid);
    }

    @Override
    public View showBanner(String type, String adTag, Activity a, ViewGroup adContainer, int w, int h, float viewHeight, IBannerCallBack iBannerCallBack) {

        if (!isInited) {
            return null;
        }
        // Records the tag most recently asked to show; the wrapper is then looked up by that
        // adTag.
        mCurBannerId = adTag;
        BannerAd ba = mBannerAd.get(adTag);
        if (ba == null) {
            ba = new BannerAd();
            mBannerAd.put(adTag, ba);
        }
        return ba.showAd(type, adTag, a, adContainer, w, h, viewHeight, iBannerCallBack);
    }

    @Override
    public View showFeedAd(String type, String adTag, Activity a, ViewGroup adContainer, int w, int h, boolean outsideProtect, INativeCallBack nativeCallBack) {
        // Feed ads are native ads shown with SizeType.Percent; the arguments are only reordered to
        // fit showNativeAd.
        return showNativeAd(type, a, SizeType.Percent, adTag, adContainer, w, h, outsideProtect, nativeCallBack);
    }

    /**
     * 显示插屏广告
     *
     * @param type
     * @param adTag
     * @param a
     * @param w
     * @param h
     * @param interactionCallBack
     */
    @Override
    public boolean showInteractionAd(String type, String typeid, String adTag, Activity a, int w, int h, IInteractionCallBack interactionCallBack, boolean isAutoLoadNext) {
        if (!isInited) {
            Utils.i("未初始化");
            return false;
        }
        InteractionAd ia = mInteractionAd.get(typeid);
        if (ia == null) {
            ia = new InteractionAd();
            mInteractionAd.put(typeid, ia);
        } else if (isAutoLoadNext) {
            Utils.i("未重新初始化前=" + ia);
            mInteractionAd.remove(typeid);
            ia = new InteractionAd();
            mInteractionAd.put(typeid, ia);
            Utils.i("重新初始化后=" + ia);
        }
        return ia.showAd(type, typeid, a, w, h, interactionCallBack);
    }

    @Override
    public boolean showInteractionVideoAd(String type, String typeid, String adTag, Activity a, int w, int h, IInteractionCallBack interactionCallBack, boolean isAutoLoadNext, int PId) {
        if (!isInited) {
            Utils.i("未初始化");
            return false;
        }
        FullVideoAd ia = mFullVideoAd.get(typeid);
        if (ia == null) {
            ia = new FullVideoAd();
            mFullVideoAd.put(typeid, ia);
        } else if (isAutoLoadNext) {
            Utils.i("未重新初始化前=" + ia);
            mFullVideoAd.remove(typeid);
            ia = new FullVideoAd();
            mFullVideoAd.put(typeid, ia);
            Utils.i("重新初始化后=" + ia);
        }
        return ia.showVideo(type, typeid, a, interactionCallBack, PId);
    }

    @Override
    public View showNativeAd(String type, Activity a, SizeType sizeType, String adTag, ViewGroup adContainer, int w, int h, boolean outsideProtect, INativeCallBack nativeCallBack) {

        if (!isInited) {
            return null;
        }
        NativeAd ia = mNativeAd.get(adTag);
        if (ia == null) {
            ia = new NativeAd();
            mNativeAd.put(adTag, ia);
        }
        return ia.showAdWithPercent(a, sizeType, type, adTag, adContainer, w, h, outsideProtect, nativeCallBack);
    }

    @Override
    public void showPreSplash(Context context, String type, String adId, String start, int botresid, String fType, String fAppid, String fAdId, String fSrcId) {
        if (!isInited) {
            Utils.i("广告未初始化");
            return;
        }
        // Only the ad id, type, target name and icon id are sent. With no f_ extras,
        // SplashActivity finds f_type null and loads without a first-network request.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("adId", adId);
        intent.putExtra("adType", type);
        intent.putExtra("gotoActivityName", start);
        intent.putExtra("bottomIcon", botresid);
        context.startActivity(intent);
    }

    @Override
    public boolean showRewardVideo(String type, String _id, final Context c,
                                   final IRewardVideoCallBack iVideo
            , String userID, String extData, int FLuid) {
        if (!isInited) {
            return false;
        }
        // The callback, userID and extData all go to the one RewardVideo, whatever the type.
        return mRewardVideo.showVideo(type, _id, c, iVideo, userID, extData, FLuid);
    }

    @Override
    public void showSplash(Context context, String type, String adId, String activityName, int botresid, String fType, String fAppid, String fAdId, String fSrcId) {
        if (!isInited) {
            Utils.i("广告未初始化");
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("adId", adId);
        intent.putExtra("adType", type);
        intent.putExtra("gotoActivityName", activityName);
        intent.putExtra("bottomIcon", botresid);

        // The f_ extras let SplashActivity build a request for the named first ad source before
        // falling back to mediation.
        intent.putExtra("f_type", fType);
        intent.putExtra("f_appid", fAppid);
        intent.putExtra("f_adid", fAdId);
        intent.putExtra("f_srcid", fSrcId);

        context.startActivity(intent);
    }

    @Override
    public void loadSplashAd(Context c, String adId) {
    }

    @Override
    public void setShowSplashLoadingEnable(boolean b) {

    }
}
