/*
 * Keeps a small first-in-first-out pool of native ads from the AnyThink SDK and shows one at a
 * time in a single RelativeLayout root. That root is either a container passed in by the caller or
 * a transparent layout laid over the activity's content. showAdWithPercent turns the requested
 * width into a ratio of the screen. getLayout then binds the root and callback and either shows
 * the head of the pool or, when the pool is empty, requests an ad flagged to show as soon as it
 * arrives. showWithPercent renders the chosen ad into a new view, and ResizeViewWithPercent lays
 * the root out at full screen width and scales it down by that ratio. A one-second runnable can
 * swap in a fresh ad every mAutoFlushInterval and refill the pool up to mQueueSize, and mIsLoading
 * keeps at most one request in flight.
 */
package com.dravotor.lib_ads.Topon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.dravotor.lib_ads.INativeCallBack;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.enums.SizeType;
import com.dravotor.lib_ads.receiver.LockScreenReceiver;
import com.dravotor.lib_ads.statistics.AdStatisticsApi;
import com.dravotor.lib_ads.utils.ADLog;
import com.dravotor.lib_ads.utils.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * One instance holds all state for one ad slot: the pool, the last shown ad, the root view and the
 * callback. Each entry point below reads and rewrites these shared fields.
 */
final class NativeAd {
    /**
     * Hosts the rendered ad view. Its visibility is what IsShow reports. It is dropped and rebuilt
     * when getLayout receives a different activity and no container.
     */
    private ViewGroup mLayoutRoot;
    /**
     * Animated border overlay, created lazily by addFeedAdBorderLight. The reference is cleared
     * whenever showWithPercent empties the root, so the next resize creates a new one at the new
     * size.
     */
    private GifImageView mFeedAdBorderLight;
    /**
     * Loader of the latest request. onNativeAdLoaded reads the ad back from this field. It still
     * points to the request in flight, because no new loader is built while mIsLoading is set.
     */
    private ATNative mAtNative;
    private int mNeedRemoveAd;
    /**
     * 1800000 ms is 30 minutes. clearTimeOutAd drops any pooled ad loaded at least this long ago.
     */
    private final long mAdTimeOut = 1800000;

    /**
     * Loads append at the end and showWithPercent takes and removes index 0, so the oldest ad is
     * shown first.
     */
    private List<NativeAdInfo> mNativeAdList = new ArrayList<>();
    /**
     * Pairs a loaded ad with the time it was added and how often it has been picked for display.
     */
    class NativeAdInfo{
        public NativeAdInfo(com.anythink.nativead.api.NativeAd ad){
            this.nativeAd = ad;
            this.rendedView = null;
            // Stamped when onNativeAdLoaded wraps the ad. clearTimeOutAd measures expiry from this
            // value.
            this.loadedTime = System.currentTimeMillis();
            this.showCount = 0;
        }
        public com.anythink.nativead.api.NativeAd nativeAd;
        /**
         * Set by showWithPercent to the ATNativeAdView the ad was last rendered into.
         */
        public View rendedView;
        public long loadedTime;
        /**
         * Raised each time showWithPercent picks this entry, including repeat shows of the
         * buffered ad.
         */
        public long showCount;
    }
    /**
     * Kept after the entry leaves the pool, so showWithPercent can render it again when the pool
     * is empty.
     */
    private NativeAdInfo mBufferedAd = null;     //最近一条已经显示过的广告

    boolean mIsFeedBottom = false;
    /**
     * Below 1 it becomes the root's X and Y scale in ResizeViewWithPercent. With a caller
     * container it is recomputed there from the measured width.
     */
    private float mWidthPercent = 0f;   //广告宽度占屏幕比，如:0.5即一半
    /**
     * Applied only when there is no caller container. Only Percent mode sets it, so Pixel mode
     * keeps whatever value was set before.
     */
    private float mTopPercent = 0f;   //广告距屏幕顶部的位置占比，如:0.05即距顶部5%
    private Context mContext;
    private Activity mActivity;
    private String mCodeId;
    /**
     * Width of the most recent load, always a portrait screen width here. getLayout and the
     * runnable pass it back to showWithPercent as the render width.
     */
    private int mAdWidth;
    /**
     * 5000 ms must pass after the last request before getLayout or showWithPercent top up the
     * pool.
     */
    private final long __intervalTime = 5000;
    /**
     * Set when the request is sent, not when it completes.
     */
    private long mLastTime;     //最后一次广告加载的时间
    /**
     * Cleared by both load callbacks. While it is set, loadExpressDrawNativeAd only records the
     * show flag and returns.
     */
    private boolean mIsLoading = false; //正在加载广告
    /**
     * True when the caller supplied a container. The root then gets no vertical offset, its width
     * ratio is measured, and it is shifted left after scaling.
     */
    private boolean mHasCotainer;
    private boolean mShowByEnd = false;     //广告加载结束后，直接显示广告
    private boolean isClosed;
    /**
     * Key given to the last closeAd call, forwarded to OnClose.
     */
    private String mKeyStr;

    /**
     * Receives show, click, dislike, close and failure events. getLayout replaces it on every
     * call.
     */
    private INativeCallBack mCallBack;
    private String mAdtype;
    private boolean mShowBorderLight = false;
    private SizeType sizeType = SizeType.Pixel;

    private long mLastAutoFlushTime = 0;        //上次自动刷新时间
    /**
     * getLayout starts the runnable only when this is positive.
     */
    private long mAutoFlushInterval = 0;        //自动刷新时间间隔
    private long mLastAutoLoadTime = 0;         //上次自动加载广告时间
    /**
     * Every 10 s the runnable may start one request to refill the pool.
     */
    private long mAutoLoadInterval = 10000;     //自动加载广告时间间隔（自动补充缓存池)
    /**
     * Refill requests are made only while the pool holds fewer than this many ads.
     */
    private int mQueueSize = 3;                 //广告缓存池容量

    public NativeAd() {
    }

    /**
     * The no-argument Handler posts to the looper of the thread that constructs this object.
     */
    private Handler mAutoFlushHandler = new Handler();
    private long mShowTime = 0;
    /**
     * Runs once a second. Each tick may swap the visible ad and may refill the pool, then reposts
     * itself unless it chose to stop.
     */
    private Runnable mAutoFlushRunable = new Runnable() {
        @Override
        public void run() {
            ADLog.i("FeedAd", "Auto flush run mNativeAdList.size=" + mNativeAdList.size() +  " isShow:" + IsShow() + "  isScreenOn:" + LockScreenReceiver.IsScreenOn());

            long currTime = System.currentTimeMillis();
            // The first tick only seeds the timestamp, so the first swap waits a full interval.
            if (mLastAutoFlushTime == 0) {
                mLastAutoFlushTime = currTime;
            }
            // A swap needs a visible root, the screen on and the interval elapsed. With an
            // interval of 30000 and a seed of 1000, the first swap happens on the tick after
            // 31000.
            if (IsShow() && LockScreenReceiver.IsScreenOn() &&  currTime > mLastAutoFlushTime + mAutoFlushInterval) {
                mLastAutoFlushTime = currTime;
                // A swap needs a pooled ad. Unlike getLayout, the tick does not re-show the
                // buffered ad.
                if (mNativeAdList.size() > 0) {
                    showWithPercent(mAdWidth);
                    ADLog.i("FeedAd", "show nativeAd 0");
                }
            }
            // Checked every mAutoLoadInterval. Between checks the tick only reposts.
            if (currTime > mLastAutoLoadTime + mAutoLoadInterval) {
                mLastAutoLoadTime = currTime;
                // One request per check. If a load is already in flight, the call is dropped
                // inside loadExpressDrawNativeAd.
                if (mNativeAdList.size() < mQueueSize) {
                    int screenWidth = Device.getScreenPortraitWidth(mActivity);
                    loadExpressDrawNativeAd(mContext,mCodeId,screenWidth,0, false);
                    ADLog.i("FeedAd", "Auto load");
                } else if (!LockScreenReceiver.IsScreenOn() || !IsShow()) {

                    ADLog.i("FeedAd", "removeCallbacks");
                    mAutoFlushHandler.removeCallbacks(mAutoFlushRunable);
                    return;
                }
            }
            // Reposting this same runnable keeps a single chain at a one-second cadence.
            mAutoFlushHandler.postDelayed(this, 1000 );
        }
    };

    /**
     * Binds the activity, container and callback, makes sure a root exists, then shows or requests
     * an ad. It returns the root that holds the ad.
     */
    private View getLayout(String codeId, Activity activity, ViewGroup parentRoot, int width, boolean showBorderLight, INativeCallBack callBack) {
        if (parentRoot != null && parentRoot.getChildCount() > 0) {
            // The caller's container is emptied first so the new ad view can be added to it.
            parentRoot.removeAllViews(); //移除外面传入的容器中的View，否则会出现View没有父容器的问题，无法再次添加，从而导致广告无法展示
        }
        mCallBack = null;
        mCallBack = callBack;
        mCodeId = codeId;

        isClosed = false;
        boolean ret = false;
        // Activities are compared by hash code. For the same activity the root and border are
        // kept. Otherwise both are dropped so CreateRelativeLayout builds them for the new
        // activity.
        int hash = activity.hashCode();
        int oldActivityHash = 0;
        if (mActivity != null) {
            oldActivityHash = mActivity.hashCode();
            if (hash == oldActivityHash) {
                ret = true;
            }
            else{
                mLayoutRoot = null;
                mFeedAdBorderLight = null;
            }
        }
        else{
            mLayoutRoot = null;
            mFeedAdBorderLight = null;
        }

        ADLog.i("FeedAd", "hash1:" + hash + " hash2:" + oldActivityHash);

        mActivity = activity;
        mContext = activity;
        mShowBorderLight = showBorderLight; //是否显示广告边框动效
        // A caller container, or the root kept for the same activity, becomes the root.
        // CreateRelativeLayout then only makes it visible again (closeAd hid it) and does not add
        // it to the content view.
        if (parentRoot != null) {
            //通过传入的parentRoot控制广告是否关闭
            mLayoutRoot = parentRoot;
        }
        else if (!ret || mLayoutRoot == null) {
           mLayoutRoot = null;
        }
        // Builds and attaches a new layout only when mLayoutRoot is null. Otherwise it just makes
        // the root visible.
        CreateRelativeLayout(mActivity);

        // Requests here are always sized to the portrait screen width.
        int screenWidth = Device.getScreenPortraitWidth(mActivity);
        ADLog.i("FeedAd", "screenWidth:" + screenWidth);
        // Empty pool: the buffered ad is shown again for now, and a request flagged showByEnd
        // replaces it once the new ad loads.
        if (mNativeAdList.size() == 0) {
            if (mBufferedAd != null){
                showWithPercent(mAdWidth);
            }
            loadExpressDrawNativeAd(mActivity,mCodeId,screenWidth,0, true);
        }
        else{
            // Non-empty pool: the head ad is shown, then the pool is topped up if 5 s have passed
            // since the last request.
            showWithPercent(mAdWidth);
            setFeedContainerVisible(true);
            if((System.currentTimeMillis() -  mLastTime) >= __intervalTime) {
                if (mNativeAdList.size() < mQueueSize) {
                    //加载广告池不满的话，补充加载
                    loadExpressDrawNativeAd(mActivity, mCodeId, screenWidth, 0, false);
                }
            }
        }

        // Pending posts are removed first, so repeated getLayout calls do not stack several
        // runnable chains.
        if (mAutoFlushInterval > 0) {
            mAutoFlushHandler.removeCallbacks(mAutoFlushRunable);
            mAutoFlushHandler.postDelayed(mAutoFlushRunable, 1000 );
        }
        return mLayoutRoot;
    }

    private Rect GetViewHeight(View v) {
        if (v == null) {
            Rect rect = new Rect(0,0,0,0);
            return rect;
        }
        int width = 0, height = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i) instanceof  ViewGroup) {
                    Rect rect = GetViewHeight(((ViewGroup) v).getChildAt(i));
                    if (width < rect.right)
                        width = rect.right;
                    if (height < rect.bottom)
                        height  = rect.bottom;
                }
                else{
                    if (width < (int)v.getX() + v.getWidth())
                        width = (int) v.getX() + v.getWidth();
                    if (height < (int)v.getY() + v.getHeight())
                        height = (int) v.getY() + v.getHeight();
                }
            }
        }
        else{
            if ( (int) v.getX() + v.getWidth() > 0)
                width = (int) v.getX() + v.getWidth();
            if ((int) v.getY() + v.getHeight() > 0)
                height = (int) v.getY() + v.getHeight();
        }

        Rect rect = new Rect(0,0,width,height);
        return rect;
    }

    /**
     * Logs the position and size of every leaf view under v, recursing into nested groups.
     * ResizeViewWithPercent uses it only for logging.
     */
    private void ShowAllChildRect(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i) instanceof  ViewGroup) {
                    ShowAllChildRect(((ViewGroup) v).getChildAt(i));
                }
                else{
                    View child = ((ViewGroup) v).getChildAt(i);
                    ADLog.i("FeedAd", "[" + child.toString() +"] x="  + child.getX() + " y=" + child.getY() + " w=" + child.getWidth() + " h=" + child.getHeight());
                }
            }
        }
        else{
            ADLog.i("FeedAd", "root x="  + v.getX() + " y=" + v.getY() + " w=" + v.getWidth() + " h=" + v.getHeight());
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden, as does a missing root.
     */
    private boolean IsShow() {
        if (mLayoutRoot == null) {
            return false;
        }
        return mLayoutRoot.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Positions the root, then waits for a layout pass to size it from the rendered ad and scale
     * it by mWidthPercent.
     */
    private void ResizeViewWithPercent() {
        ADLog.i("FeedAd", "ResizeViewWithPercent");
        setFeedContainerVisible(true);

        // Screen height in pixels, used for the top offset and for the height sanity check below.
        int gh = mActivity.getResources().getDisplayMetrics().heightPixels;

        mLayoutRoot.bringToFront();
        // Without a container the root is placed at a share of the screen height, so 0.05 on a
        // 2400 px screen puts it at y=120.
        if(mHasCotainer == false) {
            mLayoutRoot.setY((float)(gh * mTopPercent));
        }
        // Measured sizes are only valid after layout. The listener removes itself after its first
        // run, so each call resizes once.
        mLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mLayoutRoot.getHeight();
                int width = mLayoutRoot.getWidth();
                ADLog.i("FeedAd", "mLayoutRoot width:" + width + "/height:" + height);
                int w = Device.getScreenPortraitWidth(mActivity);
                boolean needReload = false;
                if (mLayoutRoot.getChildCount() > 0) {
                    View mediaView = mLayoutRoot.getChildAt(0);
                    ADLog.i("FeedAd", "mediaView width:" + mediaView.getWidth() + "/height:" + mediaView.getHeight());
                    height = mediaView.getHeight();
                    // A height of 5 px or less, or 80% of the screen or more, is treated as a
                    // failed render. The height falls back to 70% of the width, so 1080 px wide
                    // gives 756, and a reload is requested.
                    if (height <= 5 || height >= (int)(gh * 0.8f)) {
                        height = (int)(width * 0.7f);
                        needReload = true;
                    }
                    ADLog.i("FeedAd", "------------------------------------------------------------------------------------------");
                    ShowAllChildRect(mLayoutRoot);
                    ADLog.i("FeedAd", "------------------------------------------------------------------------------------------");
                }

                ViewGroup.LayoutParams paramsWindow = mLayoutRoot.getLayoutParams();
                if (mHasCotainer) {
                    // In container mode the ratio is the root's measured width over the screen
                    // width, so 540/1080 gives 0.5.
                    mWidthPercent = (float) width / w;
                    ADLog.i("FeedAd", "container percent=" + width + "/" + w + "=" + mWidthPercent);
                }
                // The root is laid out at full screen width and then scaled down, so the ad always
                // renders at full width.
                paramsWindow.width = w;
                paramsWindow.height = height;
                mLayoutRoot.setLayoutParams(paramsWindow);

                if (mShowBorderLight) {
                    // Creates the overlay only if it does not exist yet, so its size comes from
                    // the first resize after each showWithPercent.
                    addFeedAdBorderLight(paramsWindow.width, paramsWindow.height);
                    mFeedAdBorderLight.setVisibility(View.VISIBLE);
                }

                // Scaling uses the view's default centre pivot. With w=1080 and ratio 0.5, x =
                // -540/2 = -270, which moves the scaled content from 270..810 to the container's
                // left edge. At a ratio of 1 or more nothing is scaled.
                if (mWidthPercent < 1) {
                    mLayoutRoot.setScaleX(mWidthPercent);
                    mLayoutRoot.setScaleY(mWidthPercent);
                    if (mHasCotainer) {
                        float x = (float) (-w * (1 - mWidthPercent));
                        mLayoutRoot.setX(x / 2);
                    }
                }
                ADLog.i("FeedAd", "mLayoutRoot x=" + mLayoutRoot.getX() + " y=" + mLayoutRoot.getY());
                mLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Backdating the flush time lets the next runnable tick swap the ad at once if the
                // runnable is running. A new ad is also requested when the pool has room.
                if (needReload) {
                    mLastAutoFlushTime = System.currentTimeMillis() - mAutoFlushInterval;
                    if (mNativeAdList.size() < mQueueSize) {
                        loadExpressDrawNativeAd(mContext,mCodeId,w,0, false);
                        ADLog.i("FeedAd", "Auto load");
                    }
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    private void addFeedAdBorderLight(int width, int height) {
        if (mFeedAdBorderLight == null) {
            mFeedAdBorderLight = new GifImageView(mActivity);
            mFeedAdBorderLight.setId(3);
            RelativeLayout.LayoutParams mRlp = new RelativeLayout.LayoutParams(width, height);
            mFeedAdBorderLight.setImageResource(R.drawable.native_msg_gif_border);
            mFeedAdBorderLight.setScaleType(ImageView.ScaleType.FIT_XY);
            mFeedAdBorderLight.setVisibility(View.GONE);
            mLayoutRoot.addView(mFeedAdBorderLight,mRlp);
        }
    }

    /**
     * The index advances only when nothing is removed, because a removal shifts the next entry
     * into slot i. With [expired, fresh], the expired ad goes at i=0 and the fresh one is then
     * checked at i=0.
     */
    void clearTimeOutAd() {
        long currTime = System.currentTimeMillis();
        int i = 0;
        while (i < mNativeAdList.size()) {
            NativeAdInfo info = mNativeAdList.get(i);
            ADLog.i("FeedAd", "clearTimeOutAd showCount:" + info.showCount + " loadedTime:" + info.loadedTime);

            if (currTime - info.loadedTime >= mAdTimeOut) {
                mNativeAdList.remove(i);
                ADLog.i("FeedAd", "remove time out native ad timeout:" + (currTime - info.loadedTime));
            }
            else {
                i++;
            }
        }
    }

    private void loadExpressDrawNativeAd(Context context, String codeId, int adViewWidth, int adViewHeight, boolean showByEnd) {
        // Only one request is in flight at a time. A call made while loading is dropped, but its
        // showByEnd flag is kept, so the ad in flight is shown when it arrives.
        if (mIsLoading) {
            mShowByEnd |= showByEnd;
            return;
        }

        // Recorded before the request completes, so later shows use this width even if the load
        // fails.
        mAdWidth = adViewWidth;
        mShowByEnd = showByEnd;
        // Each request gets a new loader whose listener reads the ad back through mAtNative.
        mAtNative = new ATNative(context, codeId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Failure clears both flags, so a pending show is dropped. The callback gets code,
                // description and platform details joined into one string.
                mIsLoading = false;
                mShowByEnd = false;
                ADLog.i("FeedAd", "onNativeAdLoadFail:" + adError.getCode() + " "
                        + adError.getDesc() + " "
                        + adError.getPlatformCode() + " "
                        + adError.getPlatformMSG());

                if (mCallBack != null) {
                    String msg = adError.getCode() + adError.getDesc() +
                            adError.getPlatformCode() + adError.getPlatformMSG();
                    mCallBack.OnShowFailed(msg);
                }
            }

            @Override
            public void onNativeAdLoaded() {
                mIsLoading = false;
                ADLog.i("FeedAd", "onNativeAdLoaded");
                // When the loader returns no ad, nothing is pooled and no pending show runs.
                com.anythink.nativead.api.NativeAd ad = mAtNative.getNativeAd();
                if (ad != null) {
                    // The close button reports statistics and OnDislike with the ad's eCPM, then
                    // hides the slot through closeAd with an empty key.
                    ad.setDislikeCallbackListener(new ATNativeDislikeListener() {

                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                            ADLog.i("FeedAd", "OnDislike");
                            AdStatisticsApi.callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, atAdInfo);
                            if (mCallBack != null) {
                                mCallBack.OnDislike(PlatformType.Topon.value(),atAdInfo.getEcpm());
                            }
                            closeAd("");
                        }
                    });

                    // Impressions and clicks go to the statistics API and the callback with the
                    // eCPM. Video events are only logged.
                    ad.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            ADLog.i("FeedAd", "onAdImpressed");
                            AdStatisticsApi.callbackToponAdShowStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, entity);
                            if (mCallBack != null) {
                                mCallBack.OnShow(PlatformType.Topon.value(),entity.getEcpm());
                            }
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            ADLog.i("FeedAd", "onAdClicked");
                            AdStatisticsApi.callbackToponAdClickStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, entity);
                            if (mCallBack != null) {
                                mCallBack.OnClick(PlatformType.Topon.value(),entity.getEcpm());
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

                    // The new ad joins the end of the pool, behind any older ones.
                    NativeAdInfo info = new NativeAdInfo(ad);
                    mNativeAdList.add(info);
                    // Set when the pool was empty at request time, or a show came while loading.
                    // The freshly loaded ad is shown at once and the flag is cleared.
                    if (mShowByEnd) {
                        showWithPercent(mAdWidth);
                        mShowByEnd = false;
                    }
                }
            }
        });

        Map<String, Object> localExtras = new HashMap<>();
        // A negative height is replaced by the width. The 0 passed by every caller here is sent
        // unchanged.
        if (adViewHeight < 0) {
            adViewHeight = adViewWidth;
        }
        ADLog.i("FeedAd", "adViewWidth:" +  adViewWidth + "  adViewHeight:" + adViewHeight);
        localExtras.put("key_width", adViewWidth);
        localExtras.put("key_height", adViewHeight);
        localExtras.put("tt_image_height", 0);
        localExtras.put("gdtad_height", -2);
        mAtNative.setLocalExtra(localExtras);
        // The request is sent before mLastTime and mIsLoading are set.
        mAtNative.makeAdRequest();
        mLastTime = System.currentTimeMillis();
        mIsLoading = true;
    }
    /**
     * 通过比例来定位广告
     *
     * @param adWidth        广告宽度
     */
    private void showWithPercent(int adWidth) {
        // Nothing is rendered without an activity or a visible root, so a hidden slot leaves the
        // pool untouched.
        if (mActivity == null){
            return;
        }
        if (mLayoutRoot == null) return;
        if (!IsShow()) return;

        ADLog.i("FeedAd", "showWithPercent:" + mAdWidth);
        NativeAdInfo info = null;
        // With an empty pool the buffered ad is rendered again. If there is none either, nothing
        // happens.
        if (mNativeAdList.size() <= 0) {
            if (mBufferedAd != null){
                info = mBufferedAd;
                ADLog.i("FeedAd", "show buffered ad:" + info.hashCode());
            }
            else
                return;
        }
        else {
            info = mNativeAdList.get(0);
        }
        com.anythink.nativead.api.NativeAd nativeAd = info.nativeAd;
        // The chosen ad becomes the buffered ad, and a pooled head is removed, so each pooled ad
        // leaves the pool the first time it is shown.
        info.showCount += 1;
        mBufferedAd = info;
        if (mNativeAdList.size() > 0)
            mNativeAdList.remove(0);

        // Each show renders into a new ATNativeAdView using a renderer built for this width.
        ATNativeAdView view = new ATNativeAdView(mActivity);
        try {
            nativeAd.renderAdView(view, new NativeAdRender(mActivity, adWidth));
            nativeAd.prepare(view);
        } catch (Exception e) {
            // A render or prepare failure reports OnShowFailed, and the steps below still run.
            if (mCallBack != null) {
                mCallBack.OnShowFailed(PlatformType.Topon.value());
            }
        }
        view.setVisibility(View.VISIBLE);
        info.rendedView = view;

        if (mLayoutRoot != null) {
            // The old ad and border are removed. Clearing mFeedAdBorderLight makes the next resize
            // create a new border at the new size.
            mLayoutRoot.removeAllViews();
            mFeedAdBorderLight = null;
            ViewGroup.LayoutParams layoutParams = mLayoutRoot.getLayoutParams();
            // Wrap content lets the new ad's own height decide the first layout.
            // ResizeViewWithPercent then sets an explicit height.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutRoot.setLayoutParams(layoutParams);
            mLayoutRoot.addView(view);
            view.setForegroundGravity(Gravity.CENTER);
            setFeedContainerVisible(true);
            // The resize is posted 50 ms later to the current thread's looper, after the new view
            // has been added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResizeViewWithPercent();
                }
            }, 50);
        }
        // Topping up here follows the same 5 s rule as getLayout.
        if ((System.currentTimeMillis() -  mLastTime) >= __intervalTime) {
            if (mNativeAdList.size() < mQueueSize) {
                loadExpressDrawNativeAd(mActivity,mCodeId,adWidth,0, false);
            }
        }
    }

    /**
     * Hiding uses GONE, so the hidden slot takes no layout space. The border follows the root's
     * state.
     */
    public void setFeedContainerVisible(boolean mIsShow) {
        if (mLayoutRoot == null) return;
        if (mIsShow ) {
            mLayoutRoot.setVisibility(View.VISIBLE);
            if (mFeedAdBorderLight != null) {
                mFeedAdBorderLight.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutRoot.setVisibility(View.GONE);
            if (mFeedAdBorderLight != null) {
                mFeedAdBorderLight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public entry point. Percent mode reads both values as percentages, so 50 and 5 become 0.5
     * and 0.05. Pixel mode converts the width to a screen ratio and leaves the top ratio
     * unchanged. The container's measured size is only logged.
     */
    public View showAdWithPercent(Activity activity, SizeType sizeType, String adType, String codeId, ViewGroup parentRoot, int adWidthValue, int topValue, boolean showBorderLight, INativeCallBack callBack) {

        if(parentRoot != null) {
            mHasCotainer = true;
            int w = parentRoot.getMeasuredWidth();
            int h = parentRoot.getMeasuredHeight();
            ADLog.i("FeedAd", "expressContainer w:" + w + "  h:" + h);
        }
        else{
            mHasCotainer = false;
        }
        this.sizeType = sizeType;
        mAdtype = adType;
        switch (sizeType) {
            case Percent:
                mWidthPercent = adWidthValue * 0.01f;
                mTopPercent = topValue * 0.01f;
                break;
            case Pixel:
            default:
                // Pixel width is converted to a ratio of the passed activity's screen, so 540 px on
                // a 1080 px screen gives 0.5.
                int w = Device.getScreenPortraitWidth(activity);
                mWidthPercent = adWidthValue / (w + 0.f);
                break;
        }

        return getLayout(codeId, activity, parentRoot, adWidthValue, showBorderLight, callBack);
    }

    @SuppressLint("ResourceType")
    public void CreateRelativeLayout(Activity activity) {
        ADLog.i("FeedAd", "CreateRelativeLayout activity.hashCode:" + activity.hashCode());

        if (activity == null) return;
        boolean isCreated = false;
        if (mLayoutRoot == null) {
            mLayoutRoot = new RelativeLayout(activity);
            mLayoutRoot.setBackgroundColor(Color.parseColor("#00000000"));
            isCreated = true;
        }

        if (isCreated) {
            activity.addContentView(mLayoutRoot, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mLayoutRoot.setVisibility(View.VISIBLE);
    }

    public int getFeedAdCount() {
        return 0;
    }

    /**
     * Empties and hides the root and fires OnClose with the key. The pool, the buffered ad and the
     * runnable are left as they are, so a later getLayout can show again.
     */
    public void closeAd(String key) {
        mKeyStr = key;
        if (mLayoutRoot != null)
            mLayoutRoot.removeAllViews();
        setFeedContainerVisible(false);
        if (mCallBack != null) {
            mCallBack.OnClose(PlatformType.Topon.value(),mKeyStr);
        }
        isClosed = true;
    }

    /**
     * Preloads one ad without showing it. The context must be an Activity because it is cast, and
     * the width argument is replaced by the portrait screen width.
     */
    public void loadAd(Context context, String codeId, int screenWidth, int screenHeight) {
        if (context == null) return;
        mContext = context;
        mCodeId = codeId;
        screenWidth = Device.getScreenPortraitWidth((Activity) mContext);
        ADLog.i("FeedAd", "loadAd: screenWidth:" + screenWidth);
        loadExpressDrawNativeAd(context, codeId, screenWidth, 0, false);
    }

    /**
     * Renderer handed to the SDK. It inflates one template view per instance and fills it with
     * either the SDK's express view or self-rendered icon, logo and media.
     */
    public class NativeAdRender implements ATNativeAdRenderer<CustomNativeAd>{

        int mNetworkType;
        View mDevelopView;
        private int mWidth;
        Context mContext;
        List<View> mClickView = new ArrayList<>();
        boolean mIsVideo = false;
        public boolean IsVideo() {
            return mIsVideo;
        }
        public NativeAdRender(Context context, int width) {
            super();
            mContext = context;
            mWidth = width;
        }
        @Override
        public View createView(Context context, int networkType) {
            if (mDevelopView == null) {
                mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_tmp, null);
            }

            mNetworkType = networkType;
            if (mDevelopView.getParent() != null) {
                ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
            }
            return mDevelopView;
        }

        /**
         * Views collected during the last render. The list is cleared at the start of each render.
         */
        public List<View> getClickView() {
            return mClickView;
        }

        @Override
        public void renderAdView(View view, CustomNativeAd nativeAd) {
            // The template may be reused, so earlier content is cleared before filling.
            mClickView.clear();

            FrameLayout resourceArea = view.findViewById(R.id.native_ad_content_image_area);
            FrameLayout imageArea = view.findViewById(R.id.native_ad_image);
            ATNativeImageView logoView = view.findViewById(R.id.native_ad_logo);

            resourceArea.removeAllViews();
            imageArea.removeAllViews();
            logoView.setImageDrawable(null);

            View mediaView = nativeAd.getAdMediaView(resourceArea, resourceArea.getWidth());

            if (!TextUtils.isEmpty(nativeAd.getVideoUrl())) {
                mIsVideo = true;
            }

            // Express ads bring their own rendered view, so the icon and logo areas are hidden.
            // The media view fills the width at its own height, or the main image is used when
            // there is no media view.
            if (nativeAd.isNativeExpress()) {
                logoView.setVisibility(View.GONE);
                imageArea.setVisibility(View.GONE);
                if (mediaView != null) {
                    //Returned MediaView
                    if (mediaView.getParent() != null)
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    resourceArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Logs the media view's position once after its first layout, then removes the
                    // listener.
                    mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                        @Override
                        public void onGlobalLayout() {
                            ADLog.i("mediaView", "mediaView X:" + mediaView.getX() + "," + mLayoutRoot.getWidth());
                            ADLog.i("mediaView", "mediaView Y:" + mediaView.getY() + "," + mLayoutRoot.getHeight());
                            mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                } else {
                    //No MediaView returned, show the main image instead
                    ATNativeImageView imageView = new ATNativeImageView(mContext);
                    imageView.setImage(nativeAd.getMainImageUrl());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                    resourceArea.addView(imageView, params);
                    mClickView.add(imageView);
                }
            } else {
                // Self-rendered ads show the SDK icon view or an image loaded from the icon URL,
                // the ad-choice logo when a URL exists, and the media view or main image filling
                // the content area.
                logoView.setVisibility(View.VISIBLE);
                imageArea.setVisibility(View.VISIBLE);
                View icon = nativeAd.getAdIconView();
                ATNativeImageView imageView = new ATNativeImageView(mContext);
                if (icon == null) {
                    imageArea.addView(imageView);
                    imageView.setImage(nativeAd.getIconImageUrl());
                    mClickView.add(imageView);
                } else {
                    imageArea.addView(icon);
                }

                if (!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
                    logoView.setImage(nativeAd.getAdChoiceIconUrl());
                }

                if (mediaView != null) {
                    if (mediaView.getParent() != null)
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    resourceArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    ATNativeImageView mainImageView = new ATNativeImageView(mContext);
                    mainImageView.setImage(nativeAd.getMainImageUrl());
                    FrameLayout.LayoutParams mainImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mainImageView.setLayoutParams(mainImageParams);
                    resourceArea.addView(mainImageView, mainImageParams);
                    mClickView.add(mainImageView);
                }
            }
        }
    }
}
