/*
 * Shows native feed ads from the Topon SDK in an activity. The ad goes either into a container the
 * caller passes or into a transparent full-screen RelativeLayout added over the activity content.
 * showAdWithPercent works out a scale ratio, drops expired ads, then calls getLayout. getLayout
 * either starts a request whose ad is shown when it arrives, or shows the head of the queue at
 * once. showWithPercent takes the queue head, renders it through NativeAdRender into an
 * ATNativeAdView and places it in mLayoutRoot; 50 ms later ResizeViewWithPercent scales and
 * positions that root. While mAutoFlushInterval is above zero, a handler task runs once a second
 * to show queued ads and refill the queue, and mIsLoading keeps a second request from starting
 * while one is pending.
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
 * 信息流广告
 *
 * 广告播放规则：
 * 开启自动刷新时，每1秒判断一次：容器可见且亮屏、队列中有广告时播放队列中的广告；
 * 每15秒检查一次队列，不足队列大小时加载新的广告。
 */
@Deprecated     //信息流广告，不再使用。
final class FeedAd {
    /**
     * Request object of the latest started load; onNativeAdLoaded reads the loaded ad back through
     * this field rather than through a local.
     */
    private ATNative mAtNative;
    /**
     * Cleared when getLayout begins a show and set at the end of closeAd.
     */
    private boolean isClosed;
    /**
     * Key given to closeAd, passed on unchanged to the OnClose callback.
     */
    private String mKeyStr;
    private String mCodeId;
    /**
     * Both this and mContext are set to the same activity in getLayout; loadAd sets only mContext
     * and casts it to Activity to read the screen width.
     */
    private Activity mActivity;
    private Context mContext;
    private INativeCallBack mCallBack;

    /**
     * View the ads are placed in: the caller's container, or a RelativeLayout created by
     * CreateRelativeLayout. It is null until the first show and is reset when a different activity
     * is passed in.
     */
    private ViewGroup mLayoutRoot;

    boolean mIsFeedBottom = false;
    /**
     * Scale factor applied to mLayoutRoot when below 1. For example, Percent mode with 80 gives
     * 0.8. When a container is used, it is recomputed from the container's laid-out width.
     */
    private float mWidthPercent = 0f;    //广告按比例缩放宽度百分比（相对于系统屏幕宽度）
    /**
     * Used only without a container, to place the root at screenHeight * mTopPercent; a 2000 px
     * screen with 0.1 puts it at y = 200. Only Percent mode sets it, so Pixel mode keeps the value
     * from an earlier call.
     */
    private float mTopPercent = 0f;    //广告布局距离屏幕顶部的百分比
    /**
     * True when the caller supplied a container; in that case the resize step takes the ratio from
     * the container's width and shifts left instead of setting Y.
     */
    private boolean mHasCotainer;
    /**
     * Glow frame drawn over the ad, created lazily inside mLayoutRoot. It is set to null whenever
     * the root's children are removed, so the next resize builds a new one.
     */
    private GifImageView mFeedAdBorderLight;

    /**
     * Compared with mLastTime by getLayout and showWithPercent before they start a refill load, so
     * repeated shows within 5 s start no new requests.
     */
    private final long __intervalTime = 5000;        //两次加载请求之间的最小间隔(ms)

    /**
     * Time the last request was sent by makeAdRequest, not the time it finished.
     */
    private long mLastTime;
    /**
     * True from a sent request until its loaded or failed callback; while it is set,
     * loadExpressDrawNativeAd only records the show flag.
     */
    private boolean mIsLoading = false;
    private boolean mShowByEnd = false;   //等广告加载完成后再进行显，避免多次发起请求

    private boolean mShowBorderLight = false;
    /**
     * 广告宽高的尺寸单位
     */
    private SizeType sizeType = SizeType.Pixel;

    /**
     * Width used for the last started request; later shows render with this width, so it must be
     * set by a load before any show.
     */
    private int mAdWidth;    //native banner width

    /**
     * FIFO queue of loaded ads: onNativeAdLoaded appends, showWithPercent removes index 0, and
     * clearTimeOutAd drops expired entries.
     */
    private List<NativeAdInfo> mNativeAdList = new ArrayList<>();

    /**
     * Zero means the auto-flush loop has not yet ticked; the first tick sets it to the current
     * time, so the first auto show waits a full interval.
     */
    private long mLastAutoFlushTime = 0;
    private long mAutoFlushInterval = 0;  //自动刷新间隔(ms)，0表示不自动刷新
    /**
     * Starts at 0, so the first auto-flush tick already passes the 15 s load check.
     */
    private long mLastAutoLoadTime = 0;
    private long mAutoLoadInterval = 1000 * 15;  //自动加载间隔(ms)
    private final long mAdTimeOut = 1000 * 60 * 30;   //广告自加载起的有效期（ms）,超过此时间后删除该广告
    /**
     * With the default of 1, a refill is requested only when the queue is empty.
     */
    private int mQueueSize = 1;    //队列大小，只要低于队列大小，就进行广告加载。

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs FeedAd; that thread must have one.
     */
    private Handler mAutoFlushHandler = new Handler();
    private long mShowTime = 0;
    private int mNeedRemoveAd = 0;    //需要删除的广告数量

    /**
     * Queue entry; loadedTime, stamped at construction, is what clearTimeOutAd measures the
     * 30-minute lifetime against.
     */
    class NativeAdInfo {
        public com.anythink.nativead.api.NativeAd nativeAd;
        public View rendedView;
        public long loadedTime;
        public long showCount;

        public NativeAdInfo(com.anythink.nativead.api.NativeAd nativeAd) {
            this.nativeAd = nativeAd;
            this.rendedView = null;
            this.loadedTime = System.currentTimeMillis();
            this.showCount = 0;
        }
    }

    public FeedAd() {
    }

    /**
     * Auto-flush tick. It shows the queue head when the root is visible, the screen is on and the
     * flush interval has passed, refills the queue every 15 s, and posts itself again after 1 s
     * unless it stops itself below.
     */
    private Runnable mAutoFlushRunable = new Runnable() {
        @Override
        public void run() {
            ADLog.i("FeedAd", "Auto flush run mNativeAdList.size=" + mNativeAdList.size() + " isShow:" + IsShow() + "  isScreenOn:" + LockScreenReceiver.IsScreenOn());

            long currentTimeMillis = System.currentTimeMillis();

            if (mLastAutoFlushTime == 0) {
                mLastAutoFlushTime = currentTimeMillis;
            }

            if (IsShow() && LockScreenReceiver.IsScreenOn()) {
                // The check is strictly greater than. With an interval of 10000 and the first tick
                // at t, the first show happens on the first tick after t + 10000.
                if (currentTimeMillis > mLastAutoFlushTime + mAutoFlushInterval) {
                    mLastAutoFlushTime = currentTimeMillis;
                    //队列中有广告时直接显示
                    if (mNativeAdList.size() > 0) {
                        showWithPercent(mAdWidth);
                        ADLog.i("FeedAd", "show nativeAd 0");
                    }
                }
            }

            // The load check does not depend on visibility, so the queue is refilled even while
            // the ad is hidden.
            if (currentTimeMillis > mLastAutoLoadTime + mAutoLoadInterval) {
                mLastAutoLoadTime = currentTimeMillis;
                if (mNativeAdList.size() < mQueueSize) {
                    int screenWidth = Device.getScreenPortraitWidth(mActivity);
                    loadExpressDrawNativeAd(mContext, mCodeId, screenWidth, 0, false);
                    ADLog.i("FeedAd", "Auto load");
                } else {
                    // Queue is full and nothing can be shown, so the loop ends; only getLayout
                    // posts it again.
                    if (!LockScreenReceiver.IsScreenOn() || !IsShow()) {
                        //非亮屏或者显示状态，不会播放广告,因此无需再进来判断
                        ADLog.i("FeedAd", "removeCallbacks");
                        // The return after this keeps the postDelayed at the end from scheduling
                        // the task again.
                        mAutoFlushHandler.removeCallbacks(this);
                        return;
                    }
                }
            }
            mAutoFlushHandler.postDelayed(this, 1000);  //All 1 s try to auto flush ad
        }
    };

    /**
     * 计算view及其子view所占区域的最大宽高
     *
     * @return
     */
    private Rect GetViewHeight(View v) {
        int tmpW = 0;    //临时记录最大值
        int tmpH = 0;

        // A null view yields an empty rectangle at the origin.
        Rect rect = new Rect(0, 0, 0, 0);
        if (v == null) {
            return rect;
        }

        if (v instanceof ViewGroup) {
            // Child groups are measured recursively and the largest right and bottom edges are
            // kept; the result always starts at 0,0.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i) instanceof ViewGroup) {
                    Rect rt = GetViewHeight(((ViewGroup) v).getChildAt(i));
                    if (tmpW < rt.right) {
                        tmpW = rt.right;
                    }

                    if (tmpH < rt.bottom) {
                        tmpH = rt.bottom;
                    }
                } else {
                    if (tmpW < (int) v.getX() + v.getWidth()) {
                        tmpW = (int) v.getX() + v.getWidth();
                    }
                    if (tmpH < (int) v.getY() + v.getHeight()) {
                        tmpH = (int) v.getY() + v.getHeight();
                    }
                }
            }

        } else {
            // Edges that end at or left of the origin are kept as 0 instead of going negative.
            if ((int) v.getX() + v.getWidth() > 0) {
                tmpW = (int) v.getX() + v.getWidth();
            }

            if ((int) v.getY() + v.getHeight() > 0) {
                tmpH = (int) v.getY() + v.getHeight();
            }

        }
        return new Rect(0, 0, tmpW, tmpH);
    }

    /**
     * 广告容器是否可见
     */
    private boolean IsShow() {
        if (mLayoutRoot == null) {
            return false;
        }
        // INVISIBLE counts as hidden just like GONE.
        return (mLayoutRoot.getVisibility() == View.VISIBLE);
    }

    /**
     * 按比例缩放广告宽高并调整位置
     */
    private void ResizeViewWithPercent() {
        ADLog.i("FeedAd", "ResizeViewWithPercent");
        setFeedContainerVisible(true);
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

        // Brings the overlay above the activity content that was added before it.
        this.mLayoutRoot.bringToFront();

        if (!mHasCotainer) {
            // Without a container, the top offset is a share of the full screen height and not of
            // the parent.
            this.mLayoutRoot.setY(screenHeight * mTopPercent);
        }

        // Sizes are read in a global layout listener because they are only valid after layout. The
        // listener removes itself at its end, so each call resizes once.
        ViewTreeObserver observer = mLayoutRoot.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mLayoutRoot.getHeight();
                int width = mLayoutRoot.getWidth();
                ADLog.i("FeedAd", "mLayoutRoot width:" + width + "/height:" + height);

                int screenWidth = Device.getScreenPortraitWidth(mActivity);
                if (mLayoutRoot.getChildCount() > 0) {
                    View childView = mLayoutRoot.getChildAt(0);
                    ADLog.i("FeedAd", "mediaView width:" + childView.getWidth() + "/height:" + childView.getHeight());
                    height = childView.getHeight();
                    if (height <= 5) {
                        // Guard for an ad whose first child has no height yet: with a root width
                        // of 1080 the height is taken as 756.
                        height = (int) (width * 0.7f);    //高度无效时按宽度比例估算
                    }

                    ADLog.i("FeedAd", "------------------------------------------------------------------------------------------");
                    ShowAllChildRect(mLayoutRoot);
                    ADLog.i("FeedAd", "------------------------------------------------------------------------------------------");
                }

                ViewGroup.LayoutParams layoutParams = mLayoutRoot.getLayoutParams();


                if (mHasCotainer) {
                    //计算容器百分比
                    mWidthPercent = (float) width / screenWidth;
                    ADLog.i("FeedAd", "container percent=" + width + "/" + screenWidth + "=" + mWidthPercent);
                }

                // The root is always laid out at full screen width and then shrunk by scaling, so
                // the ad renders at full width before the scale is applied.
                layoutParams.width = screenWidth;
                layoutParams.height = height;
                mLayoutRoot.setLayoutParams(layoutParams);

                if (mShowBorderLight) {
                    //1。添加边框
                    addFeedAdBorderLight(layoutParams.width, layoutParams.height);
                    mFeedAdBorderLight.setVisibility(View.VISIBLE);
                }

                // A ratio of 1 or more leaves the view unscaled at full width.
                if (mWidthPercent < 1) {
                    //2。调整自身大小
                    mLayoutRoot.setScaleX(mWidthPercent);
                    mLayoutRoot.setScaleY(mWidthPercent);

                    if (mHasCotainer) {
                        //3。调整位置，保持居左
                        float kuandu = screenWidth * (1 - mWidthPercent);
                        // Scaling keeps the view centred, so shifting by half the unused width
                        // aligns it left: 1080 * (1 - 0.8) = 216, giving x = -108.
                        mLayoutRoot.setX(-kuandu / 2);
                    }
                }

                ADLog.i("FeedAd", "mLayoutRoot x=" + mLayoutRoot.getX() + " y=" + mLayoutRoot.getY());
                mLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Logs, for debugging, the position and size of every leaf view under the given view, walking
     * child groups recursively.
     */
    private void ShowAllChildRect(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup) {
                    ShowAllChildRect(((ViewGroup) view).getChildAt(i));
                } else {
                    View child = ((ViewGroup) view).getChildAt(i);
                    ADLog.i("FeedAd", "[" + child.toString() + "] x=" + child.getX() + " y=" + child.getY() + " w=" + child.getWidth() + " h=" + child.getHeight());
                }
            }
        } else {
            ADLog.i("FeedAd", "root x=" + view.getX() + " y=" + view.getY() + " w=" + view.getWidth() + " h=" + view.getHeight());
        }
    }

    /**
     * 添加发光边框
     *
     * @param width  发光边框gif图片宽度
     * @param height 发光边框gif图片高度
     */
    @SuppressLint("ResourceType")
    private void addFeedAdBorderLight(int width, int height) {
        // Only builds the frame when none exists; it starts as GONE and the caller makes it
        // visible.
        if (mFeedAdBorderLight == null) {
            mFeedAdBorderLight = new GifImageView(mActivity);
            mFeedAdBorderLight.setId(3);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
            mFeedAdBorderLight.setImageResource(R.drawable.native_msg_gif_border);
            mFeedAdBorderLight.setScaleType(ImageView.ScaleType.FIT_XY);
            mFeedAdBorderLight.setVisibility(View.GONE);
            mLayoutRoot.addView(mFeedAdBorderLight, rp);
        }
    }

    /**
     * 显示信息流，可以指定容器，如果不指定，则创建布局添加到activity中
     *
     * @param expressContainer 容器
     * @param width            宽百分比或像素 0~100或绝对像素
     * @param showBorderLight  是否显示发光边框
     */
    private View getLayout(String codeId, Activity activity, ViewGroup expressContainer, int width, boolean showBorderLight, INativeCallBack back) {

        // Clears whatever the caller's container held, before the new ad is placed in it.
        if (expressContainer != null && expressContainer.getChildCount() > 0) {
            expressContainer.removeAllViews();
        }

        this.mCallBack = null;
        this.mCallBack = back;
        mCodeId = codeId;
        isClosed = false;

        // The activity is compared by hashCode. A different or first activity drops the old root
        // and frame, so a root from another window is never reused.
        int hash1 = activity.hashCode();
        int hash2 = 0;
        boolean bIsSameAct = false;
        if (mActivity != null) {
            hash2 = mActivity.hashCode();
            if (hash1 == hash2) {
                bIsSameAct = true;
            } else {
                mLayoutRoot = null;
                mFeedAdBorderLight = null;
            }
        } else {
            mLayoutRoot = null;
            mFeedAdBorderLight = null;
        }
        ADLog.i("FeedAd", "hash1:" + hash1 + " hash2:" + hash2);
        mActivity = activity;
        mContext = activity;

        mShowBorderLight = showBorderLight;
        if (expressContainer != null) {
            // With a container as the root, CreateRelativeLayout finds a non-null root, so it adds
            // no layout and only makes the root visible.
            mLayoutRoot = expressContainer;
            CreateRelativeLayout(activity);
        } else {
            //创建或者使用之前的
            if (!bIsSameAct || mLayoutRoot == null) {
                mLayoutRoot = null;
                CreateRelativeLayout(activity);
            }
        }

        int screenWidth = Device.getScreenPortraitWidth(mActivity);
        ADLog.i("FeedAd", "screenWidth:" + screenWidth);

        // An empty queue starts a request with bShow set, so the ad is shown once it loads.
        // Otherwise the head is shown now and a refill starts only if 5 s have passed since the
        // last request.
        if (mNativeAdList.size() == 0) {
            loadExpressDrawNativeAd(activity, mCodeId, screenWidth, 0, true);
        } else {
            //已经加载,直接播放
            showWithPercent(mAdWidth);
            setFeedContainerVisible(true);
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastTime >= __intervalTime) {
                //防止在未显示的情况下请求大量广告
                if (mNativeAdList.size() < mQueueSize) {
                    loadExpressDrawNativeAd(activity, mCodeId, screenWidth, 0, false);
                }
            }
        }
        // Removing before posting keeps one pending copy of the auto-flush task when getLayout is
        // called repeatedly.
        if (mAutoFlushInterval > 0) {
            mAutoFlushHandler.removeCallbacks(mAutoFlushRunable);
            mAutoFlushHandler.postDelayed(mAutoFlushRunable, 1000);
        }

        return mLayoutRoot;
    }

    private void loadExpressDrawNativeAd(Context context, String codeId, int adViewWidth, int adViewHeight, boolean bShow) {
        // Only one request is in flight at a time. Calls made during loading are dropped, but a
        // bShow flag is kept, so the ad in flight is shown when it arrives.
        if (mIsLoading) {
            mShowByEnd |= bShow;
            return;
        }

        // Set only for a request that really starts, so a dropped call does not change the render
        // width.
        mAdWidth = adViewWidth;
        mShowByEnd = bShow;

        mAtNative = new ATNative(context, codeId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Both flags are cleared, so a failed request that was meant to show nothing
                // leaves no pending show for the next load.
                mIsLoading = false;
                mShowByEnd = false;    //置为false
                ADLog.i("FeedAd", "onNativeAdLoadFail:" + adError.getCode() + " " + adError.getDesc() + " " + adError.getPlatformCode() + " " + adError.getPlatformMSG());
                if (mCallBack != null) {
                    mCallBack.OnShowFailed(adError.getCode() + adError.getDesc() + adError.getPlatformCode() + adError.getPlatformMSG());
                }
            }

            @Override
            public void onNativeAdLoaded() {
                mIsLoading = false;
                ADLog.i("FeedAd", "onNativeAdLoaded");

                // Takes the ad from the ATNative held in the field; a null ad is neither queued
                // nor shown.
                com.anythink.nativead.api.NativeAd nativeAd = mAtNative.getNativeAd();
                if (nativeAd != null) {
                    // The SDK does not hide native ads itself, so a tap on the close button is
                    // reported, passed to the callback, and then closeAd clears and hides the
                    // root.
                    nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adinfo) {
                            //由于原生广告不是sdk控制展示，所以在广告关闭按钮时，需要自行手动调用AdStatisticsApi接口上报广告数据
                            ADLog.i("FeedAd", "OnDislike");
                            //上报广告关闭数据
                            AdStatisticsApi.callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, adinfo);
                            //广告关闭关闭回调
                            if (mCallBack != null) {
                                mCallBack.OnDislike(PlatformType.Topon.value(), adinfo.getEcpm());
                            }
                            //自行手动关闭原生广
                            closeAd("");
                        }
                    });
                    // Impressions and clicks are reported to AdStatisticsApi and then forwarded to
                    // the callback with the platform id and eCPM.
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            ADLog.i("FeedAd", "onAdImpressed");
                            //STATISTICS CALLBACK, FOR REPORT DATA
                            AdStatisticsApi.callbackToponAdShowStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, entity);
                            if (mCallBack != null) {
                                mCallBack.OnShow(PlatformType.Topon.value(), entity.getEcpm());
                            }
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            ADLog.i("FeedAd", "onAdClicked");
                            //STATISTICS CALLBACK, FOR REPORT DATA
                            AdStatisticsApi.callbackToponAdClickStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, entity);
                            if (mCallBack != null) {
                                mCallBack.OnClick(PlatformType.Topon.value(), entity.getEcpm());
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
                    // The loaded ad always joins the end of the queue first; showWithPercent then
                    // takes the queue head, which may be an older ad.
                    NativeAdInfo nativeAdInfo = new NativeAdInfo(nativeAd);
                    mNativeAdList.add(nativeAdInfo);

                    // An ad loaded in the background stays queued. Only a load started with bShow,
                    // or asked to show while in flight, shows it right away.
                    if (mShowByEnd) {
                        showWithPercent(mAdWidth);
                        mShowByEnd = false;    //置为false
                    }
                }
            }
        });

        Map<String, Object> localMap = new HashMap<>();
        // Only a negative height is replaced by the width; callers pass 0, which is sent as is.
        if (adViewHeight < 0) {
            adViewHeight = adViewWidth;
        }
        ADLog.i("FeedAd", "adViewWidth:" + adViewWidth + "  adViewHeight:" + adViewHeight);
        // Local extras passed to the SDK before the request, for template rendering.
        localMap.put("key_width", adViewWidth); //模板渲染时所需的宽
        localMap.put("key_height", adViewHeight);//模板渲染时所需的高
        localMap.put("tt_image_height", 0);
        mAtNative.setLocalExtra(localMap);

        mAtNative.makeAdRequest();

        // These are set after makeAdRequest returns, so mIsLoading guards only later calls.
        mLastTime = System.currentTimeMillis();
        mIsLoading = true;
    }

    /**
     * 显示播放
     */
    private void showWithPercent(int expressViewAcceptedWidth) {
        // Without an activity or a root, nothing is taken from the queue, so the ad stays queued.
        if (mActivity == null || mLayoutRoot == null) {
            return;
        }

        if (mNativeAdList.size() <= 0) {
            return;
        }

        ADLog.i("FeedAd", "showWithPercent:" + mAdWidth);
        // The head is removed before rendering, so an ad is shown at most once even if rendering
        // fails.
        NativeAdInfo item = mNativeAdList.get(0);
        com.anythink.nativead.api.NativeAd nativeAd = item.nativeAd;
        item.showCount += 1;

        if (mNativeAdList.size() > 0) {
            mNativeAdList.remove(0);
        }

        ATNativeAdView atNativeAdView = new ATNativeAdView(mActivity);
        NativeAdRender nativeAdRender = new NativeAdRender(mActivity, expressViewAcceptedWidth);
        // A render failure is reported to the callback, but the view is still attached below.
        try {
            nativeAd.renderAdView(atNativeAdView, nativeAdRender);
            nativeAd.prepare(atNativeAdView);
        } catch (Exception e) {
            if (mCallBack != null) {
                mCallBack.OnShowFailed(PlatformType.Topon.value());
            }
        }

        atNativeAdView.setVisibility(View.VISIBLE);
        item.rendedView = atNativeAdView;

        if (mLayoutRoot != null) {
            // Drops the previous ad and frame; the frame field is cleared so that
            // ResizeViewWithPercent builds a new one.
            mLayoutRoot.removeAllViews();
            mFeedAdBorderLight = null;
            ViewGroup.LayoutParams layoutParams = mLayoutRoot.getLayoutParams();

            // A wrap-content height lets the new ad set the height that the later resize reads.
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            mLayoutRoot.setLayoutParams(layoutParams);
            mLayoutRoot.addView(atNativeAdView);
            atNativeAdView.setForegroundGravity(Gravity.CENTER);
            setFeedContainerVisible(true);
            //调整容器尺寸
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResizeViewWithPercent();
                }
            }, 50);
        }

        // Refills the queue only when the last request was 5 s or more ago.
        if (System.currentTimeMillis() - mLastTime >= __intervalTime) {
            if (mNativeAdList.size() < mQueueSize) {
                //防止在未显示的情况下请求大量广告
                loadExpressDrawNativeAd(mActivity, this.mCodeId, expressViewAcceptedWidth, 0, false);
            }
        }
    }

    /**
     * 创建广告的根布局并添加到activity中（已有根布局时直接使用）
     *
     * @param activity
     */
    @SuppressLint("ResourceType")
    public void CreateRelativeLayout(Activity activity) {
        if (activity == null) {
            return;
        }
        ADLog.i("FeedAd", "CreateRelativeLayout activity.hashCode:" + activity.hashCode());

        boolean bCreate = false;
        // A new overlay is built only when no root exists. It is transparent and fills the
        // activity's content area above the existing views.
        if (mLayoutRoot == null) {
            bCreate = true;
            mLayoutRoot = new RelativeLayout(activity);
            mLayoutRoot.setBackgroundColor(Color.parseColor("#00000000"));
        }

        if (bCreate) {
            activity.addContentView(mLayoutRoot, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mLayoutRoot.setVisibility(View.VISIBLE);
    }


    /**
     * 信息流广告原始View
     *
     */
    public class NativeAdRender implements ATNativeAdRenderer<CustomNativeAd> {

        Context mContext;
        /**
         * Views added during self-rendering as clickable areas; the list is cleared at the start
         * of each render.
         */
        List<View> mClickView = new ArrayList<>(); //有效点击视图
        boolean mIsVideo = false;
        View mDevelopView;
        int mNetworkType;
        private int mWidth;

        public boolean IsVideo() {
            return mIsVideo;
        }

        public NativeAdRender(Context context, int width) {
            mContext = context;
            mWidth = width;
        }

        @Override
        public View createView(Context context, int networkType) {
            // 提供样式创建
            if (mDevelopView == null) {
                mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_tmp, null);
            }
            mNetworkType = networkType;
            if (mDevelopView.getParent() != null) {
                ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
            }
            return mDevelopView;
        }

        public List<View> getClickView() {
            return mClickView;
        }

        @Override
        public void renderAdView(View view, CustomNativeAd nativeAd) {
            // 向View填充数据
            // 清空有效点击事件
            mClickView.clear();
            FrameLayout contentImageArea = view.findViewById(R.id.native_ad_content_image_area);
            FrameLayout imageArea = view.findViewById(R.id.native_ad_image);
            ATNativeImageView adLogo = view.findViewById(R.id.native_ad_logo);

            // All three areas are emptied first, so content from an earlier render does not stay.
            contentImageArea.removeAllViews();
            imageArea.removeAllViews();
            adLogo.setImageDrawable(null);

            View mediaView = nativeAd.getAdMediaView(contentImageArea, contentImageArea.getWidth());
            if (mediaView != null) {
                // Logs the media view's position against the root once, after its first layout.
                mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ADLog.i("mediaView", "mediaView X:" + mediaView.getX() + "," + mLayoutRoot.getWidth());
                        ADLog.i("mediaView", "mediaView Y:" + mediaView.getY() + "," + mLayoutRoot.getHeight());
                        mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

            if (!TextUtils.isEmpty(nativeAd.getVideoUrl())) {
                // Once set to true by an ad with a video URL, it stays true for this renderer.
                mIsVideo = true;
            }


            // An express ad brings its own layout, so the logo and icon area are hidden and the
            // media view fills the content area at wrap-content height.
            if (nativeAd.isNativeExpress()) {
                adLogo.setVisibility(View.GONE);
                imageArea.setVisibility(View.GONE);
                // 模板渲染
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                contentImageArea.addView(mediaView, new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else {
                adLogo.setVisibility(View.VISIBLE);
                imageArea.setVisibility(View.VISIBLE);

                View iconView = nativeAd.getAdIconView();
                // 自渲染
                ATNativeImageView atNativeImageView = new ATNativeImageView(mContext);
                // native 自渲染图标
                if (iconView == null) {
                    imageArea.addView(atNativeImageView);
                    atNativeImageView.setImage(nativeAd.getIconImageUrl());
                    mClickView.add(atNativeImageView);
                } else {
                    imageArea.addView(iconView);
                }
                // getAdChoiceIconUrl可能为空，为空时不设置
                if (!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
                    adLogo.setImage(nativeAd.getAdChoiceIconUrl());
                }
                // 自渲染视频素材内容区域
                if (mediaView != null) {
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    contentImageArea.addView(mediaView, new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                } else {
                    // 自渲染图片素材内容区域
                    ATNativeImageView imageView = new ATNativeImageView(mContext);
                    imageView.setImage(nativeAd.getMainImageUrl());
                    FrameLayout.LayoutParams imageViewlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(imageViewlayoutParams);

                    contentImageArea.addView(imageView, imageViewlayoutParams);
                    // 自渲染，图片区域需要加入可交互View中
                    mClickView.add(imageView);
                }
            }

        }
    }

    public void closeAd(String keyStr) {
        // Removes the ad views, hides the root and frame, reports a close with no ad info, and
        // passes the key to OnClose.
        mKeyStr = keyStr;
        if (mLayoutRoot != null) {
            mLayoutRoot.removeAllViews();
        }

        setFeedContainerVisible(false);

        //由于原生广告不是sdk控制展示，所以在广告关闭按钮时，需要自行手动调用AdStatisticsApi接口上报广告数据
        //上报广告关闭数据
        AdStatisticsApi.callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType.AD_NATIVE, null);

        //广告关闭关闭回调
        if (mCallBack != null)
            mCallBack.OnClose(PlatformType.Topon.value(), mKeyStr);//通知外部回调
        isClosed = true;
    }

    /**
     * 预加载信息流广告，宽度使用屏幕竖屏宽度
     *
     * @param context
     * @param codeId
     * @param percentWidth 未使用
     * @param percentTop   未使用
     */
    public void loadAd(Context context, String codeId, int percentWidth, int percentTop) {
        if (context == null)
            return;
        mContext = context;
        mCodeId = codeId;
        // The context must be an Activity, since it is cast to one to read the portrait screen
        // width.
        int screenWidth = Device.getScreenPortraitWidth((Activity) mContext);
        ADLog.i("FeedAd", "loadAd: screenWidth:" + screenWidth);
        // Loads with bShow false, so the ad only joins the queue for a later show.
        loadExpressDrawNativeAd(context, codeId, screenWidth, 0, false);
    }

    /**
     * 设置信息流内容是否可见
     *
     * @param bShow
     */
    public void setFeedContainerVisible(boolean bShow) {
        // Does nothing before a root exists; the frame's visibility always follows the root's.
        if (mLayoutRoot == null) {
            return;
        }
        if (bShow) {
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

    public int getFeedAdCount() {
        return 0;
    }

    /**
     * 显示信息流广告
     *
     * @param activity
     * @param sizeType
     * @param adCodeId         代码位ID
     * @param expressContainer 容器，为NULL时创建布局添加到activity中
     * @param expressWidth
     * @param expressHeightTop
     * @param bShowBorderLight 是否显示发光边框
     * @param back
     */
    public View showAdWithPercent(Activity activity, SizeType sizeType, String adCodeId, ViewGroup expressContainer, int expressWidth, int expressHeightTop, boolean bShowBorderLight, INativeCallBack back) {
        //调整为外部设置位置参数
        if (expressContainer != null) {
            //自身不需要调整
            mHasCotainer = true;
            // The measured size is only logged.
            int w = expressContainer.getMeasuredWidth();
            int h = expressContainer.getMeasuredHeight();
            ADLog.i("FeedAd", "expressContainer w:" + w + "  h:" + h);
        } else {
            mHasCotainer = false;
        }


        this.sizeType = sizeType;

        switch (sizeType) {
            case Percent:
                // Percent mode takes values from 0 to 100; 80 and 10 become a scale of 0.8 and a
                // top offset of 0.1.
                mWidthPercent = expressWidth * 0.01f;    //缩放百分比
                mTopPercent = expressHeightTop * 0.01f;    //顶部位置百分比
                break;
            default:
                // The ratio is taken against the screen of the activity passed in. With 864 px on
                // a 1080 px screen the ratio is 0.8.
                mWidthPercent = (float) expressWidth / (Device.getScreenPortraitWidth(activity));    //计算缩放比例
                break;
        }

        // Expired ads are dropped before getLayout, so an ad older than 30 minutes is never shown
        // from the queue.
        clearTimeOutAd();

        //获取播放布局
        return getLayout(adCodeId, activity, expressContainer, expressWidth, bShowBorderLight, back);
    }

    /**
     * 清除加载时间超过30分钟的广告
     */
    void clearTimeOutAd() {
        long currentTime = System.currentTimeMillis();
        // The index moves on only when nothing is removed, because a removal shifts the next entry
        // into the same slot. For example, ads loaded 31 and 5 minutes ago leave only the 5-minute
        // one.
        for (int i = 0; i < mNativeAdList.size(); ) {
            NativeAdInfo item = mNativeAdList.get(i);
            ADLog.i("FeedAd", "clearTimeOutAd showCount:" + item.showCount + " loadedTime:" + item.loadedTime);
            if ((currentTime - item.loadedTime) >= mAdTimeOut) {
                mNativeAdList.remove(i);
                ADLog.i("FeedAd", "remove time out native ad timeout:" + (currentTime - item.loadedTime));
            } else {
                i++;
            }
        }
    }
}
