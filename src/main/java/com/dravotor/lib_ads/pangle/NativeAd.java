/*
 * Shows Pangle express native ads inside a root view group: either the caller's container or a
 * transparent full-screen RelativeLayout added to the activity content. showAdWithPercent turns
 * the requested width and top offset into fractions, and getLayout prepares the root and either
 * starts a load or shows the head of the ad queue. loadExpressDrawNativeAd requests one ad and
 * appends it to mNativeAdList, and showWithPercent pops the head and renders it through
 * getExpressAdView. When rendering succeeds, the ad view is attached and the root is resized and
 * scaled 50 ms later. A one-second handler tick rotates the shown ad and refills the queue, and
 * events reach the caller through INativeCallBack with the PANGLE platform value.
 */
package com.dravotor.lib_ads.pangle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.enums.SizeType;
import com.dravotor.lib_ads.receiver.LockScreenReceiver;
import com.dravotor.lib_ads.utils.ADLog;
import com.dravotor.lib_ads.utils.Device;
import com.dravotor.lib_ads.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the state for one ad placement, so every field below is shared between the show path, the
 * load callbacks and the auto-flush tick, all running on the handler's thread.
 */
final class NativeAd {

    /**
     * Queue of loaded, not yet shown ads. Index 0 is the next ad shown, and each ad is removed as
     * soon as it is taken for display.
     */
    private List<NativeAdInfo> mNativeAdList = new ArrayList<>();
    //广告过期时间为30分钟
    private final long mAdTimeOut = 30 * 60 * 1000;
    boolean mIsFeedBottom = false;
    /**
     * Scale factor for the root. It applies only while below 1.0. It comes from a percent (80 ->
     * 0.8) or from a pixel width divided by the display width, and with a container it is
     * recomputed from the container's measured width.
     */
    private float mWidthPercent = 0.0f;
    /**
     * Fraction used to offset the root's Y position when no container was given, for example 0.1
     * of a 2000 px screen moves it down 200 px.
     */
    private float mTopPercent = 0.0f;
    /**
     * Minimum gap in milliseconds since mLastTime before getLayout asks for a refill.
     */
    private final long __intervalTime = 5000L;
    private Activity mActivity;
    private INativeCallBack mCallBack;
    /**
     * Replaced by a new loader on every request in loadExpressDrawNativeAd.
     */
    private TTUnifiedNativeAd mTTNative;
    /**
     * View group that receives the rendered ad: the caller's container, or the overlay built by
     * CreateRelativeLayout.
     */
    private ViewGroup mLayoutRoot;
    private String mCodeId;
    /**
     * Key passed back to the caller in OnClose.
     */
    private String mKeyStr;
    /**
     * Time of the most recent load request, compared against __intervalTime in getLayout.
     */
    private long mLastTime;
    /**
     * True from a load request until its success or failure callback, and blocks overlapping
     * requests.
     */
    private boolean mIsLoading = false;
    /**
     * Set when the ad that is loading should be shown as soon as it arrives.
     */
    private boolean mShowByEnd = false;
    /**
     * Set when showAdWithPercent receives a container. Nothing in this class clears it, so after
     * that the root keeps its own Y position and the width fraction is measured from it.
     */
    private boolean mHasCotainer;
    /**
     * Most recently created border overlay. Each resize adds a new one, and this field points to
     * the latest.
     */
    private GifImageView mFeedAdBorderLight;
    private boolean mShowBorderLight = false;
    private SizeType sizeType = SizeType.Pixel;
    private String mAdType;
    /**
     * Zero means the tick has not run yet. The first tick stores the current time, so the first
     * rotation comes one full interval later.
     */
    private long mLastAutoFlushTime = 0;
    private long mAutoFlushInterval = 30 * 1000;//可调整
    /**
     * Starts at zero, so the first tick after startup runs the load check at once.
     */
    private long mLastAutoLoadTime = 0;
    private long mAutoLoadInterval = 15 * 1000;//可调整
    /**
     * Target queue length. Refills are requested only while the queue holds fewer ads than this.
     */
    private int mQueueSize = 1;
    /**
     * Created on the thread that builds this object and runs the auto-flush runnable on that
     * thread's looper.
     */
    private Handler mAutoFlushHandler = new Handler();
    private long mShowTime = 0;
    private int mNeedRemoveAd = 0;
    /**
     * Cleared by getLayout and set by closeAd.
     */
    private boolean isClosed;

    /**
     * Returns a rect from the origin to the farthest right and bottom edges found, recursing into
     * nested groups and taking the maximum; a null view gives an empty rect, and negative extents
     * stay 0.
     */
    private Rect GetViewHeight(View view) {
        if (view == null) return new Rect(0, 0, 0, 0);
        int width = 0;
        int height = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup) {
                    Rect rect = GetViewHeight(((ViewGroup) view).getChildAt(i));
                    if (width < rect.right) {
                        width = rect.right;
                    }
                    if (height < rect.bottom) {
                        height = rect.bottom;
                    }
                } else {
                    if (width < ((int) view.getX() + view.getWidth())) {
                        width = ((int) view.getX() + view.getWidth());
                    }
                    if (height < ((int) view.getY() + view.getHeight())) {
                        height = ((int) view.getY() + view.getHeight());
                    }
                }
            }
        } else {
            if (((int) view.getX() + view.getWidth()) > 0) {
                width = (int) view.getX() + view.getWidth();
            }
            if (((int) view.getY() + view.getHeight()) > 0) {
                height = (int) view.getY() + view.getHeight();
            }
        }

        return new Rect(0, 0, width, height);
    }

    /**
     * True only when a root exists and is VISIBLE. INVISIBLE and GONE both count as not shown,
     * which stops the tick from rotating ads.
     */
    private boolean IsShow() {
        if (mLayoutRoot == null) return false;
        if (mLayoutRoot.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Resizes the root to the size the express view reported, then shrinks it by mWidthPercent. It
     * runs 50 ms after a successful render when the express view had layout params.
     */
    private void ResizeView(int width, int height) {
        setFeedContainerVisible(true);
        mLayoutRoot.bringToFront();
        if (!mHasCotainer) {
            // Uses the passed ad height, not the screen height: with height 600 and mTopPercent
            // 0.1 the root moves to y = 60.
            mLayoutRoot.setY(height * mTopPercent);
        }
        ViewGroup.LayoutParams laparams = mLayoutRoot.getLayoutParams();

        int viewHeight = mLayoutRoot.getHeight();
        int viewWidth = mLayoutRoot.getWidth();
        int screenWidth = Device.getScreenPortraitWidth(mActivity);
        if (mHasCotainer) {
            // A container decides its own scale: 540 px wide on a 1080 px portrait screen gives
            // 0.5.
            mWidthPercent = (viewWidth + 0.0f) / screenWidth;
            ADLog.i("FeedAd", "container percent=" + viewWidth + "/" + screenWidth + "=" + mWidthPercent);
        }
        laparams.width = width;
        laparams.height = height;
        mLayoutRoot.setLayoutParams(laparams);
        if (mShowBorderLight) {
            addFeedAdBorderLight(laparams.width, laparams.height);
            mFeedAdBorderLight.setVisibility(View.VISIBLE);
        }
        // Scaling keeps the layout size and shrinks around the view's centre pivot. Inside a
        // container the root is then moved left by half the unused width: with screen 1080 and
        // 0.5, it moves by 1080 * 0.5 / 2 = 270.
        if (mWidthPercent < 1.0f) {
            mLayoutRoot.setScaleX(mWidthPercent);
            mLayoutRoot.setScaleY(mWidthPercent);
            if (mHasCotainer) {
                float move = screenWidth * (1.0f - mWidthPercent) / 2.0f;
                mLayoutRoot.setX(-move);
            }
        }
        ADLog.i("FeedAd", "mLayoutRoot x=" + mLayoutRoot.getX() + " y=" + mLayoutRoot.getY());
    }

    /**
     * Used when the express view had no layout params. Measuring waits for the next layout pass,
     * because the sizes read before then can still be zero.
     */
    private void ResizeViewWithPercent() {
        setFeedContainerVisible(true);
        DisplayMetrics metric = mActivity.getResources().getDisplayMetrics();
        int height = metric.heightPixels;  // 屏幕高度（像素）
        mLayoutRoot.bringToFront();
        if (!mHasCotainer) {
            mLayoutRoot.setY(height * mTopPercent);
        }
        // The listener removes itself at the end, so each call resizes once. A second call before
        // layout would register a second listener.
        mLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int viewHeight = mLayoutRoot.getHeight();
                int viewWidth = mLayoutRoot.getWidth();
                ADLog.i("FeedAd", "mLayoutRoot width:" + viewWidth + "/" + "height:" + viewHeight);
                int screenWidth = Device.getScreenPortraitWidth(mActivity);

                //Wait For Render Finish
                if (mLayoutRoot.getChildCount() > 0) {
                    View view=mLayoutRoot.getChildAt(0);
                    ADLog.i("FeedAd", "mediaView width:" + view.getWidth() + "/" + "height:" + view.getHeight());

                    viewHeight=view.getHeight();
                    // A first-child height of 5 px or less is taken as not yet rendered and
                    // replaced by 0.7 of the root width, for example 1080 -> 756.
                    if(viewHeight<=5) viewHeight=(int)(viewWidth*0.7f);

                    ADLog.i("FeedAd", "------------------------------------------------------------------------------------------");
                    ShowAllChildRect(mLayoutRoot);
                    ADLog.i("FeedAd", "------------------------------------------------------------------------------------------");
                }

                ViewGroup.LayoutParams laparams = mLayoutRoot.getLayoutParams();

                if(mHasCotainer)
                {
                    mWidthPercent = (viewWidth+0.0f) / screenWidth;
                    ADLog.i("FeedAd", "container percent="+viewWidth+"/"+screenWidth+"="+mWidthPercent);
                }

                // The root is laid out at full portrait width and the ad's height. The scale below
                // then shrinks it to the wanted fraction.
                laparams.width = screenWidth;
                laparams.height = viewHeight;
                mLayoutRoot.setLayoutParams(laparams);
                if (mShowBorderLight) {
                    addFeedAdBorderLight(laparams.width, laparams.height);
                    mFeedAdBorderLight.setVisibility(View.VISIBLE);
                }
                if (mWidthPercent < 1.0f) {
                    mLayoutRoot.setScaleX(mWidthPercent);
                    mLayoutRoot.setScaleY(mWidthPercent);
                    if(mHasCotainer)
                    {
                        float move = screenWidth * (1.0f - mWidthPercent) / 2.0f;
                        mLayoutRoot.setX(-move);
                    }
                }
                ADLog.i("FeedAd", "mLayoutRoot x=" + mLayoutRoot.getX() + " y=" + mLayoutRoot.getY());
                mLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Logging only. It walks the tree recursively and writes positions and sizes under the
     * "FeedAd" tag.
     */
    private void ShowAllChildRect(View vg) {
        if (vg instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vg).getChildCount(); i++) {
                if (((ViewGroup) vg).getChildAt(i) instanceof ViewGroup) {
                    ShowAllChildRect(((ViewGroup) vg).getChildAt(i));
                    ADLog.i("FeedAd", "[" + vg.toString() + "] x=" + vg.getX() + " y=" + vg.getY() + " w=" + vg.getWidth() + " h=" + vg.getHeight());
                } else {
                    ADLog.i("FeedAd", "[" + vg.toString() + "] x=" + vg.getX() + " y=" + vg.getY() + " w=" + vg.getWidth() + " h=" + vg.getHeight());
                }
            }
        } else {
            ADLog.i("FeedAd", "root x=" + vg.getX() + " y=" + vg.getY() + " w=" + vg.getWidth() + " h=" + vg.getHeight());
        }
    }


    /**
     * Adds a GIF border over the whole root at the given size. It starts GONE, and both callers
     * make it visible right after. The fixed id 3 is why the ResourceType lint check is
     * suppressed.
     */
    @SuppressLint("ResourceType")
    private void addFeedAdBorderLight(int width, int height) {
        mFeedAdBorderLight = new GifImageView(mActivity);
        mFeedAdBorderLight.setId(3);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        //设置feed ad light
        mFeedAdBorderLight.setImageResource(R.drawable.native_msg_gif_border);
        mFeedAdBorderLight.setScaleType(ImageView.ScaleType.FIT_XY);
        mFeedAdBorderLight.setVisibility(View.GONE);
        mLayoutRoot.addView(mFeedAdBorderLight, layoutParams);
    }

    /**
     * Builds the holder layout for one ad and wires its dislike, click, show, render and video
     * callbacks, then starts rendering. The view is attached only later, in onRenderSuccess. Any
     * exception is printed, and the possibly null convertView is returned, which showWithPercent
     * treats as a failed show.
     */
    private View getExpressAdView(View convertView, ViewGroup container, @NonNull TTNativeAd ad) {
        ADLog.d("FeedAd", "模板广告渲染开始：" + ad.hashCode());
        try {
            //先缓存view
            ExpressAdViewHolder expressViewHolder = null;
            // showWithPercent always passes null here, so a fresh layout is inflated for each ad.
            // The tag path covers reused views.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.listitem_ad_native_express, container, false);
                expressViewHolder = new ExpressAdViewHolder();
                expressViewHolder.mAdContainerView = convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(expressViewHolder);
            } else {
                expressViewHolder = (ExpressAdViewHolder) convertView.getTag();
            }
            // Only ads that support dislike get the callback. A selection closes the placement,
            // and a cancel reports OnDislike before closing.
            if (ad.hasDislike()) {
                ad.setDislikeCallback(mActivity, new TTDislikeCallback() {
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value) {
                        ADLog.d("FeedAd", "onSelected 点击了取消");
                        closeAd("");
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d("FeedAd", "onCancel 点击了取消");
                        if (mCallBack != null) {
                            mCallBack.OnDislike(PlatformType.PANGLE.value(), 0.0d);
                        }
                        closeAd("");
                    }

                    @Override
                    public void onRefuse() {
                    }
                });
            }
            // Copied into a final local so the anonymous listener below can capture it.
            final ExpressAdViewHolder adViewHolder = expressViewHolder;
            ad.setTTNativeAdListener(new TTNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    ADLog.d("FeedAd", "onAdClick");
                    if (mCallBack != null) {
                        mCallBack.OnClick(PlatformType.PANGLE.value(), 0.0d);
                    }
                }

                @Override
                public void onAdShow() {

                    ADLog.d("FeedAd", "onAdShow");
                    if (mCallBack != null) {
                        mCallBack.OnShow(PlatformType.PANGLE.value(), 0.0d);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    ADLog.d("FeedAd", "模板广告渲染失败" + "   code=" + code + ",msg=" + msg);
                    if (mCallBack != null) {
                        mCallBack.OnShowFailed(PlatformType.PANGLE.value());
                    }

                }

                // The SDK reports the rendered size here. The express view is attached now and the
                // root is sized from it after a short delay.
                public void onRenderSuccess(final float width, final float height) {
                    ADLog.d("FeedAd", "模板广告渲染成功:width=" + width + ",height=" + height);
                    if (adViewHolder.mAdContainerView != null) {
                        final View expressView = ad.getExpressView();

                        int nativeAdWidth = 0;
                        int nativeAdHeight = 0;
                        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT and are passed
                        // through as such. Any other size is scaled to the portrait width keeping
                        // its ratio: 600x400 on a 1080 px screen gives 1080x720.
                        if (width == -1 && height == -2) {
                            nativeAdWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                            nativeAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            nativeAdWidth = Device.getScreenPortraitWidth(mActivity);
                            nativeAdHeight = (int) (nativeAdWidth * height / width);
                        }
                        if (expressView != null) {
                            final ViewGroup.LayoutParams lp = expressView.getLayoutParams();
                            // When the express view carries its own layout params, their width and
                            // height override the computed size.
                            if (lp != null) {
                                ADLog.d("FeedAd", "ExpressView:width=" + lp.width + ",height=" + lp.height);
                                //使用广告的width和height
                                nativeAdWidth = lp.width;
                                nativeAdHeight = lp.height;
                            }
                            // The view is attached only if it has no parent. Otherwise it is
                            // detached from its current parent and not re-added in this pass.
                            if (expressView.getParent() == null) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(nativeAdWidth, nativeAdHeight);
                                adViewHolder.mAdContainerView.removeAllViews();
                                adViewHolder.mAdContainerView.addView(expressView, layoutParams);
                                // The 50 ms delay lets the new child go through layout before the
                                // root is measured and resized.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lp != null) {
                                            ResizeView(lp.width, lp.height);
                                        } else {
                                            ResizeViewWithPercent();
                                        }
                                    }
                                }, 50);

                            } else {
                                //移除已有的view
                                ViewParent parent = expressView.getParent();
                                if (parent instanceof ViewGroup) {
                                    ((ViewGroup) parent).removeView(expressView);
                                }
                            }
                        }
                    }
                }
            });
            ad.setTTVideoListener(new TTVideoListener() {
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

            // Rendering is asynchronous. The result arrives in onRenderSuccess or onRenderFail
            // above.
            ad.render();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Shared setup for showAdWithPercent: it binds the callback, activity and root, shows or loads
     * an ad, and restarts the auto-flush tick. It returns the root so the caller can place it.
     */
    private View getLayout(String codeId, Activity activity, ViewGroup container, int adWidth, boolean showBorderLight, INativeCallBack callBack) {
        // Removes earlier content so the container holds only this placement's ad.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }

        mCallBack = null;
        mCallBack = callBack;
        mCodeId = codeId;
        isClosed = false;
        //是否同一个activity
        boolean isSameActivity = false;
        // Activities are compared by hashCode, so the existing overlay is reused only when the
        // same activity comes back.
        int hash = activity.hashCode();
        if (mActivity != null && hash == mActivity.hashCode()) {
            isSameActivity = true;
        }
        mActivity = activity;
        mShowBorderLight = showBorderLight;
        // A caller container always becomes the root, replacing any earlier overlay reference.
        if (container != null) {
            mLayoutRoot = container;
            if (mLayoutRoot == null) {
                CreateRelativeLayout(activity);
            }
        } else if (!isSameActivity || mLayoutRoot == null) {
            mLayoutRoot = null;
            CreateRelativeLayout(activity);
        }
        final int screenWidth = Device.getScreenPortraitWidth(mActivity);
        ADLog.i("FeedAd", "screenWidth:" + screenWidth);
        // The root is made visible first (closeAd hid it), since showWithPercent needs it so.
        // With an empty queue, a load is started that shows its ad on arrival. Otherwise the head
        // is shown now, and a refill is asked for only if at least 5 s have passed since the last
        // request and the queue is below mQueueSize.
        setFeedContainerVisible(true);
        if (mNativeAdList.size() == 0) {
            loadExpressDrawNativeAd(activity, mCodeId, screenWidth, 0, true);
        } else {
            //第一次显示已加载好的广告
            showWithPercent();
            if (System.currentTimeMillis() - mLastTime >= __intervalTime) {
                if (mNativeAdList.size() < mQueueSize) {
                    loadExpressDrawNativeAd(mActivity, mCodeId, screenWidth, 0, false);
                }
            }
        }
        // Removing pending callbacks first keeps a single tick chain. The first tick runs after
        // one second.
        if (mAutoFlushInterval > 0) {
            mAutoFlushHandler.removeCallbacks(mAutoFlushRunable);
            mAutoFlushHandler.postDelayed(mAutoFlushRunable, 1000);
        }
        return mLayoutRoot;
    }

    /**
     * Requests one express ad sized to the given pixel width. When showByEnd is set, the ad is
     * shown as soon as it is queued.
     */
    private void loadExpressDrawNativeAd(Context activity, String codeId, final int adViewWidth, final int adViewHeight, final boolean showByEnd) {
        // Only one request runs at a time. A call made during a load is dropped, but its showByEnd
        // request passes to the load in flight.
        if (mIsLoading) {
            mShowByEnd |= showByEnd;
            return;
        }
        // The first request's flag replaces any leftover value. Requests dropped while loading can
        // only OR into it.
        mShowByEnd = showByEnd;
        mTTNative = new TTUnifiedNativeAd(activity, codeId);
        TTNativeAdLoadCallback nativeAdLoadCallback = new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> list) {
                // Non-null ads are appended at the end of the queue. A show that was asked for
                // takes the head, which may be an older ad still queued.
                mIsLoading = false;
                ADLog.i("FeedAd", "onNativeAdLoaded");
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        TTNativeAd ad = list.get(i);
                        if (ad != null) {
                            NativeAdInfo nativeAdInfo = new NativeAdInfo(ad);
                            mNativeAdList.add(nativeAdInfo);
                        }
                    }
                    if (mShowByEnd) {
                        showWithPercent();
                        mShowByEnd = false;
                    }
                }

            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                // A failure cancels any pending show and sends the caller one string built from
                // the SDK and third-party codes and messages.
                mIsLoading = false;
                mShowByEnd = false;
                ADLog.i("FeedAd", "onNativeAdLoadFail:" + adError.code + " " + adError.message + " " + adError.thirdSdkErrorCode + " " + adError.thirdSdkErrorMessage);
                if (mCallBack != null) {
                    mCallBack.OnShowFailed(adError.code + adError.message + adError.thirdSdkErrorCode + adError.thirdSdkErrorMessage);
                }
            }
        };
        // A negative height falls back to the width. The value is only logged, with 0 shown as 0.7
        // of the width.
        int height = adViewHeight;
        if (height < 0) {
            height = adViewWidth;
        }
        ADLog.i("FeedAd", "adViewWidth:" + adViewWidth + "  adViewHeight:" + (height == 0 ? (int) (adViewWidth * 0.7f) : height));
        final TTVideoOption videoOption = VideoOptionUtil.getTTVideoOption();

        AdSlot adSlot;
        // Style type 1 with one ad per request. The width is converted from pixels to dp, and
        // height 0 leaves the height to the SDK.
        adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setAdStyleType(1)
                .setImageAdSize(UIUtils.px2dip(activity, adViewWidth), 0)
                .setAdCount(1)
                .build();

        mTTNative.loadAd(adSlot, nativeAdLoadCallback);
        // The request time feeds getLayout's 5 s refill gate.
        mLastTime = System.currentTimeMillis();
        mIsLoading = true;
    }

    public int getFeedAdCount() {
        return 0;
    }

    /**
     * Shows the queue head in the root. It does nothing without an activity, a root or a queued
     * ad, or while the root is hidden.
     */
    private void showWithPercent() {
        if (mActivity == null || mLayoutRoot == null) return;
        if (mNativeAdList.size() <= 0) return;
        if (!IsShow()) return;
        NativeAdInfo nativeAdInfo = mNativeAdList.get(0);
        TTNativeAd ttNativeAd = nativeAdInfo.nativeAd;
        // The ad is removed from the queue before rendering, so each loaded ad is shown at most
        // once even if its render fails.
        nativeAdInfo.showCount += 1;
        mNativeAdList.remove(0);
        if (mLayoutRoot != null) {
            // Clearing the root also removes any border overlay added earlier.
            mLayoutRoot.removeAllViews();
            View convertView = getExpressAdView(null, null, ttNativeAd);
            if (convertView != null) {
                mLayoutRoot.addView(convertView);
            } else {
                ADLog.d("FeedAd", "getExpressAdView == null");
                return;
            }
            setFeedContainerVisible(true);
        }
    }

    /**
     * Adds a transparent overlay filling the activity's content area, only if no root exists, and
     * makes the root visible in either case.
     */
    @SuppressLint("ResourceType")
    public void CreateRelativeLayout(Activity activity) {
        if (activity == null) return;
        if (mLayoutRoot == null) {
            mLayoutRoot = new RelativeLayout(activity);
            mLayoutRoot.setBackgroundColor(Color.parseColor("#00000000"));
            ADLog.i("NativeAd", "addContentView=" + activity + ",mLayoutRoot=" + mLayoutRoot);
            activity.addContentView(mLayoutRoot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        mLayoutRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Drops queued ads at least mAdTimeOut old. The index advances only when nothing was removed,
     * because a removal shifts the next ad into the same slot. An ad loaded 31 minutes ago is
     * removed, and one loaded 29 minutes ago stays.
     */
    void clearTimeOutAd() {
        long time = System.currentTimeMillis();
        int i = 0;
        while (i < mNativeAdList.size()) {
            NativeAdInfo nativeAdInfo = mNativeAdList.get(i);
            ADLog.i("FeedAd", "clearTimeOutAd showCount:" + nativeAdInfo.showCount + " loadedTime:" + nativeAdInfo.loadedTime);
            if (time - nativeAdInfo.loadedTime >= mAdTimeOut) {
                mNativeAdList.remove(i);
                ADLog.i("FeedAd", "remove time out native ad timeout:" + (time - nativeAdInfo.loadedTime));
            } else {
                i++;
            }
        }
    }

    /**
     * Preloads one ad at the portrait screen width without showing it. A null context does
     * nothing.
     */
    public void loadAd(Context context, String codeId) {
        if (context == null) return;
        mCodeId = codeId;
        final int screenWidth = Device.getScreenPortraitWidth((Activity) context);
        ADLog.i("FeedAd", "loadAd: screenWidth:" + screenWidth);
        loadExpressDrawNativeAd(context, codeId, screenWidth, 0, false);
    }

    /**
     * The border overlay follows the root's visibility so it never shows over an empty area.
     */
    public void setFeedContainerVisible(boolean isShow) {
        if (mLayoutRoot == null) return;
        if (isShow) {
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
     * Clears and hides the root but keeps queued ads. The tick then stops at its next load check,
     * after one refill try if the queue is short.
     */
    public void closeAd(String type) {
        mKeyStr = type;
        if (mLayoutRoot != null) {
            mLayoutRoot.removeAllViews();
        }
        setFeedContainerVisible(false);
        if (mCallBack != null) {
            mCallBack.OnClose(PlatformType.PANGLE.value(), mKeyStr);
        }
        // Records the close. getLayout clears it again on the next show.
        isClosed = true;
    }

    /**
     * 百分比显示
     */
    public View showAdWithPercent(Activity context, SizeType sizeType, String adtype, String codeid, ViewGroup vg, final int adWidth, int topPercent, boolean showBorderLight, INativeCallBack callBack) {
        // Converts the size arguments into mWidthPercent and mTopPercent and delegates the rest to
        // getLayout.
        ADLog.i("FeedAd", "showAdWithPercent");
        if (vg != null) {
            mHasCotainer = true;
        }
        this.sizeType = sizeType;
        this.mAdType = adtype;
        switch (sizeType) {
            case Percent:
                ADLog.i("FeedAd", "showAdWithPercent Percent");
                // In Percent mode both values are whole percents: adWidth 80 gives 0.8 scale and
                // topPercent 10 places the root at 0.1 of the height.
                mWidthPercent = adWidth * 0.01f;
                mTopPercent = topPercent * 0.01f;
                break;
            default:
                ADLog.i("FeedAd", "showAdWithPercent default");
                //直接根据传入的宽度来判断
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
                // In other modes adWidth is in pixels and is divided by the real display
                // width, system bars included. For example 720 / 1080 ≈ 0.667.
                mWidthPercent = (adWidth + 0.0f) / (outMetrics.widthPixels + 0.0f);
                break;
        }
        // topPercent is used only in Percent mode. In other modes mTopPercent keeps its previous
        // value.
        return getLayout(codeid, context, vg, adWidth, showBorderLight, callBack);
    }

    private static class AdViewHolder {
        RelativeLayout mLogo;
        ImageView mDislike;
        TextView mTitle;
        TextView mDescription;
        TextView mSource;
        Button mCreativeButton;
        ImageView mIcon;
        TTViewBinder viewBinder;
    }

    /**
     * Caches the frame layout inside the inflated express item. It is stored as the item's tag so
     * a reused view skips findViewById.
     */
    private static class ExpressAdViewHolder {
        FrameLayout mAdContainerView;
    }

    /**
     * Queue entry pairing an ad with its load time. clearTimeOutAd expires entries by that load
     * time.
     */
    class NativeAdInfo {
        public TTNativeAd nativeAd;
        public View rendedView;
        public long loadedTime;
        public long showCount;

        public NativeAdInfo(TTNativeAd ad) {
            nativeAd = ad;
            rendedView = null;
            loadedTime = System.currentTimeMillis();
            showCount = 0;
        }
    }

    /**
     * Self-reposting one-second tick with two jobs. It shows the next queued ad every
     * mAutoFlushInterval while the root is visible and the screen is on, and every
     * mAutoLoadInterval it asks for a refill when the queue is short.
     */
    private Runnable mAutoFlushRunable = new Runnable() {
        @Override
        public void run() {
            ADLog.i("FeedAd", "pangle Auto flush run mNativeAdList.size=" + mNativeAdList.size() + " isShow:" + IsShow() + "  isScreenOn:" + LockScreenReceiver.IsScreenOn());
            // A finished activity ends the chain; getLayout starts it again on the next one.
            if (mActivity.isFinishing()) {
                mAutoFlushHandler.removeCallbacks(this);
                return;
            }
            long time = System.currentTimeMillis();
            // The first tick only stores the time, so the first rotation waits a full 30 s after
            // showing starts.
            if (mLastAutoFlushTime == 0) {
                mLastAutoFlushTime = time;
            }
            if (IsShow() && LockScreenReceiver.IsScreenOn()) {
                // With the 30 s default, an ad shown at 0 s is replaced on the first tick after 30
                // s, provided a queued ad exists.
                if (time > mLastAutoFlushTime + mAutoFlushInterval) {
                    mLastAutoFlushTime = time;
                    if (mNativeAdList.size() > 0) {
                        showWithPercent();
                        ADLog.i("FeedAd", "show nativeAd 0");
                    }
                }
            }
            // This check runs every 15 s by default whether or not the root is visible. Its
            // outcome decides whether the chain keeps running.
            if (time > mLastAutoLoadTime + mAutoLoadInterval) {
                mLastAutoLoadTime = time;
                if (mNativeAdList.size() < mQueueSize) {
                    final int screenWidth = Device.getScreenPortraitWidth(mActivity);
                    loadExpressDrawNativeAd(mActivity, mCodeId, screenWidth, 0, false);
                    ADLog.i("FeedAd", "Auto load");
                    // A hidden root gets this one refill try, so failing loads do not keep the
                    // chain alive. getLayout restarts it.
                    if (IsShow() == false) {
                        mAutoFlushHandler.removeCallbacks(this);
                        return;
                    }
                }
                else {
                    // With a full queue the chain stops on a load tick while the screen is off or
                    // the root is hidden. getLayout restarts it.
                    if (!LockScreenReceiver.IsScreenOn() || IsShow()==false) {//没显示不再刷新
                        ADLog.i("FeedAd", "removeCallbacks");
                        mAutoFlushHandler.removeCallbacks(this);
                        return;
                    }
                }
            }
            // Reposting only at the end lets each early return above end the chain.
            mAutoFlushHandler.postDelayed(this, 1000);
        }
    };
}
