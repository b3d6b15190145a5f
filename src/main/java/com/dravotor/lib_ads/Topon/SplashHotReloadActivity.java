/*
 * Shows a full-screen portrait splash ad for the placement id passed in the intent. The activity
 * finishes when the ad is dismissed, when retries run out, or when a 40-second timer fires.
 * onCreate reads the intent extras and calls InitAd, which builds the ATSplashAd once and either
 * shows a ready ad or starts a load. While loading, HandlerMsg message 1002 drives ShowProgress,
 * which advances a percentage and reschedules itself. The listener callbacks steer it through
 * shared fields: onNoAdError arms mNeedRetry so a later tick reruns InitAd, and onAdLoaded pushes
 * the bar to 100, which clears every pending message.
 */
package com.dravotor.lib_ads.Topon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTATRequestInfo;
import com.anythink.network.ks.KSATRequestInfo;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.dravotor.lib_ads.IAdStatisticsCallback;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.SplashListen;
import com.dravotor.lib_ads.statistics.AdStatisticsApi;
import com.dravotor.lib_ads.utils.ADLog;

import java.util.HashMap;
import java.util.Map;

public class SplashHotReloadActivity extends FragmentActivity implements ATSplashAdListener {

    private FrameLayout mContainer;
    private String mToponAdId;
    private String mToponAdType;
    /**
     * Passed to the ATSplashAd constructor as a timeout in milliseconds; it is separate from the
     * 40-second message-1000 timer set in onCreate.
     */
    private int mTimeOut = 8000;
    /**
     * Remaining retries: the first seven onNoAdError calls schedule a reload, and the eighth
     * reports the error and finishes.
     */
    private int mRetry = 7;
    /**
     * Set by onNoAdError and cleared by ShowProgress on the next tick with an even percent, which
     * then posts CReload.
     */
    private boolean mNeedRetry = false;
    /**
     * Optional fallback network (GDT, TT or KS) and its ids from the intent; every retry through
     * CReload reuses them unchanged, and mSrcId is only logged.
     */
    String mFirstAdType = "";
    String mFirstAppId = "";
    String mFirstAdId = "";
    String mSrcId = "";
    ViewGroup.LayoutParams mLayoutParams;//广告容器控件的参数
    private ATSplashAd mSplashAd;
    boolean mClickConfirm = true;//点击二次确认

    private final int DEF_DELAY = 200;//进度条递增速度
    /**
     * Interval between progress ticks; it starts at 200 ms and grows by 200 ms per retry, so after
     * three retries the bar advances once every 800 ms.
     */
    private int progressDelay = DEF_DELAY;
    public PopupWindow popupWindow;
    public RelativeLayout progressLayout;
    private boolean isShowLoading;//是否显示加载
    public TextView txtProgress;
    public ProgressBar mProgressBar;
    private FrameLayout frameLayout;
    private Activity activity;
    public View appLogoView;
    /**
     * Last value shown by ShowProgress; it starts at 0, so the first tick displays 1%.
     */
    public int percent;
    /**
     * Guards jumpToMainActivity so finish runs once even if dismiss, final error and timeout all
     * arrive.
     */
    boolean hasHandleJump = false;

    /**
     * Carries the 1002 tick and the 1000 timeout; jumpToMainActivity and a 100% ShowProgress clear
     * both with removeCallbacksAndMessages(null).
     */
    public final HandlerMsg mHandlerMsg = new HandlerMsg();
    /**
     * Static main-thread handler for the 80 ms CReload and CHideProgress posts; clearing
     * mHandlerMsg does not remove these, which is why both runnables first check isFinishing and
     * isDestroyed.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADLog.i("SplashHotReloadActivity onCreate");
        setContentView(R.layout.activity_splash_kuaichuan);

        activity = this;
        frameLayout = findViewById(R.id.fl);
        txtProgress = findViewById(R.id.progressTv);
        mProgressBar = findViewById(R.id.progress);
        progressLayout = findViewById(R.id.progressLay);
        appLogoView = findViewById(R.id.appLogo);
        ImageView bottomIcon = findViewById(R.id.bottomIcon);

        Intent intent = getIntent();
        mToponAdId = intent.getStringExtra("adId");
        mToponAdType = intent.getStringExtra("adType");

        mFirstAdType = intent.getStringExtra("f_type");
        mFirstAppId = intent.getStringExtra("f_appid");
        mFirstAdId = intent.getStringExtra("f_adid");
        mSrcId = intent.getStringExtra("f_srcid");

        mClickConfirm = intent.getBooleanExtra("click_confirm", true);
        isShowLoading = intent.getBooleanExtra("show_loading", false);
        progressLayout.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);

        // The -1 default means no icon, so the logo and the progress bar both stay hidden even
        // when show_loading is true.
        int imgResId = intent.getIntExtra("bottomIcon", -1);
        if (imgResId >= 0) {
            bottomIcon.setImageResource(imgResId);
            appLogoView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
        } else {
            appLogoView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }

        //初始化容器控件
        mContainer = findViewById(R.id.fl);
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        ADLog.i("SplashHotReloadActivity ORIENTATION_PORTRAIT");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Sizes the container to the full display in pixels; InitAd sends these values as
        // key_width and key_height, so they must be set before it runs.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        mLayoutParams = layoutParams;

        ADLog.i("SplashHotReloadActivity mLayoutParams.width=" + mLayoutParams.width + ",mLayoutParams.height=" + mLayoutParams.height);

        // Ticks and the timeout start only when a load was requested; an ad that is already ready
        // is shown at once and needs neither.
        if (!InitAd(mFirstAdType, mFirstAppId, mFirstAdId, mSrcId)) {
            mHandlerMsg.sendEmptyMessageDelayed(1002, progressDelay);
            mHandlerMsg.sendEmptyMessageDelayed(1000, 40 * 1000);//超时时间
        }
    }

    public void jumpToMainActivity() {
        // Pending ticks and the timeout are dropped before finishing, so no later message acts on
        // a closing activity.
        mHandlerMsg.removeCallbacksAndMessages(null);

        if (!hasHandleJump) {
            hasHandleJump = true;
            finish();
        }
    }

    /**
     * Returns true when a ready ad was shown and false when a load was started; onCreate uses this
     * to decide whether to start ticks and the timeout.
     */
    private boolean InitAd(String fAdType, String fAppId, String fAdId, String srcId) {
        ADLog.i("SplashHotReloadActivity firstAdType:" + fAdType + " firstAppId:" + fAppId + " firstAdId:" + fAdId + " SrcId:" + srcId);
        ATMediationRequestInfo request = null;

        // A missing or unknown "f_type" leaves request null.
        switch (fAdType == null ? "" : fAdType) {
            case "GDT":
                request = new GDTATRequestInfo(fAppId, fAdId);
                break;
            case "TT":
                request = new TTATRequestInfo(fAppId, fAdId, true);
                break;
            case "KS":
                request = new KSATRequestInfo(fAppId, fAdId);
                break;
        }

        // Built only on the first call; retries reuse the same object and local extras and only
        // check readiness or call loadAd again.
        if (mSplashAd == null) {
            mSplashAd = new ATSplashAd(this, mToponAdId, request, this, mTimeOut);
            Map<String, Object> sizeMap = new HashMap<>();
            sizeMap.put("key_width", mLayoutParams.width);
            sizeMap.put("key_height", mLayoutParams.height);
            //点击二次确认
            if (mClickConfirm)
                sizeMap.put("ad_click_confirm_status", true);

            mSplashAd.setLocalExtra(sizeMap);
        }
        if (mSplashAd.isAdReady()) {
            ADLog.i("SplashHotReloadActivity SplashAd is ready to show." + "mSplashAd=" + mSplashAd);
            // ShowProgress turns 99 into 100, which hides the bar and removes the tick and timeout
            // messages.
            ShowProgress(99);
            mSplashAd.show(this, mContainer);
            appLogoView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            return true;
        } else {
            ADLog.i("SplashHotReloadActivity SplashAd isn't ready to show, start to request." + "mSplashAd=" + mSplashAd);
            mSplashAd.loadAd();
            return false;
        }
    }

    @Override
    public void onAdLoaded(boolean isTimeOut) {
        ADLog.i("SplashHotReloadActivity onAdLoaded");
        // As in the ready path of InitAd, reaching 100 here also removes the 40-second timeout, so
        // that timer cannot close the activity while the ad is showing.
        ShowProgress(99);
        mSplashAd.show(this, mContainer);
        appLogoView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        SplashListen.GetInstance().onSplashAdLoaded();
    }


    @Override
    public void onAdLoadTimeout() {
    }


    @Override
    public void onNoAdError(AdError adError) {
        ADLog.i("SplashHotReloadActivity onNoAdError:" + adError.getCode() + " " + adError.getDesc() + " platform:" + adError.getPlatformCode() + " " + adError.getPlatformMSG());
        ADLog.i("SplashHotReloadActivity this.mRetry:" + this.mRetry);
        // The reload is not run here: the flag waits for ShowProgress, and the larger
        // progressDelay slows the ticks while retrying.
        if (this.mRetry > 0) {
            mNeedRetry = true;
            this.mRetry -= 1;//重试次数
            progressDelay += 200;//延期200毫秒
        } else {
            // Out of retries: SplashListen receives the code and description joined as "code:desc"
            // before the activity finishes.
            SplashListen.GetInstance().onSplashNoAdError(adError.getCode() + ":" + adError.getDesc());
            jumpToMainActivity();
        }
    }


    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        // Show, click and dismiss each go to AdStatisticsApi with the splash type and to
        // SplashListen with the ad's eCPM.
        AdStatisticsApi.callbackToponAdShowStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, atAdInfo);
        ADLog.d("SplashHotReloadActivity onAdShow " + "firm=" + atAdInfo.getNetworkFirmId() + ",AdsourceId=" + atAdInfo.getAdsourceId() + ",getNetworkPlacementId=" + atAdInfo.getNetworkPlacementId());

        SplashListen.GetInstance().onSplashAdShow(atAdInfo.getEcpm());
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        AdStatisticsApi.callbackToponAdClickStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, atAdInfo);

        SplashListen.GetInstance().onSplashAdClick(atAdInfo.getEcpm());
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd) {
        ADLog.i("SplashHotReloadActivity onAdDismiss " + "firm=" + entity.getNetworkFirmId() + ",AdsourceId=" + entity.getAdsourceId() + ",getNetworkPlacementId=" + entity.getNetworkPlacementId());
        AdStatisticsApi.callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, entity);

        SplashListen.GetInstance().onSplashAdDismiss(entity.getEcpm());

        // After dismissal, the manager's SplashAd for the same placement id, if it has one, starts
        // a new load before this activity finishes.
        SplashAd splashAd = Topon_AdManager.GetInstance().getSplashAd(mToponAdId);
        if (splashAd != null) {
            splashAd.loadAd();
        }

        jumpToMainActivity();
    }

    /**
     * Empty and without a super call, so the back key cannot leave the splash; it closes only
     * through jumpToMainActivity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSplashAd != null) {
            mSplashAd.onDestory();
        }
    }

    /**
     * 显示进度条
     */
    public final void ShowProgress(int percent) {
        // Sets percent to the argument plus one, so each caller passes the last value and the bar
        // moves up by one; 99 acts as the completion value.
        if (isFinishing() || isDestroyed() || txtProgress == null || mProgressBar == null || progressLayout == null) {
            return;
        }
        this.percent = percent + 1;
        ADLog.d("SplashHotReloadActivity updateProgress = " + this.percent);
        // At 100 the chain ends: the bar is hidden 80 ms later, and both the next tick and the
        // timeout are removed.
        if (this.percent >= 100) {
            txtProgress.setText("加载中..." + this.percent + "%");
            mProgressBar.setProgress(this.percent);
            mHandler.postDelayed(new CHideProgress(), 80);
            mHandlerMsg.removeCallbacksAndMessages(null);
            return;//到达100%时，停止累加
        }

        // A retry runs only on an even percent, so it waits at most one tick; during the hold at
        // 98 every tick is even.
        if (mNeedRetry && ((this.percent % 2) == 0)) {
            mNeedRetry = false;
            mHandler.postDelayed(new CReload(), 80);
        }

        // Each tick shows the bar only where onCreate did: "show_loading" set and a bottom icon.
        if (isShowLoading && appLogoView.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        this.txtProgress.setText("加载中" + this.percent + "%");
        this.mProgressBar.setProgress(this.percent);
        // Each tick schedules the next one. Only reaching 100 (the ad loaded) or
        // jumpToMainActivity ends the chain.
        mHandlerMsg.sendEmptyMessageDelayed(1002, progressDelay);
    }

    /**
     * Reruns InitAd with the stored fallback values 80 ms after a tick picks up a retry; it does
     * nothing once the activity is closing.
     */
    public class CReload implements Runnable {
        public CReload() {
        }

        public void run() {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            InitAd(mFirstAdType, mFirstAppId, mFirstAdId, mSrcId);
        }
    }

    /**
     * Hides the progress layout 80 ms after it reaches 100%, unless the activity is closing.
     */
    public class CHideProgress implements Runnable {
        public CHideProgress() {
        }

        public void run() {
            if (isFinishing() || isDestroyed() || progressLayout == null) {
                return;
            }
            ADLog.d("SplashHotReloadActivity 隐藏进度条");
            progressLayout.setVisibility(View.GONE);
        }
    }

    public class HandlerMsg extends Handler {
        public HandlerMsg() {
        }

        public void handleMessage(Message msg) {
            ADLog.d("SplashHotReloadActivity handleMsg msg.what = " + msg.what);
            if (msg.what == 1002) {
                // A tick never completes the bar: it holds at 98 (even, so a pending retry still
                // runs) and the timeout stays until the ad is loaded.
                ShowProgress(Math.min(SplashHotReloadActivity.this.percent, 97));
            } else if (msg.what == 1000) {
                ADLog.d("SplashActivity 已超时，跳到主页面");
                // Message 1000 is the 40-second timer from onCreate; it finishes without reporting
                // anything to SplashListen.
                jumpToMainActivity();
            }
        }
    }
}
