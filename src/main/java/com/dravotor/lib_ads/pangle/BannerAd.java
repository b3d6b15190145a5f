/*
 * Shows a banner from the com.bytedance.msdk mediation API (TTBannerViewAd), either inside a
 * ViewGroup the caller passes in or inside a transparent FrameLayout laid over the activity's
 * content. The banner is sized from a percentage of the screen width and a width/height ratio.
 * showAd and preloadAd record the percentages and build or reuse the container, then
 * initBannerView supplies the banner, loadAd starts a load, and ResizeView scales and places the
 * overlay. The class is its own TTAdBannerListener, so show, click and close events reach the
 * IBannerCallBack, while closeAd sets isClosed so that a load still in flight from showAd does not
 * attach its view. mActivity must be set by preloadAd or showAd before the screen-measuring
 * methods run, because they dereference it.
 */
package com.dravotor.lib_ads.pangle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.dravotor.lib_ads.IBannerCallBack;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.utils.ADLog;
import com.dravotor.lib_ads.utils.Utils;

public class BannerAd implements TTAdBannerListener {

    private Activity mActivity;
    private IBannerCallBack mCallBack;
    private TTBannerViewAd mBannerView;
    private Context mContext;
    /**
     * Default slot with banner size 1; showAd builds an identical slot again on each call.
     */
    AdSlot mAdSlot = new AdSlot.Builder()
            .setBannerSize(1)
            .build();
    private String mKeyStr;
    private String mAdType;
    private String mCodeId;
    private long mLastTime;
    private final long __intervalTime = 1000;

    private ViewGroup mExpressContainer;
    private float mWh_ratio;
    /**
     * Vertical placement as a fraction of the real screen height. -1 pins the overlay to the
     * bottom, 0 pins it to the top, and any other value is multiplied by the height to give the
     * overlay's Y.
     */
    private float mHeightPercent = -1.0f;
    /**
     * Fraction of the real screen width the overlay spans after scaling. For example, 80 passed in
     * becomes 0.8.
     */
    private float mWidthPercent  = 1.0f;
    /**
     * Set by closeAd and cleared by showAd. While it is true, showAd's load callback returns
     * before attaching the view.
     */
    private boolean isClosed;
    /**
     * True when mExpressContainer is the caller's ViewGroup rather than our overlay, so the next
     * overlay call must not reuse it.
     */
    private boolean mHasContainer;
    /**
     * mLayoutWidth and mLayoutHeight are the ad view's pixel size computed in showAd. They are
     * applied only when that load succeeds.
     */
    private int mLayoutWidth;
    private int mLayoutHeight;

    /**
     * Only overlays are positioned here. showAd passes enalbed as false when the caller gave its
     * own container, and that layout is left alone.
     */
    private void ResizeView(final View adView, final float wh_ratio, final float widthPercent, final float heightPercent, final boolean enalbed)
    {
        ADLog.i("banner","ResizeView widthPercent:" + widthPercent + "   topPercent:" + heightPercent);
        if (mExpressContainer == null)
            return;

        if(!enalbed)
            return;

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        // Real metrics cover the whole physical display, navigation bar included, so percentages
        // are taken of the full screen.
        wm.getDefaultDisplay().getRealMetrics(dm);

        final int width = dm.widthPixels;

        final int height = dm.heightPixels;

        Rect rect = new Rect();
        View decorView = mActivity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int visibleHeight = rect.height();

        // The cast assumes the container sits in a FrameLayout. addContentView puts the overlay
        // there.
        final  FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mExpressContainer.getLayoutParams();
        lp.gravity = Gravity.NO_GRAVITY;

        int s = getNavigationBarHeight();
        int h = getStatusBarHeight();

        Utils.i("bbbb h="+String.valueOf(s) + " topPercent="+ String.valueOf(heightPercent));

        //初始坐标
        boolean bottom = (heightPercent == -1);
        if (bottom)
        {
            lp.gravity = Gravity.BOTTOM;
            ADLog.i("banner","Gravity.BOTTOM;");
        }
        else if (heightPercent == 0.0f)
        {
            lp.gravity = Gravity.TOP;
            ADLog.i("banner","Gravity.TOP");
        }


        mExpressContainer.setLayoutParams(lp);

        final Handler handler = new Handler();
        // Waits 50 ms, then hooks the next layout pass so that the scale and position are applied
        // after the container has been laid out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // View初始化  . X坐标,Y坐标
                mExpressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int containerHeight = height;
                        int containerWidth = (int)(width * widthPercent);

                        ADLog.i("banner","mExpressContainer width:" + containerWidth + "/height:" + containerHeight + " dm:" + dm.density);
                        ADLog.i("banner","adView width:" + adView.getWidth() + "/height:" + adView.getHeight());

                        // 以320dp宽为基准按比例缩放
                        float k = containerWidth / dm.density / 320.0f;

                        // Pivot (0,0) makes the scale grow from the top-left corner, so setX and
                        // setY below give the scaled view's visible origin.
                        mExpressContainer.setPivotX(0);
                        mExpressContainer.setPivotY(0);
                        mExpressContainer.setScaleX(k);
                        mExpressContainer.setScaleY(k);

                        // Centers the scaled overlay horizontally. With the same numbers, (1080 ×
                        // 0.2) / 2 = 108 px from the left.
                        float offsetX =(float)width * (1 - widthPercent) / 2.0f;

                        mExpressContainer.setX(offsetX);


                        if (lp.gravity == Gravity.NO_GRAVITY)
                        {
                            // For example, a heightPercent of 0.5 on a 2340 px tall display puts
                            // the top edge at 1170.
                            mExpressContainer.setY(height * heightPercent);
                            ADLog.i("banner","mExpressContainer.setY:" + height * heightPercent);
                        }

                        // The listener removes itself after one pass, so later layouts do not
                        // rescale the container again.
                        mExpressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }, 50 );

    }

    private void hideNavigarionBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            // On KitKat and later, the immersive flags hide both the status bar and the navigation
            // bar and let the content lay out beneath them.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);

        }
    }

    /**
     * The banner view is created once per activity. Later calls on the same activity update
     * mCodeId but keep the existing view. The context must be an Activity because of the cast.
     */
    private void initBannerView(Context context, String mCodeId) {
        this.mCodeId = mCodeId;
        if (mBannerView == null || mBannerView.getBannerView().getContext() != context) {
            mBannerView = new TTBannerViewAd((Activity) context, this.mCodeId);
            //设置轮播时间
            mBannerView.setRefreshTime(30);
            mBannerView.setAllowShowCloseBtn(true);
            // Routes the banner's show, click and close events to the listener methods below,
            // which forward them to mCallBack.
            mBannerView.setTTAdBannerListener(this);
        }
    }


    @SuppressLint("ResourceType")
    public void CreateRelativeLayout(Activity activity, float wh_ratio)
    {
        if (activity == null)
            return;

        // Replaces the mExpressContainer reference with a new overlay. The caller is responsible
        // for clearing any previous one first.
        mExpressContainer = new FrameLayout(activity);

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;


        // The overlay wraps its content and is centered until ResizeView changes its gravity,
        // scale and position.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        mExpressContainer.setBackgroundColor(Color.parseColor("#00000000"));

        activity.addContentView(mExpressContainer, params);
    }

    /**
     * desc：关闭/显示Banner广告<p>
     * param：<p>
     */
    public void HideAd(boolean isHide) {
        // HideAd(true) sets the container to GONE, and HideAd(false) makes it visible. This is the
        // way to show a banner that preloadAd attached hidden.
        setFeedContainerVisible(!isHide);
    }

    public boolean checkHasNavigationBar(){
        //判断是否存在导航栏
        boolean hasNavigationBar;

        WindowManager windowManager =mActivity.getWindowManager();
        //创建一个显示器对象

        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealMetrics(realDisplayMetrics);
        }

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // The app's display metrics exclude system decorations, so a larger real size in either
        // dimension is read as a navigation bar. For example, real 1080x2340 against app 1080x2214
        // gives true. Below JELLY_BEAN_MR1 the real metrics stay zero, so the result is false.
        hasNavigationBar = (realWidth > displayWidth) || (realHeight > displayHeight);

        return hasNavigationBar;
    }

    public void closeAd(String keyStr)
    {
        // The key is kept so that onAdClosed, which has no key of its own, can report the most
        // recent one.
        this.mKeyStr = keyStr;
        if (mExpressContainer != null)
            mExpressContainer.removeAllViews();

        if (mCallBack != null)
            mCallBack.OnClose(PlatformType.PANGLE.value(), mKeyStr,0.0);

        // Setting the flag last still blocks showAd's pending onAdLoaded, which runs later on a
        // callback.
        isClosed = true;
    }


    public int getNavigationBarHeight()
    {
        Resources resources = mActivity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        //获取NavigationBar的高度
        int height = 0;
        // Returns 0 when the platform resource is missing or when checkHasNavigationBar sees no
        // bar, even though the dimension exists.
        if (resourceId > 0 && checkHasNavigationBar())
            height = resources.getDimensionPixelSize(resourceId);

        return height;
    }
    /**
     * 返回statusBar高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // System resources are used, so the value is the platform default rather than anything the
        // activity's theme supplies.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }
    /**
     * statusBar是否显示
     */
    public boolean isStatusBarShown() {
        int systemUiVisibility = mActivity.getWindow().getAttributes().flags;
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // True unless the window carries FLAG_FULLSCREEN. Flags set through system UI visibility,
        // as hideNavigarionBar does, are not seen here.
        return (systemUiVisibility & flag) != flag;
    }

    @Override
    public void onAdClicked() {
        ADLog.i("banner","onBannerClicked");
        if (mCallBack!=null)
        {
            mCallBack.OnClick(PlatformType.PANGLE.value(),0);
        }
    }

    @Override
    public void onAdLeftApplication() {
        ADLog.i("banner","onAdLeftApplication");

    }
    @Override
    public void onAdOpened() {
        ADLog.i("banner","onAdOpened");

    }

    @Override
    public void onAdClosed() {
        ADLog.i("banner","onBannerClose");
        // A close from the banner's own close button goes through the same path as a caller's
        // closeAd.
        closeAd(mKeyStr);
    }

    @Override
    public void onAdShow() {
        ADLog.i("banner","onBannerShow");
        if (mCallBack!=null)
        {
            mCallBack.OnShow(PlatformType.PANGLE.value(),0);
        }
    }


    public void preloadAd(Context context, String mCodeId, int widthPercent, int heightPercent, float wh_ratio)
    {
        this.initBannerView(context, mCodeId);

        // Runs only when no container exists yet. After an overlay or caller container has been
        // made, this call only refreshes the banner view and starts no load.
        if (mExpressContainer == null) {
            mActivity = (Activity)context;

            mWh_ratio = wh_ratio;
            // Percentages come in as whole numbers, with -1 meaning bottom. For example, 30
            // becomes 0.3.
            if (heightPercent == -1)
                mHeightPercent = -1;
            else
                mHeightPercent = heightPercent * 0.01f;

            mWidthPercent = widthPercent * 0.01f;

            CreateRelativeLayout(mActivity, wh_ratio);

            //当前真实像素
            int mAppWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080 px wide screen at 80% gives 864 px, and a ratio of 6.4 gives a
            // height of 135 px.
            final int width = (int)(mAppWidth * widthPercent * 0.01f);

            final View adView = mBannerView.getBannerView();
            ADLog.i("banner" ,"getBannerView width:" + adView.getMeasuredWidth() + "/height:" + adView.getMeasuredHeight());
            // Unlike showAd, the view is attached before loading, and the shared callBack only
            // logs a successful load.
            mExpressContainer.addView(adView, new FrameLayout.LayoutParams(width, (int)(width /wh_ratio), Gravity.BOTTOM));
            mExpressContainer.bringToFront();
            mBannerView.loadAd(mAdSlot , callBack);

            ResizeView(adView, wh_ratio, mWidthPercent, mHeightPercent, true);

            // Stays hidden until HideAd(false) or setFeedContainerVisible(true) is called.
            setFeedContainerVisible(false);
        }
    }

    public void preloadAdNoShow(Context context, String mCodeId, int widthPercent, int heightPercent, float wh_ratio)
    {
        this.initBannerView(context, mCodeId);
        // Only starts a load. No view is attached and nothing is positioned, and failures go to
        // whichever mCallBack is current.
        mBannerView.loadAd(mAdSlot , callBack);
    }

    public void setFeedContainerVisible(boolean enalbed)
    {
        if (mExpressContainer == null)
            return;

        if(enalbed)
            mExpressContainer.setVisibility(View.VISIBLE);
        else
            mExpressContainer.setVisibility(View.GONE);
    }

    public int getFeedAdCount()
    {
        return 0;
    }

    public View showAd(String adType, String codeId, Activity activity, ViewGroup container, int widthPercent, int heightPercent, float wh_ratio, IBannerCallBack feedCallback)
    {
        // Any earlier content is removed from the caller's container before the banner is placed
        // there.
        if (container != null && container.getChildCount() > 0)
        {
            container.removeAllViews();
        }

        ADLog.d("BannerAd", "" + wh_ratio);

        if (wh_ratio == 1.2f)
        {
        }
        else if ((wh_ratio == 3.2f))
        {
        }
        else if (wh_ratio == 6.4f)
        {
            //横版:6.4:1
        }

        mLayoutWidth = activity.getResources().getDisplayMetrics().widthPixels;

        mLayoutWidth = (int)(mLayoutWidth * widthPercent * 0.01f);

        // Example: 1080 px at 50% gives 540, and a ratio of 3.2 gives (int)168.75 = 168.
        mLayoutHeight = (int)(mLayoutWidth / wh_ratio);

        mAdSlot = new AdSlot.Builder()
                .setBannerSize(1)
                .build();

        mCallBack = null;
        mCallBack = feedCallback;
        mCodeId = codeId;
        mAdType = adType;
        // Clears a close from an earlier show so that this load is allowed to attach.
        isClosed = false;

        boolean sameActivity = false;

        // The activity is compared by hashCode. An overlay left on a different activity, or a
        // caller's container from an earlier call, is cleared and rebuilt on the new one.
        int hascode1 = activity.hashCode();
        if (mActivity != null) {
            int hascode2 = mActivity.hashCode();
            sameActivity = (hascode1 == hascode2);
        }

        if (container != null)
        {
            // The old overlay is emptied but stays in the activity's layout, and from here on the
            // caller's container is used.
            if (mExpressContainer != null)
                mExpressContainer.removeAllViews();

            mExpressContainer = container;
        }
        else
        {
            // Discards the old container when it belongs to another activity or was a caller's
            // container. Otherwise the existing overlay on this activity is reused.
            if ((!sameActivity || mHasContainer) && (mExpressContainer != null) )
            {
                mExpressContainer.removeAllViews();
                mExpressContainer = null;
            }

            if (mExpressContainer == null)
                CreateRelativeLayout(activity, wh_ratio);
        }
        mHasContainer = (container != null);

        mActivity = activity;

        mWh_ratio = wh_ratio;
        if (heightPercent == -1)
            mHeightPercent = -1;
        else
            mHeightPercent = heightPercent * 0.01f;

        mWidthPercent = widthPercent * 0.01f;

        this.initBannerView(activity, mCodeId);
        // This callback belongs to this call only. The view is added, positioned (overlay only)
        // and made visible once loading succeeds, unless closeAd came first. A failure goes to
        // the caller's OnShowFailed.
        mBannerView.loadAd(mAdSlot ,new TTAdBannerLoadCallBack(){
            @Override
            public void onAdLoaded() {
                if (isClosed)
                    return;
                //当前真实像素
                int mAppWidth = activity.getResources().getDisplayMetrics().widthPixels;
                final View adView = mBannerView.getBannerView();
                ADLog.i("banner","getBannerView width:" + adView.getMeasuredWidth() + "/height:" + adView.getMeasuredHeight());
                // The banner view can still be attached from an earlier show, and addView would
                // throw if it had a parent, so it is detached first.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                // Top gravity inside the container. For overlays, where the container sits on
                // screen is decided by ResizeView.
                mExpressContainer.addView(adView, new FrameLayout.LayoutParams(mLayoutWidth, mLayoutHeight, Gravity.TOP));
                mExpressContainer.bringToFront();
                ResizeView(adView, wh_ratio, mWidthPercent, mHeightPercent, container == null);

                setFeedContainerVisible(true);
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                callBack.onAdFailedToLoad(adError);
            }
        });

        // Returns at once, before loading finishes. The ad view appears in this container later,
        // inside onAdLoaded.
        return mExpressContainer;
    }



    /**
     * Shared by the preload paths (showAd forwards its failures here too). On success it only
     * logs; failures are forwarded to mCallBack.
     */
    TTAdBannerLoadCallBack callBack = new TTAdBannerLoadCallBack(){

        /**
         * 广告加载成功回调
         */
        @Override
        public void onAdLoaded() {
            ADLog.i("banner","onAdLoaded");
        }

        /**
         * 广告加载失败回调
         * @param error 错误信息
         */
        @Override
        public void onAdFailedToLoad(AdError error) {

            ADLog.i("banner","onBannerFailed");
            if (mCallBack!=null)
            {
                // The text joins code, message, third-party code and third-party message with no
                // separators between them.
                mCallBack.OnShowFailed(PlatformType.PANGLE.value(),error.code+error.message+error.thirdSdkErrorCode+error.thirdSdkErrorMessage);
            }
        }
    };
}
