/*
 * Keeps a small cache of express-template native ads from the mediation SDK and hands rendered ad
 * views to callers in the order they asked. Callers queue requests through getNativeAdView
 * (display requests carrying a callback) or loadAd (cache-only requests). loadExpressDrawNativeAd
 * fetches one to three ads with only one fetch in flight, and each loaded ad is appended to
 * mNativeAdList before ReturnAdView serves the oldest queued request. ReturnAdView pops that
 * request, renders a cached ad through getExpressAdView or reports a failure, and starts another
 * fetch while requests remain. The request queue, the ad cache and the loading flag are shared by
 * all of these paths.
 */
package com.dravotor.lib_ads.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.dravotor.lib_ads.INativeCallBack;
import com.dravotor.lib_ads.INativeExViews;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.utils.ADLog;
import com.dravotor.lib_ads.utils.Device;
import com.dravotor.lib_ads.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

final class NativeAdEx {
    /**
     * Cached ads at least this old, 30 * 60 * 1000 = 1,800,000 ms (30 minutes), are dropped by
     * clearTimeOutAd.
     */
    private final long mAdTimeOut = 30 * 60 * 1000; // 广告展示有效期,超过这个时间的缓存广告需要重新拉取

    /**
     * Loaded ads not yet handed out, oldest first; ReturnAdView always takes index 0.
     */
    private List<NativeAdInfo> mNativeAdList = new ArrayList<>();
    /**
     * FIFO of pending requests. Entries with a null callback or showByEnd false only raise the
     * size of the next fetch and are discarded when they reach the head.
     */
    private List<AdRequestInfo> mAdRequestQueue = new ArrayList<>();
    private TTUnifiedNativeAd mTTNative;
    private long mLastTime;
    private Context mContext;
    private Activity mActivity;
    private String mCodeId;
    private String mKeyStr;
    private String mAdType;
    private INativeCallBack mCallBack;
    private final long __intervalTime = 5000;

    /**
     * Set right after loadAd is issued and cleared in both load callbacks; while it is true,
     * loadExpressDrawNativeAd returns at once, so at most one fetch runs.
     */
    private boolean mIsLoading = false;//广告是否在拉取中  false为没有
    /**
     * Target cache size that getNativeAdView and loadAd compare against to decide whether to fetch
     * more.
     */
    private int mQueueSize = 3; // 缓存3个模板广告在队列里面

    /**
     * One cached ad plus the time it was loaded, which clearTimeOutAd uses to expire it;
     * rendedView is set once ReturnAdView has built its container.
     */
    class NativeAdInfo {
        public TTNativeAd nativeAd;
        public View rendedView;
        public long loadedTime;
        public long showCount;

        public NativeAdInfo(TTNativeAd ad) {
            this.nativeAd = ad;
            this.rendedView = null;
            this.loadedTime = System.currentTimeMillis();
            this.showCount = 0;
        }
    }

    private static class AdViewHolder {
        RelativeLayout mLogo;
        TextView mTitle;
        TextView mDescription;
        Button mCreativeButton;
        ImageView mDislike;
        ImageView mIcon;
        TextView mSource;
        TTViewBinder viewBinder;
    }

    /**
     * Stored as the inflated view's tag so a reused convertView can give back its container.
     */
    private static class ExpressAdViewHolder {
        FrameLayout mAdContainerView;
    }

    /**
     * A queued request: a non-null callback with showByEnd true must be delivered a view or an
     * error, anything else only counts toward the next fetch size.
     */
    class AdRequestInfo {
        public INativeExViews callback;
        public boolean showByEnd; // true表示加载完了之后显示广告

        public AdRequestInfo(INativeExViews callback, boolean showByEnd) {
            this.callback = callback;
            this.showByEnd = showByEnd;
        }
    }

    /**
     * Serves exactly one request, the head of the queue, per call, and is synchronized on this
     * object. It runs once per loaded ad, and once with a failure reason when a fetch fails.
     */
    private synchronized void ReturnAdView(String failedReason) {
        ADLog.i("NativeEx", "GetNativeAdView cache num:" + mNativeAdList.size());
        ADLog.i("NativeEx", "GetNativeAdView mAdRequestQueue num:" + mAdRequestQueue.size());

        // 从队列里面取一条记录
        if (mAdRequestQueue.size() <= 0) {
            return;
        }

        AdRequestInfo requestInfo = mAdRequestQueue.remove(0);
        INativeExViews callback = requestInfo.callback;
        // A cache-only entry is consumed here without touching the cache, so the ad that triggered
        // this call stays cached for a later display request.
        if ((callback == null) || (!requestInfo.showByEnd)) {
            if (mAdRequestQueue.size() > 0) {
                loadExpressDrawNativeAd(mContext);
            }
            return;
        }

        // A non-empty reason comes from a failed fetch. The head request gets a null view with
        // that reason, and no cached ad is used.
        if (!TextUtils.isEmpty(failedReason)) {
            callback.OnViewRender(null, failedReason);
            if (mAdRequestQueue.size() > 0) {
                loadExpressDrawNativeAd(mContext);
            }
            return;
        }

        if (mNativeAdList.size() > 0) {
            // The ad leaves the cache before rendering, so it is never handed to two requests.
            NativeAdInfo nativeAdInfo = mNativeAdList.remove(0);
            TTNativeAd ttNativeAd = nativeAdInfo.nativeAd;
            try {
                // A null convertView always inflates a fresh container; the ad's own view is
                // placed into it later, in onRenderSuccess.
                View view = getExpressAdView(null, null, ttNativeAd, callback);
                if (view == null) {
                    ADLog.d("FeedAd", "getExpressAdView == null");
                    // Returning here skips the follow-up fetch below, and the callback is not
                    // notified.
                    return;
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                nativeAdInfo.rendedView = view;
                callback.OnViewRender(view, "");
            } catch (Exception e) {
                ADLog.e("NativeEx", "render failed exception:" + e.getMessage());

                callback.OnViewRender(null, e.getMessage());
                // The request goes back to the tail after its callback already received the error,
                // so a later loaded ad is delivered to it again.
                mAdRequestQueue.add(requestInfo);
                if (mAdRequestQueue.size() > 0) {
                    loadExpressDrawNativeAd(mContext);
                }
                return;
            }
        } else { // 没有显示广告的缓存
            // Reached when a display request is at the head but the cache is empty, e.g. more
            // display requests were queued than ads arrived.
            callback.OnViewRender(null, "no cache");
        }

        // Requests left in the queue trigger another fetch; the call does nothing while a fetch is
        // still in flight.
        if (mAdRequestQueue.size() > 0) {
            loadExpressDrawNativeAd(mContext);
        }
    }

    /**
     * Returns the container right away. The ad's own express view is only placed into it in
     * onRenderSuccess, after render() completes. The ad's show, click and dislike go to callback.
     */
    private View getExpressAdView(View convertView, ViewGroup parent, @NonNull final TTNativeAd ttNativeAd, final INativeExViews callback) {
        ADLog.d("FeedAd", "模板广告渲染开始：" + ttNativeAd.hashCode());
        View resultView = null;

        try {
            ExpressAdViewHolder adViewHolder;
            if (convertView == null) {
                // Inflated with the application context, a null parent and attachToRoot false, so
                // the container is returned unattached.
                resultView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.listitem_ad_native_express, parent, false);
                adViewHolder = new ExpressAdViewHolder();
                adViewHolder.mAdContainerView = resultView.findViewById(R.id.iv_listitem_express);
                resultView.setTag(adViewHolder);
            } else {
                resultView = convertView;
                adViewHolder = (ExpressAdViewHolder) convertView.getTag();
            }

            //监听广告dislike操作
            if (ttNativeAd.hasDislike()) {
                // Only ads that report dislike support get this callback.
                ttNativeAd.setDislikeCallback(mActivity, new TTDislikeCallback() {
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value) {
                        ADLog.d("FeedAd", "onSelected 点击了取消");
                        // A chosen dislike reason is reported to the requester with the platform
                        // value, and the view is left in place.
                        callback.OnDislike(PlatformType.PANGLE.value());
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d("FeedAd", "onCancel 点击了取消");
                        // On cancel the express view is detached from whatever holds it, leaving
                        // the container empty.
                        View expressView = ttNativeAd.getExpressView();
                        if (expressView != null
                                && expressView.getParent() != null) {
                            ((ViewGroup) expressView.getParent()).removeView(expressView);
                        }
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }

            // 渲染回调监听
            ttNativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    ADLog.d("FeedAd", "onAdClick");

                    callback.OnClick(PlatformType.PANGLE.value());
                }

                @Override
                public void onAdShow() {
                    ADLog.d("FeedAd", "onAdShow");

                    callback.OnShow(PlatformType.PANGLE.value());
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    ADLog.d("FeedAd", "模板广告渲染失败   code=" + code + ",msg=" + msg);

                    // Render failure goes to the instance-level mCallBack, only when it is
                    // non-null, and not to the per-request callback.
                    if (mCallBack != null) {
                        mCallBack.OnShowFailed(PlatformType.PANGLE.value());
                    }
                }

                public void onRenderSuccess(float width, float height) {
                    ADLog.d("FeedAd", "模板广告渲染成功:width="
                            + width + ",height=" + height);
                    if (adViewHolder.mAdContainerView != null) {
                        View expressView = ttNativeAd.getExpressView();
                        // These defaults survive only when the SDK reports exactly width -1 and
                        // height -2.
                        int iwidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        int iheight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // Any other pair switches to the screen portrait width, with the height
                        // scaled by the reported ratio: width 375 and height 300 on a 1080 px
                        // screen give iheight = 1080 * 300 / 375 = 864.
                        if (width != -1 || height != -2) {
                            // 按屏幕宽度等比例计算高度
                            iwidth = Device.getScreenPortraitWidth(mActivity);
                            iheight = (int) (iwidth * height / width);
                        }
                        if (expressView != null) {
                            // 优先使用广告view自身的布局参数
                            FrameLayout.LayoutParams p = null;
                            ViewGroup.LayoutParams pGroup = expressView.getLayoutParams();
                            // Layout params already set on the express view override both computed
                            // values.
                            if (pGroup != null) {
                                ADLog.d("FeedAd", "ExpressView:width=" + pGroup.width
                                        + ",height=" + pGroup.height);
                                iwidth = pGroup.width;
                                iheight = pGroup.height;
                            }

                            // A view can have only one parent, so one still attached elsewhere is
                            // removed first; in both branches the container is cleared so it holds
                            // just this ad.
                            if (expressView.getParent() == null) {
                                p = new FrameLayout.LayoutParams(iwidth, iheight);
                                adViewHolder.mAdContainerView.removeAllViews();
                                adViewHolder.mAdContainerView.addView(expressView, p);
                            } else {
                                ViewParent parent = expressView.getParent();
                                if (parent instanceof ViewGroup) {
                                    ((ViewGroup) parent).removeView(expressView);
                                }
                                adViewHolder.mAdContainerView.removeAllViews();
                                adViewHolder.mAdContainerView.addView(expressView, new FrameLayout.LayoutParams(iwidth, iheight));
                            }
                        }
                    }
                }
            });

            //设置视频播放监听
            ttNativeAd.setTTVideoListener(new TTVideoListener() {//视频监听
                @Override
                public void onVideoStart() {
                    ADLog.d("FeedAd", "模板广告视频开始播放");
                }

                @Override
                public void onVideoPause() {
                    ADLog.d("FeedAd", "模板广告视频暂停");
                }

                @Override
                public void onVideoResume() {
                    ADLog.d("FeedAd", "模板广告视频继续播放");
                }

                @Override
                public void onVideoCompleted() {
                    ADLog.d("FeedAd", "模板播放完成");
                }

                @Override
                public void onVideoError(AdError adError) {
                    ADLog.d("FeedAd", "模板广告视频播放出错");
                }
            });

            ttNativeAd.render();// 调用render开始进行渲染
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed; resultView is still returned if
            // inflation succeeded, otherwise null.
            e.printStackTrace();
        }

        return resultView;
    }

    private void loadExpressDrawNativeAd(Context context) {

        // A request made while a fetch is in flight is picked up later, when ReturnAdView runs for
        // that fetch and sees the queue non-empty.
        if (mIsLoading) { //在拉取中
            return;
        }
        // A new loader is created for each fetch; mTTNative keeps only the latest one.
        mTTNative = new TTUnifiedNativeAd(context, mCodeId);

        TTNativeAdLoadCallback adLoadListener = new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                mIsLoading = false;

                ADLog.i("NativeEx", "onNativeAdLoaded");

                // Each non-null ad is cached and at once offered to the head request, so a batch
                // of three serves up to three queued requests in order.
                if (ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        TTNativeAd ad = ads.get(i);
                        if (ad == null)
                            continue;

                        NativeAdInfo adInfo = new NativeAdInfo(ad);
                        mNativeAdList.add(adInfo);

                        ReturnAdView("");
                    }
                }
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                mIsLoading = false;

                // Joins the SDK and third-party error codes and messages; the result becomes the
                // failure reason for the head request only, so the other requests stay queued.
                final String logMsg = "onNativeAdLoadFail:"
                        + adError.code + " " + adError.message + " " + adError.thirdSdkErrorCode + " " + adError.thirdSdkErrorMessage;
                ADLog.i("NativeEx", logMsg);

                // The failure is handled on the UI thread because the display callback may receive
                // a view. loadAd may have had no activity, so the main looper is used.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ReturnAdView(logMsg);
                    }
                });
            }
        };

        // The slot width is the screen portrait width converted from px to dp, and the height is
        // passed as 0.
        int screenWidth = Device.getScreenPortraitWidth(context);
        int screenHeight = 0;
        ADLog.i("FeedAd", "adViewWidth:" + screenWidth + "  adViewHeight:" + screenHeight);
        TTVideoOption videoOption = VideoOptionUtil.getTTVideoOption();
        // Asks for as many ads as there are queued requests, clamped to 1..3: an empty queue still
        // fetches 1 ad, a queue of 5 fetches 3.
        int adNum = mAdRequestQueue.size();
        if (adNum <= 0) {
            adNum = 1;
        }
        if (adNum > 3) {
            adNum = 3;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setAdStyleType(1)
                .setImageAdSize(UIUtils.px2dip(context, screenWidth), screenHeight)//单位dp
                .setAdCount(adNum) //请求广告数量为1到3条
                .build();

        mTTNative.loadAd(adSlot, adLoadListener);
        mLastTime = System.currentTimeMillis();
        mIsLoading = true;
    }

    /**
     * Walks the cache removing ads whose age reaches mAdTimeOut. i only advances when nothing was
     * removed, so the element that shifts into slot i is checked too: for ages of 40 and 5
     * minutes, the first is removed at i = 0, then the second sits at i = 0 and is kept.
     */
    void clearTimeOutAd() {
        long curTime = System.currentTimeMillis();

        for (int i = 0; i < mNativeAdList.size(); ) {
            NativeAdInfo item = mNativeAdList.get(i);
            ADLog.i("FeedAd", "clearTimeOutAd showCount:" + item.showCount + " loadedTime:" + item.loadedTime);
            if ((curTime - item.loadedTime) >= mAdTimeOut) {
                mNativeAdList.remove(i);
                ADLog.i("FeedAd", "remove time out native ad timeout:" + (curTime - item.loadedTime));
                continue;
            }


            ++i;
        }
    }

    /**
     * Stores activity, codeId and keyStr (as mAdType) even when callBack is null, then queues a
     * display request and either waits for a fetch or serves from the cache.
     */
    public void getNativeAdView(Activity activity, String keyStr, String codeId, INativeExViews callBack) {
        mActivity = activity;
        mContext = activity;
        mCodeId = codeId;
        mAdType = keyStr;

        if (callBack == null) {
            return;
        }

        ADLog.i("NativeEx", "screenWidth:" + Device.getScreenPortraitWidth(activity));

        // 放在队列缓存里面，标记为真实展示广告
        AdRequestInfo requestInfo = new AdRequestInfo(callBack, true);
        mAdRequestQueue.add(requestInfo);

        // With an empty cache the request waits; onAdLoaded or the failure path serves it.
        if (mNativeAdList.size() == 0) {
            loadExpressDrawNativeAd(activity);
            return;
        }

        // Serves the head of the queue, which is the request just added only if no older request
        // was waiting.
        ReturnAdView("");

        // 如果缓存低，则再去拉取
        if (mNativeAdList.size() < mQueueSize) {
            // 放在队列缓存里面，标记为只是缓存广告
            requestInfo = new AdRequestInfo(null, false);
            mAdRequestQueue.add(requestInfo);

            loadExpressDrawNativeAd(activity);
        }
    }

    /**
     * Prefills the cache toward mQueueSize without any callback; a null context does nothing, and
     * mActivity is replaced only when context is an Activity.
     */
    public void loadAd(Context context, String codeId, int loadNumber) {
        if (context == null) {
            return;
        }

        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mCodeId = codeId;

        ADLog.i("NativeEx", "loadAd: screenWidth:" + Device.getScreenPortraitWidth(context));

        // 如果缓存小于最大值，则去缓存
        if (mNativeAdList.size() < mQueueSize) {
            // Caps the top-up at loadNumber: with 1 cached ad and loadNumber 5, neededNum = 2 and
            // two cache-only entries are queued. With loadNumber 0 or less, no entries are added
            // but the fetch still runs; with an otherwise empty queue it requests 1 ad, which
            // stays cached.
            int neededNum = mQueueSize - mNativeAdList.size();
            if (neededNum > 0) {
                if (neededNum > loadNumber) {
                    neededNum = loadNumber;
                }

                ADLog.i("NativeEx", "loadAd: need cache Num:" + neededNum);

                // 缓存本次所需的广告
                for (int i = 0; i < neededNum; ++i) {
                    AdRequestInfo requestInfo = new AdRequestInfo(null, false);
                    mAdRequestQueue.add(requestInfo);
                }

                loadExpressDrawNativeAd(context);
            }
        }
    }

    /**
     * Returns 0 in every case, whatever mNativeAdList holds.
     */
    public int getFeedAdCount() {
        return 0;
    }
}
