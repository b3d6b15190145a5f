/*
 * Keeps a cache of loaded TopOn native ads and a first-in, first-out queue of requests waiting for
 * one. It turns a cached ad into a rendered ATNativeAdView for a caller's INativeExViews callback.
 * getNativeAdView and loadAd add queue entries and start a load, and every load result, success or
 * failure, goes to ReturnAdView, which serves the head of the queue and then starts the next load.
 * The mIsLoading flag keeps only one network request in flight, and the loaded ad is read back
 * from the shared mAtNative field. Each served ad gets a new NativeAdRender, and SetCallback
 * forwards close, impression and click events to the callback and to AdStatisticsApi.
 */
package com.dravotor.lib_ads.Topon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.dravotor.lib_ads.IAdStatisticsCallback;
import com.dravotor.lib_ads.INativeExViews;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.statistics.AdStatisticsApi;
import com.dravotor.lib_ads.utils.ADLog;
import com.dravotor.lib_ads.utils.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one ad unit at a time: each getNativeAdView or loadAd call overwrites
 * mCodeId and the context that later loads use.
 */
final class NativeAdEx {
    private final long mAdTimeOut = 1800000; // 广告超时时间半小时
    private Activity mActivity;
    /**
     * Cached ads in load order, oldest at the head, so both expiry and serving work from index 0.
     */
    private List<NativeAdInfo> mNativeAdList = new ArrayList<>();
    /**
     * Pending requests in arrival order; entries with a callback and showByEnd true want a
     * rendered view, while entries with a null callback only ask for one more ad in the cache.
     */
    private List<AdRequestInfo> mAdRequestQueue = new ArrayList<>();
    private long mLastTime;
    private final long __intervalTime = 5000;
    private ATNative mAtNative;
    /**
     * Once set after a request is issued, it stays true until the listener reports a load or a
     * failure; while it is true, loadExpressDrawNativeAd returns at once.
     */
    private boolean mIsLoading = false;

    private String mKeyStr;
    private Context mContext;
    /**
     * Target cache size. loadAd replaces it with any value of 1 or more.
     */
    private int mQueueSize = 3;
    private String mCodeId;
    private String mAdtype;

    /**
     * The result arrives only through callback: the request is queued and then served at once from
     * the cache or after the next load. A null callback returns before anything is queued, but the
     * activity, ad type and code id are still stored.
     */
    public void getNativeAdView(Activity activity, String adType, String codeid, INativeExViews callback){
        mActivity = activity;
        mContext = activity;
        mCodeId = codeid;
        mAdtype = adType;

        if (callback == null) {
            return;
        }

        ADLog.i("NativeEx", "getNativeAdView mAdRequestQueue:" + mAdRequestQueue.size() + "  mNativeAdList:" + mNativeAdList.size());

        ADLog.i("NativeEx", "screenWidth:" + Device.getScreenPortraitWidth(activity));

        // showByEnd true marks a request that wants a rendered view rather than a preload.
        mAdRequestQueue.add(new AdRequestInfo(callback, true));
        // Ads cached for mAdTimeOut or longer are dropped first; the oldest sit at the head.
        while (mNativeAdList.size() > 0 && System.currentTimeMillis() - mNativeAdList.get(0).loadedTime >= mAdTimeOut) {
            mNativeAdList.remove(0);
        }
        // With nothing cached, the request stays queued and ReturnAdView serves it when the load
        // finishes or fails.
        if (mNativeAdList.size() == 0) {
            ADLog.i("NativeEx", "getNativeAdView mNativeAdList.size() == 0");
            loadExpressDrawNativeAd(activity);
        }
        else {
            ADLog.i("NativeEx", "getNativeAdView mNativeAdList.size() > 0");
            // ReturnAdView takes the head of the queue, so an earlier waiting entry is served
            // before this request.
            ReturnAdView("");

            // When serving leaves the cache below target, a placeholder is queued to refill it;
            // for example, mQueueSize 3 with 2 ads left queues one more load.
            if (mNativeAdList.size() < mQueueSize) {
                mAdRequestQueue.add(new AdRequestInfo(null, false));
                loadExpressDrawNativeAd(activity);
            }
        }
    }

    /**
     * Serves the head of the request queue with err or with the oldest cached ad, then keeps
     * loading. Each call removes at most one queued request and at most one cached ad.
     */
    private synchronized void ReturnAdView(String err) {

        ADLog.i("NativeEx", "ReturnAdView mAdRequestQueue:" + mAdRequestQueue.size() + "  mNativeAdList:" + mNativeAdList.size());

        if (mAdRequestQueue.size() > 0) {
            AdRequestInfo requestInfo = mAdRequestQueue.remove(0);
            INativeExViews callback = requestInfo.callback;
            // A placeholder consumes the load result without rendering, so the new ad stays cached
            // for a later caller; another load starts only if more requests wait.
            if (callback == null || !requestInfo.showByEnd) {
                if (mAdRequestQueue.size() > 0) {
                    loadExpressDrawNativeAd(mContext);
                }

                return;
            }

            // A failed load gives this caller a null view and the error text, without trying the
            // cache even when ads are cached.
            if (!TextUtils.isEmpty(err)) {
                callback.OnViewRender(null, err);
                if (mAdRequestQueue.size() > 0) {
                    loadExpressDrawNativeAd(mContext);
                }

                return;
            }

            NativeAdInfo nativeAdInfo = null;
            // The ad leaves the cache whether rendering succeeds or not, so a failing ad is never
            // offered twice.
            if (mNativeAdList.size() > 0) {
                nativeAdInfo = mNativeAdList.remove(0);
            }

            if (nativeAdInfo != null) {
                com.anythink.nativead.api.NativeAd nativeAd = nativeAdInfo.nativeAd;

                SetCallback(nativeAd, requestInfo.callback);

                ATNativeAdView atNativeAdView = new ATNativeAdView(mActivity);
                // Ads from network firm id 6 get a height of screen width divided by 1.36,
                // truncated to an int; a 1080 px screen gives 794 px.
                if (nativeAd.getAdInfo().getNetworkFirmId() == 6) {
                    int screenWidth = Device.getScreenPortraitWidth(mActivity);
                    atNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth/1.36)));
                }

                // A fresh renderer per ad, since NativeAdRender keeps its inflated view, click
                // list and video flag between renders.
                NativeAdRender atNativeAdRender = new NativeAdRender(mActivity);
                try {
                    nativeAd.renderAdView(atNativeAdView, atNativeAdRender);
                    nativeAd.prepare(atNativeAdView);
                } catch (Exception e) {
                    ADLog.e("NativeEx", "render failed exception:" + e.getMessage());
                    callback.OnViewRender(null, e.getMessage());

                    // The caller already got the error, yet its request goes back to the tail of
                    // the queue, so a later load serves it again and it may receive a second
                    // OnViewRender.
                    mAdRequestQueue.add(requestInfo);
                    if (mAdRequestQueue.size() > 0) {
                        loadExpressDrawNativeAd(mContext);
                    }

                    return;
                }

                atNativeAdView.setVisibility(View.VISIBLE);

                nativeAdInfo.rendedView = atNativeAdView;
                ADLog.i("NativeEx", "GetNativeAdView atNativeAdView:" + atNativeAdView.hashCode());
                callback.OnViewRender(atNativeAdView, "");
            }
            else {
                callback.OnViewRender(null, "no cache");
            }
        }

        // Reached after a view or "no cache" is delivered, and also when the queue was empty;
        // loadExpressDrawNativeAd decides whether the cache still needs filling.
        loadExpressDrawNativeAd(mContext);
    }

    /**
     * Preloads without a caller by queuing one placeholder per missing ad, so each load result
     * stays in the cache. A null context does nothing, and mActivity changes only when the context
     * is an Activity.
     */
    public void loadAd(Context context, String codeId, int queueSize) {
        if (context == null) {
            return;
        }

        mContext = context;
        mCodeId = codeId;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }

        // Any context will do: the width is read from its resources.
        ADLog.i("NativeEx", "loadAd: screenWidth:" + Device.getScreenPortraitWidth(context));

        // Values below 1 keep the current size, which starts at 3.
        if (queueSize >= 1) {
            mQueueSize = queueSize;
        }

        // Example: mQueueSize 3 with one ad cached queues two placeholders and starts the first
        // load; ReturnAdView starts the second when the first finishes.
        if (mNativeAdList.size() < mQueueSize) {
            int wantLoadNum = mQueueSize - mNativeAdList.size();
            if (wantLoadNum > 0) {
                for (int i = 0; i < wantLoadNum; i++) {
                    mAdRequestQueue.add(new AdRequestInfo(null, false));
                }
                loadExpressDrawNativeAd(context);
            }
        }
    }

    /**
     * Ties the ad's close, impression and click events to the requesting callback; statistics are
     * reported even when callback is null.
     */
    private void SetCallback(com.anythink.nativead.api.NativeAd mTTNativeAd, final INativeExViews callback) {

        mTTNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {

            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                ADLog.i("NativeEx", "OnDislike");

                // The ad view is taken out of whatever layout the caller added it to before the
                // callback hears of the close.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                AdStatisticsApi.callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, atAdInfo);

                if (callback != null) {
                    callback.OnDislike(PlatformType.Topon.value());
                }
            }
        });

        // Video start, end and progress events are only logged.
        mTTNativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo) {
                ADLog.i("FeedAd", "onAdImpressed");

                AdStatisticsApi.callbackToponAdShowStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, atAdInfo);

                if (callback != null) {
                    callback.OnShow(PlatformType.Topon.value());
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {
                ADLog.i("FeedAd", "onAdClicked");

                AdStatisticsApi.callbackToponAdClickStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, atAdInfo);

                if (callback != null) {
                    callback.OnClick(PlatformType.Topon.value());
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                ADLog.i("FeedAd", "onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                ADLog.i("FeedAd", "onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                ADLog.i("FeedAd", "onAdVideoProgress");
            }
        });
    }

    /**
     * Starts one TopOn native load for mCodeId. Failures reach ReturnAdView through the main
     * thread, while successes call it directly on the listener's thread.
     */
    private void loadExpressDrawNativeAd(Context context) {

        ADLog.i("NativeEx", "loadExpressDrawNativeAd mAdRequestQueue:" + mAdRequestQueue.size() + "  mNativeAdList:" + mNativeAdList.size());

        // Loads are skipped only when no request waits and the cache holds mQueueSize or more ads;
        // any waiting request triggers a load even with a full cache.
        if (!(mAdRequestQueue.size() == 0 && mNativeAdList.size() >= mQueueSize)) {
            if (mIsLoading) {
                ADLog.i("NativeEx", "loadExpressDrawNativeAd is loading");
                return;
            }
            ADLog.i("NativeEx", "loadExpressDrawNativeAd");
            // Each load builds a new ATNative that replaces mAtNative, and the success listener
            // reads the ad back from this field; this works because no second load can start
            // before the first one reports.
            mAtNative = new ATNative(context, mCodeId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    mIsLoading = false;

                    String errMsg = "onNativeAdLoadFail:" + adError.getCode() + " " + adError.getDesc() + " " + adError.getPlatformCode() + " " + adError.getPlatformMSG();
                    ADLog.i("NativeEx", errMsg);

                    // The failure reaches ReturnAdView on the main thread, also when loadAd had
                    // no Activity.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ReturnAdView(errMsg);
                        }
                    });
                }

                @Override
                public void onNativeAdLoaded() {
                    mIsLoading = false;

                    ADLog.i("NativeEx", "onNativeAdLoaded");

                    // When getNativeAd returns null, nothing is cached, ReturnAdView is not called
                    // and no further load starts from here.
                    com.anythink.nativead.api.NativeAd atNativeAd = mAtNative.getNativeAd();
                    if (atNativeAd != null) {
                        NativeAdInfo atNativeAdInfo = new NativeAdInfo(atNativeAd);
                        mNativeAdList.add(atNativeAdInfo);

                        ReturnAdView("");
                    }
                }
            });

            // key_width and key_height both get the portrait screen width, so the requested size
            // is square; the other two keys carry fixed values.
            Map<String, Object> mapLocalExtra = new HashMap<>();
            final int mAdStyleWidth = Device.getScreenPortraitWidth(context);
            final int mAdStyleHeight = mAdStyleWidth;
            ADLog.i("NativeEx", "adViewWidth:" + mAdStyleWidth + "  adViewHeight:" + mAdStyleHeight);

            mapLocalExtra.put("key_width", mAdStyleWidth);
            mapLocalExtra.put("key_height", mAdStyleWidth);
            mapLocalExtra.put("tt_image_height", 0);
            mapLocalExtra.put("gdtad_height", -2);
            mAtNative.setLocalExtra(mapLocalExtra);

            mAtNative.makeAdRequest();

            mLastTime = System.currentTimeMillis();
            mIsLoading = true;
        }
        else {
            // 没有等待的请求且缓存已满，无需加载
            ADLog.i("NativeEx", "loadExpressDrawNativeAd mAdRequestQueue:" + mAdRequestQueue.size() + "  mNativeAdList:" + mNativeAdList.size());
        }
    }

    /**
     * Fills one reused native_ad_item_tmp layout with an ad's assets: the media view or main image
     * in the content area, the icon, and the ad-choice logo. Express ads show only media.
     */
    public class NativeAdRender implements ATNativeAdRenderer<CustomNativeAd> {
        Context mContext;
        View mDevelopView;

        List<View> mClickView = new ArrayList<>();

        //用于标识是否需要播放视频
        boolean mIsVideo = false;
        int mNetworkType;
        public NativeAdRender(Context ctx) {
            mContext = ctx;
        }

        public boolean IsVideo(){
            return mIsVideo;
        }


        /**
         * Inflates the layout on the first call only, and detaches it from any previous parent so
         * the SDK can add it to the new ad view.
         */
        @Override
        public View createView(Context context, int networkType) {
            if(mDevelopView == null){
                mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_tmp, null);
            }
            mNetworkType = networkType;
            if (mDevelopView.getParent() != null) {
                ((ViewGroup)mDevelopView.getParent()).removeView(mDevelopView);
            }

            return mDevelopView;
        }

        /**
         * Holds only the fallback image views this renderer created on its latest render; media
         * views and SDK icon views are not added.
         */
        public List<View> getClickView() {
            return mClickView;
        }

        /**
         * 渲染广告布局，使用Topon提供的Native各网络的mediaView和icon素材
         * @param contentView :{@link NativeAdRender#createView(Context, int)}返回的view对象，用于填充广告素材
         * @param ad :需要渲染的广告对象
         */
        @Override
        public void renderAdView(View contentView, CustomNativeAd ad) {
            // Clearing the click list and all three slots first lets the reused layout show only
            // the current ad.
            mClickView.clear();
            FrameLayout mediaLayout = contentView.findViewById(R.id.native_ad_content_image_area);
            FrameLayout iconLayout = contentView.findViewById(R.id.native_ad_image);
            ATNativeImageView adChoiceIconView = contentView.findViewById(R.id.native_ad_logo);

            mediaLayout.removeAllViews();
            iconLayout.removeAllViews();
            adChoiceIconView.setImageDrawable(null);

            // Requested once, before the express check, using the media area's current width; both
            // branches use the result.
            View mediaView = ad.getAdMediaView(mediaLayout, mediaLayout.getWidth());
            // Once a video URL is seen, mIsVideo stays true for this renderer, since nothing
            // resets it.
            if (!TextUtils.isEmpty(ad.getVideoUrl())) {
                mIsVideo = true;
            }

            // Express ads hide the icon and ad-choice slots, and their media matches the area's
            // width and wraps its height.
            if (ad.isNativeExpress()) { // 广告视图
                adChoiceIconView.setVisibility(View.GONE);
                iconLayout.setVisibility(View.GONE);

                if (mediaView == null) {
                    ADLog.e("NativeEx", "mediaView is null !!!!!!!!!!!");
                }

                // The view is detached first because Android throws when adding a view that
                // already has a parent.
                if (mediaView != null) {
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    mediaLayout.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else { // 默认处理: 使用第一图片作为广告素材, 然后使用这个图片作为渲染view
                    // 这里实现只显示图片的情况
                    ATNativeImageView imageView = new ATNativeImageView(mContext);
                    imageView.setImage(ad.getMainImageUrl());

                    FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(imageLayoutParams);
                    mediaLayout.addView(imageView, imageLayoutParams);

                    mClickView.add(imageView);
                }

                return;
            }

            // Both slots are shown again, since an express render on the same layout hides them.
            adChoiceIconView.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.VISIBLE);


            // 渲染adIconView, 如果提供了adIconView就用，没有就使用我们自己提供的iconUrl
            View adIconView = ad.getAdIconView();
            ATNativeImageView iconImageView = new ATNativeImageView(mContext);
            if (adIconView == null) {
                iconLayout.addView(iconImageView);
                // 渲染 icon
                iconImageView.setImage(ad.getIconImageUrl());
                mClickView.add(iconImageView);
            } else {
                iconLayout.addView(adIconView);
            }

            // The ad-choice logo is set only when a URL exists; otherwise it stays cleared from
            // the reset above.
            if (!TextUtils.isEmpty(ad.getAdChoiceIconUrl())) {
                adChoiceIconView.setImage(ad.getAdChoiceIconUrl());
            }

            // 渲染mediaView
            if (mediaView != null) {
                if (mediaView.getParent() != null) {
                    ((ViewGroup)mediaView.getParent()).removeView(mediaView);
                }
                // Unlike the express branch, media here fills the area in both dimensions.
                mediaLayout.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else { // 默认处理: 使用第一图片作为广告素材, 然后使用这个图片作为渲染view
                // 这里实现只显示图片的情况
                ATNativeImageView imageView = new ATNativeImageView(mContext);
                imageView.setImage(ad.getMainImageUrl());

                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(imageLayoutParams);
                mediaLayout.addView(imageView, imageLayoutParams);

                mClickView.add(imageView);
            }
        }
    }

    /**
     * Cache entry holding the loaded ad and its load time, which getNativeAdView compares with
     * mAdTimeOut.
     */
    class NativeAdInfo {
        public com.anythink.nativead.api.NativeAd nativeAd;
        /**
         * An ad loaded at time t is dropped once now minus t reaches 1,800,000 ms.
         */
        public long loadedTime;
        public long showCount;// 显示过的次数

        public View rendedView;

        public NativeAdInfo(com.anythink.nativead.api.NativeAd nativeAd) {
            this.nativeAd = nativeAd;
            // ReturnAdView fills rendedView after a successful render, by which point the entry
            // has already left the cache.
            this.rendedView = null;

            this.loadedTime = System.currentTimeMillis();
            this.showCount = 0;
        }

    };

    /**
     * getNativeAdView creates entries with a callback, while loadAd and the refill step queue
     * placeholders with a null callback and showByEnd false.
     */
    class AdRequestInfo {
        public INativeExViews callback;
        public boolean showByEnd;// 广告可用时是否渲染并返回给callback

        public AdRequestInfo(INativeExViews callback, boolean showByEnd) {
            this.callback = callback;
            this.showByEnd = showByEnd;
        }
    }

}
