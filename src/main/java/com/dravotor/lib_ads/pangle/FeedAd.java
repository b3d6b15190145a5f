/*
 * Keeps a short queue of loaded native feed ads and shows the ad at its head in an overlay added
 * on top of the activity's content view. A one-second handler tick rotates the shown ad and tops
 * up the queue. showAd builds the overlay once per activity. It then shows a queued ad, or sends a
 * request with showByEnd set so that the load callback shows the result; loadAd only fills the
 * queue. show puts each ad in mExpressContainer, inside mFeedAdRoot, inside mLayoutRoot, and
 * ResizeView places and scales it from the width and top percentages after layout. The tick, the
 * load callbacks and show all read and change mNativeAdList, mNeedRemoveAd and mShowTime.
 */
package com.dravotor.lib_ads.pangle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.dravotor.lib_ads.INativeCallBack;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.utils.ADLog;
import com.dravotor.lib_ads.utils.Device;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * The constructor takes no arguments; every input arrives through showAd or loadAd, which store it
 * in fields so later ticks and callbacks can reuse it.
 */
@Deprecated
final class FeedAd {
    //可修改参数
    private final long intervalTime = 5 * 1000;//每intervalTime毫秒判断是否需要加载广告
    /**
     * Set true once a request is sent and false in either load callback; while it is true,
     * loadExpressDrawNativeAd returns at once, so at most one request is pending.
     */
    private boolean mIsLoading = false;
    /**
     * When true, the next successful load shows the queue head at once; it is cleared after that
     * show or on failure.
     */
    private boolean mShowByEnd = false;
    private boolean mShowBorderLight = false;
    private boolean mPause = true;
    /**
     * Zero means unset; the first tick seeds it with the current time, so the first rotation comes
     * one full mAutoFlushInterval later.
     */
    private long mLastAutoFlushTime = 0;
    /**
     * Rotation period in ms; showAd starts the tick only while this is positive.
     */
    private long mAutoFlushInterval = 15 * 1000;
    private long mLastAutoLoadTime = 0;
    /**
     * Every 10 s the tick requests more ads if the queue holds fewer than mQueueSize.
     */
    private long mAutoLoadInterval = 10 * 1000;
    private int mQueueSize = 2;//广告缓存队列长度
    /**
     * A no-argument Handler binds to the looper of the thread that constructs FeedAd; the tick is
     * posted and removed only through it.
     */
    private Handler mAutoFlushHandler = new Handler();
    //传入参数
    private Activity mActivity;
    private String mCodeId;
    private INativeCallBack mCallBack;
    /**
     * Percent values as the caller passes them: width is a percent of the screen width, and height
     * is the top offset as a percent of the screen height, where a negative value means bottom
     * placement.
     */
    private int mWidth;
    private int mHeight;

    /**
     * The key passed to closeAd, handed back unchanged in OnClose.
     */
    private String mKeyStr;
    private TTUnifiedNativeAd mTTNative;//信息流广告
    private TTNativeAdView mLayoutRoot;//广告根布局
    private FrameLayout mFeedAdRoot;//广告根布局
    private FrameLayout mExpressContainer;//广告容器
    private Context mContext;
    private long mLastTime;//记录加载广告时间
    /**
     * Milliseconds the current ad has counted as shown. The tick raises it by 1000 while
     * mNeedRemoveAd is nonzero; show and removal reset it.
     */
    private long mShowTime = 0;

    private GifImageView mFeedAdBorderLight;
    /**
     * Index 0 is the next ad to show; new ads are appended at the tail.
     */
    private List<TTNativeAd> mNativeAdList = new ArrayList<>();

    /**
     * Written by ResizeView; when true, the layout listener moves the ad to the bottom of the
     * screen.
     */
    boolean mIsFeedBottom = false;
    /**
     * hashCode of the ad last passed to show; 0 means no ad is waiting to be dropped.
     */
    private int mNeedRemoveAd = 0;
    private boolean isClosed;

    public FeedAd() {

    }

    /**
     * False until CreateRelativeLayout has built the container, and again whenever
     * setFeedContainerVisible(false) hides it.
     */
    private boolean IsShow(){
        if(mExpressContainer == null)
            return false;
        return mExpressContainer.getVisibility() == View.VISIBLE;
    }
    //每秒执行一次：轮换显示广告，并在缓存不足时自动加载
    private Runnable mAutoFlushRunable = new Runnable() {
        @Override
        public void run() {
            ADLog.i("FeedAd", "Auto flush run mNativeAdList.size="+mNativeAdList.size()+" isShow:"+IsShow());
            // One timestamp is used for every check in this tick, so rotation and loading compare
            // against the same instant.
            long curTime = System.currentTimeMillis();
            if(mLastAutoFlushTime == 0)
            {
                mLastAutoFlushTime = curTime;
            }
            // Rotation and the shown-time count only run while the container is visible; loading
            // below runs either way.
            if (IsShow())
            {
                ADLog.i("FeedAd", "need remove nativeAd hashCode:"+mNeedRemoveAd+"  showTime:"+mShowTime);
                // The ticker adds 1000 to mShowTime per tick while an ad is marked as shown, so
                // the head is dropped after four ticks, about 4 s. It is dropped only if it is
                // the shown ad (show() may have taken that one off already) and at least one
                // other ad remains.
                if(mShowTime>=4000&&mNativeAdList.size()>1&&mNeedRemoveAd==mNativeAdList.get(0).hashCode())
                {
                    mNativeAdList.remove(0);
                    mNeedRemoveAd = 0;
                    mShowTime = 0;
                    ADLog.i("FeedAd", "remove nativeAd[0] showTime:"+mShowTime);

                }
                // Counting only runs while an ad is pending removal, so mShowTime stays 0 after a
                // removal until show runs again.
                if(mNeedRemoveAd!=0)
                    mShowTime += 1000;
                // With the default 15000 ms interval and a seed of T, the first rotation happens
                // on the first tick after T + 15000.
                if (curTime > mLastAutoFlushTime + mAutoFlushInterval) {
                    mLastAutoFlushTime = curTime;
                    if(mNativeAdList.size()>0) {
                        show(mWidth);
                        ADLog.i("FeedAd", "show nativeAd 0");
                    }
                }
            }
            // Example: at 10 s intervals with mQueueSize 2 and one ad queued, a request is sent; a
            // pending request makes that call return early.
            if(curTime>mLastAutoLoadTime+mAutoLoadInterval){
                mLastAutoLoadTime = curTime;
                if(mNativeAdList.size() < mQueueSize) {
                    loadAd(mContext, mCodeId, mWidth, mHeight);
                    ADLog.i("FeedAd", "Auto load");
                }else{
                    // A full queue with a hidden overlay stops the ticking; returning here skips
                    // the repost, and the next showAd starts it again.
                    if(!IsShow()){
                        ADLog.i("FeedAd", "removeCallbacks");
                        mAutoFlushHandler.removeCallbacks(this);
                        return;
                    }
                }
            }
            // The tick reposts itself, so removeCallbacks in showAd is needed to keep a single
            // chain running.
            mAutoFlushHandler.postDelayed(this, 1000);
        }
    };
    //计算视图占用的范围
    private Rect GetViewHeight(View view){
        // A null view gives an empty rect at the origin.
        Rect r = new Rect(0,0,0,0);
        if(view!=null)
        {
            // For a group, nested groups are measured by recursion and the largest right and
            // bottom edges win; a group with no children gives an empty rect.
            if(view instanceof ViewGroup){
                int maxWidth = 0;
                int maxHeight = 0;
                for(int i=0;i<((ViewGroup) view).getChildCount();i++){
                    View childView = ((ViewGroup) view).getChildAt(i);
                    if(childView instanceof ViewGroup){
                        Rect def = GetViewHeight(((ViewGroup) view).getChildAt(i));
                        if(maxWidth<def.right){
                            maxWidth = def.right;
                        }
                        if(maxHeight<def.bottom){
                            maxHeight = def.bottom;
                        }
                    }else{
                        if(maxWidth<(int)(view.getX())+view.getWidth()){
                            maxWidth = (int)(view.getX())+view.getWidth();
                        }
                        if(maxHeight<(int)(view.getY())+view.getHeight()){
                            maxHeight = (int)(view.getY())+view.getHeight();
                        }
                    }
                }
                return new Rect(0,0,maxWidth,maxHeight);
            }else{
                int sumWidth = 0;
                int sumHeight = 0;
                // A negative right or bottom edge is clamped to 0, so the rect never has a
                // negative size.
                if((int)(view.getX())+view.getWidth()>0){
                    sumWidth = (int)(view.getX())+view.getWidth();
                }
                if((int)(view.getY())+view.getHeight()>0){
                    sumHeight = (int)(view.getY())+view.getHeight();
                }
                return new Rect(0,0,sumWidth,sumHeight);
            }
        }
        return r;
    }

    //加载广告
    public void loadAd(Context context, String codeId, int width, int height) {
        // A null context is ignored and the stored fields keep their previous values.
        if(context==null) return;
        mContext = context;
        mCodeId = codeId;
        mWidth = width;
        mHeight = height;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Width is a percent of the screen width in dp: a 1080 px screen at density 3 is 360 dp,
        // and width 80 gives 288 dp, which loadExpressDrawNativeAd turns back into pixels.
        int screenWidth = (int) ((metrics.widthPixels / metrics.density) * (width * 0.01f));
        ADLog.i("FeedAd", "loadAd: screenWidth:" + screenWidth);
        // showByEnd is false, so the loaded ad is only queued and is not displayed.
        loadExpressDrawNativeAd(context, codeId, screenWidth, 0, false);
    }
    //显示广告
    public View showAd(String codeId, Activity activity, ViewGroup parent, int width, int height,boolean showBorderLight,INativeCallBack callBack) {
        mCallBack = null;
        mCallBack = callBack;
        mCodeId = codeId;
        isClosed = false;

        // Activities are compared by hashCode; a different activity, or no overlay yet, makes
        // CreateRelativeLayout attach a fresh overlay to the given activity.
        boolean isSameActivity = mActivity != null && activity.hashCode() == mActivity.hashCode();
        mActivity = activity;
        mContext = activity;
        mWidth = width;
        mHeight = height;
        mShowBorderLight = showBorderLight;


        if (!isSameActivity||mLayoutRoot==null) {
            //创建FeedAdRoot
            CreateRelativeLayout(activity);

        }

        // Example: width 80 gives 0.8, which ResizeView uses as the scale; height 10 places the
        // top at 10% of the screen height, and a negative height becomes -1, which selects bottom
        // placement.
        mWidthPercent = width * 0.01f;
        mTopPercent = height * 0.01f;
        if(height<0)
            mTopPercent = -1;

        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Unlike loadAd, the full screen width in dp is requested here; the shown ad is scaled
        // down later by mWidthPercent.
        int screenWidth = (int) (metrics.widthPixels / metrics.density);
        ADLog.i("FeedAd", "screenWidth:"+screenWidth);
        // With an empty queue, the request carries showByEnd so the ad appears as soon as it
        // loads.
        if(mNativeAdList.size()==0){
            loadExpressDrawNativeAd(activity, codeId, screenWidth, 0,true);
        }else{
            // Otherwise the head is shown at once, and a background request goes out only if
            // intervalTime has passed since the last request.
            show(width);
            setFeedContainerVisible(true);
            if(System.currentTimeMillis()-mLastTime>=intervalTime)
                loadExpressDrawNativeAd(activity, codeId, screenWidth, 0, false);
        }
        mPause = false;
        // Removing before posting keeps repeated showAd calls from starting a second tick chain.
        if(mAutoFlushInterval>0){
            mAutoFlushHandler.removeCallbacks(mAutoFlushRunable);
            mAutoFlushHandler.postDelayed(mAutoFlushRunable,1000);
        }
        return mLayoutRoot;
    }
    //关闭广告
    public void closeAd(String keyStr) {
        // The tick keeps running after a close; while the overlay is hidden it skips rotation and
        // stops itself at the next load check that finds the queue full.
        mKeyStr = keyStr;
        if (null != mExpressContainer) {
            mExpressContainer.removeAllViews();
        }
        setFeedContainerVisible(false);
        if (mCallBack != null)
            mCallBack.OnClose(PlatformType.Topon.value(), mKeyStr);
        isClosed = true;
    }

    /**
     * Written by showAd and read by show, ResizeView and its layout listener.
     */
    private float mWidthPercent = 0.0f;
    private float mTopPercent = 0.0f;
    //重调信息流广告大小
    private void ResizeView(float widthPercent, float topPercent) {
        // Runs after show has put a new view in the container, so the listener added below
        // measures that view.
        setFeedContainerVisible(true);

        int screenWidth = 0;
        int screenHeight = 0;


        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

        //调整mExpressContainer宽度为全屏
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) mExpressContainer.getLayoutParams();
        // The container and root are widened to the full screen width; the visible width comes
        // from the scale set in the layout listener.
        containerParams.width = screenWidth;
        mExpressContainer.setLayoutParams(containerParams);
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) mFeedAdRoot.getLayoutParams();
        rootParams.width = containerParams.width;
        rootParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mFeedAdRoot.setLayoutParams(rootParams);
        //调整子布局位置（居中横向）
        mLayoutRoot.setX(screenWidth * (1 - widthPercent) / 2);
        // A negative value, or one exactly equal to 0.54f, selects bottom placement; any other
        // value is a top offset.
        if(topPercent<0||topPercent==0.54f)
            mIsFeedBottom = true;
        else
            mIsFeedBottom = false;
        if (mIsFeedBottom){
            // Half the screen height is only an initial position. Once the ad is measured,
            // the root is moved so the ad sits 10 px above the bottom edge.
            mLayoutRoot.setY(screenHeight * 0.5f);
        }
        else {
            // Example: topPercent 0.1 on a 2340 px tall screen puts the top at 234 px.
            mLayoutRoot.setY(screenHeight * topPercent);
        }
        // Moving the root to the end of its parent's child order draws the overlay above any
        // content added after it.
        mLayoutRoot.bringToFront();
        //匹配内容大小
        mExpressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After layout, the root is sized to the first child of the container; with no
                // child it keeps the container's own size.
                int containerHeight = mExpressContainer.getHeight();
                int containerWidth = mExpressContainer.getWidth();

                if (mExpressContainer.getChildCount() > 0) {
                    View childView = mExpressContainer.getChildAt(0);
                    ADLog.i("mediaView", "width:" + childView.getWidth() + "/height:" + childView.getHeight());
                    //匹配高度
                    containerHeight = childView.getHeight();
                    containerWidth = childView.getWidth();
                    // A height of 5 px or less is taken as not yet measured, and 70% of the width
                    // is used instead: a 1080 px wide child gives 756.
                    if(containerHeight<=5) {

                        containerHeight = (int)(containerWidth*0.7f);
                    }
                }
                //调整mFeedAdRoot布局大小
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFeedAdRoot.getLayoutParams();
                params.width = containerWidth;
                params.height = containerHeight;
                mFeedAdRoot.setLayoutParams(params);
                float boxX = 0;
                float boxY = 0;
                ADLog.i("FeedAd", "x:" + boxX + " y:" + boxY + " w:" + params.width + " h:" + params.height);
                if(mIsFeedBottom){
                    WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getRealMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    int screenContainerHeight = params.height;
                    // Example: a 2400 px screen and a 756 px ad give y = 2400 − 766 = 1634. This
                    // uses the real display height, not the resources height used above.
                    mLayoutRoot.setY(screenHeight-(screenContainerHeight+10));
                }
                if(mShowBorderLight)
                {
                    FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(params.width, params.height);
                    mFeedAdBorderLight.setLayoutParams(borderParams);

                    mFeedAdBorderLight.setX(0);
                    mFeedAdBorderLight.setY(0);
                    mFeedAdBorderLight.setVisibility(View.VISIBLE);
                }

                // The listener removes itself, so it runs once per ResizeView; each show adds a
                // new one.
                mExpressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //调整广告大小
                if(mWidthPercent<1){
                    mLayoutRoot.setPivotX(0);
                    mLayoutRoot.setPivotY(0);
                    mLayoutRoot.setScaleX(mWidthPercent);
                    mLayoutRoot.setScaleY(mWidthPercent);
                }
            }
        });
    }

    //显示或隐藏广告布局
    public void setFeedContainerVisible(boolean show) {
        // Does nothing until CreateRelativeLayout has built the overlay.
        if (null == mLayoutRoot)
        {
            return;
        }
        if (show) {
            mLayoutRoot.setVisibility(View.VISIBLE);
            mExpressContainer.setVisibility(View.VISIBLE);
            mFeedAdRoot.setVisibility(View.VISIBLE);
        } else {
            mLayoutRoot.setVisibility(View.GONE);
            mExpressContainer.setVisibility(View.GONE);
            mFeedAdRoot.setVisibility(View.GONE);
            // Only hiding touches the border; when showing, the layout listener makes it visible,
            // and only if mShowBorderLight is set.
            mFeedAdBorderLight.setVisibility(View.GONE);
        }
    }
    //转换dip到像素
    public int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 100 dp at density 2.625 is
        // 262.5, which becomes 263.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
    private void loadExpressDrawNativeAd(Context context, String codeId, int width, int height, boolean showByEnd) {
        // A call made while a request is pending is dropped together with its showByEnd flag; the
        // pending load keeps the flag it started with.
        if (mIsLoading)
            return;
        mShowByEnd = showByEnd;
        //头条
        mTTNative = new TTUnifiedNativeAd(context, codeId);
        TTNativeAdLoadCallback mLoadInformationListener = new TTNativeAdLoadCallback() {

            @Override
            public void onAdLoaded(List<TTNativeAd> ttNativeExpressAds) {
                mIsLoading = false;
                ADLog.i("FeedAd", "onNativeAdLoaded");
                // 保存广告
                if (ttNativeExpressAds.size() > 0) {
                    TTNativeAd nativeAd = ttNativeExpressAds.get(0);
                    if (nativeAd != null) {
                        // The context must be an Activity here, because the dislike dialog is
                        // bound to it.
                        nativeAd.setDislikeCallback(((Activity) context), new TTDislikeCallback() {

                            public void onShow() {

                            }

                            @Override
                            public void onCancel() {

                                // Cancelling and selecting a dislike reason both report OnDislike
                                // and then close the overlay through closeAd.
                                if (mCallBack != null)
                                    mCallBack.OnDislike(PlatformType.Topon.value(), 0);
                                closeAd("");

                            }

                            @Override
                            public void onRefuse() {

                            }

                            @Override
                            public void onSelected(int position, String value) {
                                ADLog.i("FeedAd", "onDislikeSelected");
                                if (mCallBack != null)
                                    mCallBack.OnDislike(PlatformType.Topon.value(), 0);
                                closeAd("");
                            }
                        });
                        // These callbacks hold until show replaces them with an express listener
                        // before rendering.
                        nativeAd.setTTNativeAdListener(new TTNativeAdListener() {
                            @Override
                            public void onAdShow() {
                                ADLog.i("FeedAd", "onAdImpressed");
                                if (mCallBack != null)
                                    mCallBack.OnShow(PlatformType.Topon.value(), 0);
                            }

                            @Override
                            public void onAdClick() {
                                if (mCallBack != null)
                                    mCallBack.OnClick(PlatformType.Topon.value(), 0);
                            }
                        });
                        // The new ad goes to the tail; with showByEnd set, show displays the head,
                        // which may be an older ad.
                        mNativeAdList.add(nativeAd);
                        if(mShowByEnd)
                        {
                            show(width);
                            mShowByEnd = false;
                        }
                    }
                }
            }
            @Override
            public void onAdLoadedFial(AdError adError) {
                // A failure clears both flags, so a later call can request again; the callback
                // gets codes and messages joined with no separator.
                mIsLoading = false;
                mShowByEnd = false;
                ADLog.i("FeedAd", "onNativeAdLoadFail:" + adError.code + " " + adError.message + " " + adError.thirdSdkErrorCode + " " + adError.thirdSdkErrorMessage);
                if (mCallBack != null)
                    mCallBack.OnShowFailed(adError.code + adError.message + adError.thirdSdkErrorCode + adError.thirdSdkErrorMessage);
            }
        };
        // Callers here pass height 0, which gives 0 px; a negative height would make the slot
        // square.
        int adWidth = dip2px(context, width);
        int adHeight = dip2px(context, height);
        if (adHeight < 0)
            adHeight = adWidth;

        ADLog.i("FeedAd", "adViewWidth:" + adWidth + "  adViewHeight:" + adHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdStyleType(1) //设置信息流的样式
                .setImageAdSize(adWidth, adHeight) //单位像素
                .setAdCount(3) //请求广告数量
                .build();
        //加载信息流广告
        mTTNative.loadAd(adSlot, mLoadInformationListener);
        // The time is stamped when the request is sent, not when it succeeds, so intervalTime
        // counts from the last attempt.
        mLastTime = System.currentTimeMillis();
        mIsLoading = true;
    }

    //显示广告
    private void show(int width) {
        // Nothing is shown before the overlay exists or while the queue is empty.
        if (null == mActivity || null == mExpressContainer) {
            return;
        }
        if(mNativeAdList.size()<=0)
            return;
        TTNativeAd nativeAd = mNativeAdList.get(0);
        // The head is taken off only if others remain, so the last ad stays queued and is shown
        // again at the next rotation.
        if(mNativeAdList.size()>1){

            mNativeAdList.remove(0);
        }
        // Recording the hash lets the tick drop this ad after about 4 s if it is still at the
        // head, which happens when it was the only ad when shown.
        mShowTime = 0;
        mNeedRemoveAd = nativeAd.hashCode();
        // Each show builds a new wrapper view; the container is emptied below before the wrapper
        // is added.
        TTNativeAdView nativeView = new TTNativeAdView(mActivity);
            try {
                nativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {

                    @Override
                    public void onAdClick() {
                        if (mCallBack != null)
                            mCallBack.OnClick(PlatformType.Topon.value(), 0);
                    }

                    @Override
                    public void onAdShow() {
                        if (mCallBack != null)
                            mCallBack.OnShow(PlatformType.Topon.value(), 0);
                    }

                    public void onRenderSuccess(float width, float height) {
                        if (mLayoutRoot != null) {
                            // 在渲染成功回调时展示广告
                            View itemView = nativeAd.getExpressView();
                            int toWidth;
                            int toHeight;
                            // Render sizes equal to the MATCH_PARENT and WRAP_CONTENT constants
                            // (-1 and -2) are passed through as layout sizes.
                            if(width==-1.0f&&height==-2.0f)
                            {
                                toWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                                toHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                // Any other size is scaled to the screen width and keeps its
                                // aspect ratio: a 360 × 300 render on a 1080 px screen becomes
                                // 1080 × 900.
                                toWidth = Device.getScreenWidth((Activity) mContext);
                                toHeight = (int) ((toWidth * height) / width);
                            }
                            if (itemView != null) {
                                if (itemView.getParent() == null) {

                                    FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(toWidth, toHeight);
                                    nativeView.removeAllViews();
                                    nativeView.addView(itemView, fparams);
                                } else {
                                    // A view can have only one parent, so an express view reused
                                    // from an earlier show is detached before it is added here.
                                    ViewParent parent = itemView.getParent();
                                    if (parent instanceof ViewGroup) {
                                        ((ViewGroup) parent).removeView(itemView);
                                    }
                                    nativeView.addView(itemView, new FrameLayout.LayoutParams(toWidth, toHeight));
                                }

                            }
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }
                });
                nativeAd.render();
            } catch (Exception e) {
                // A failure to set the listener or render is reported, but the empty wrapper is
                // still added and the overlay is still resized below.
                if(mCallBack!=null)
                    mCallBack.OnShowFailed(PlatformType.Topon.value());
            }
        nativeView.setVisibility(View.VISIBLE);
        if (mExpressContainer != null) {
            mExpressContainer.removeAllViews();
            mExpressContainer.addView(nativeView);

            nativeView.setForegroundGravity(Gravity.CENTER);
            setFeedContainerVisible(true);
            // Resizing runs after the wrapper is attached so the layout listener can measure it.
            ResizeView(mWidthPercent, mTopPercent);
        }


    }
    //创建显示主界面RelativeLayout父布局
    @SuppressLint("ResourceType")
    public void CreateRelativeLayout(Activity activity) {
        // showAd calls this only for a new activity or before the first overlay exists; each call
        // adds another overlay to the activity's content view.
        if (activity == null)
            return;

        mLayoutRoot = new TTNativeAdView(activity);
        mLayoutRoot.setBackgroundColor(Color.parseColor("#00000000"));
        //创建mFeedAdRoot
        mFeedAdRoot = new FrameLayout(activity);
        // The root is sized to its content; ResizeView later sets its width and height explicitly.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mFeedAdRoot.setBackgroundColor(Color.parseColor("#00000000"));


        //创建ExpressContainer
        mExpressContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mExpressContainer.setBackgroundColor(Color.parseColor("#00000000"));

        //创建发光边框mFeedAdBorderLight
        mFeedAdBorderLight = new GifImageView(activity);
        mFeedAdBorderLight.setId(3);
        FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The border GIF is added after the container, so it draws on top of the ad.
        mFeedAdBorderLight.setImageResource(R.drawable.native_msg_gif_border);
        mFeedAdBorderLight.setScaleType(ImageView.ScaleType.FIT_XY);
        // The border stays hidden until the layout listener sizes it to the ad and shows it.
        mFeedAdBorderLight.setVisibility(View.GONE);

        //添加布局
        mFeedAdRoot.addView(mExpressContainer, containerParams);
        mFeedAdRoot.addView(mFeedAdBorderLight, borderParams);
        mLayoutRoot.addView(mFeedAdRoot, rootParams);
        //添加到窗口
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The full-screen overlay sits above the activity's own content; mLayoutRoot is positioned
        // inside it through setX and setY.
        activity.addContentView(mLayoutRoot, layoutParams);
        mLayoutRoot.setVisibility(View.VISIBLE);
    }

    public int getFeedAdCount() {
        return 0;
    }

}
