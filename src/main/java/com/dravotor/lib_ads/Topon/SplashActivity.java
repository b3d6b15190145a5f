/*
 * Shows a splash ad through the ATSplashAd SDK inside a full-screen portrait container, with a
 * percentage bar that advances while the ad loads. onCreate reads ad ids and display options from
 * the Intent, sizes the container to the display, and calls InitAd, which either shows a ready ad
 * or starts a load. While the load runs, HandlerMsg drives ShowProgress ticks and a 40-second
 * timeout. The SDK callbacks on this listener then show the ad, schedule retries after errors, or
 * close the screen. The timeout, the final error and the ad's dismissal all close the screen
 * through jumpToMainActivity, which clears pending messages and finishes the activity only once.
 */
package com.dravotor.lib_ads.Topon;

import android.app.Activity;
import android.content.Context;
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
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTATRequestInfo;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.network.ks.KSATRequestInfo;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.dravotor.lib_ads.Dialog.DownloadApkConfirmDialogWebView;
import com.dravotor.lib_ads.IAdStatisticsCallback;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.SplashListen;
import com.dravotor.lib_ads.statistics.AdStatisticsApi;
import com.dravotor.lib_ads.utils.ADLog;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends FragmentActivity implements ATSplashExListener {
    private String Tag = "wj_smo";
    private FrameLayout mContainer;
    private String mToponAdId;
    private boolean mAdCallBack = false;
    /**
     * Load timeout in milliseconds handed to the ATSplashAd constructor; it is separate from the
     * 40000 ms screen timeout posted in onCreate.
     */
    private int mTimeOut = 8000;
    private ATSplashAd mSplashAd;
    private String mToponAdType;
    /**
     * Number of further loads allowed after a no-ad error. Each error while this is above zero
     * uses one, so the SDK load runs at most eight times (the first plus seven retries) before the
     * screen gives up.
     */
    private int mRetry = 7;
    /**
     * Set by onNoAdError and used up by the next ShowProgress call whose percent is even, which
     * posts CReload; retries are therefore paced by the progress ticks.
     */
    private boolean mNeedRetry = false;
    private FrameLayout fl;
    /**
     * Container size, filled with display pixels in onCreate before InitAd reads it for the
     * key_width and key_height extras.
     */
    ViewGroup.LayoutParams mLayoutParams;
    /**
     * First-network type and ids from the Intent, kept so that CReload can call InitAd again with
     * the same arguments.
     */
    String mFirstAdType = "";
    String mFirstAppId = "";
    String mFirstAdId = "";
    String mSrcId = "";
    boolean mClickConfirm = true;
    /**
     * Static and bound to the main looper, so posted CReload and CHideProgress runnables can
     * outlive this instance; each of them checks isFinishing and isDestroyed before it touches
     * views.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    public PopupWindow popupWindow;
    public View appLogoView;
    public RelativeLayout progressLayout;
    public ProgressBar mProgressBar;//进度条
    public TextView txtProgress;//进度条文字
    /**
     * Last value shown on the bar. ShowProgress sets it to its argument plus one, and the tick
     * handler reads it back.
     */
    public int percent = 0;
    private Activity activity;
    private final int DEF_DELAY = 200;
    /**
     * Starts at DEF_DELAY and grows by DEF_DELAY with each retry, so after all seven retries the
     * ticks come every 1600 ms.
     */
    private int progressDelay = DEF_DELAY;
    private boolean isShowLoading = false;
    /**
     * Lets the timeout, the dismissal and the final error each call jumpToMainActivity while
     * finish runs only once.
     */
    boolean hasHandleJump = false;

    /**
     * Returns true when the ad was shown right away, false when a load was started. The caller
     * relies on this to decide whether to start the ticker and the timeout. A missing firstAdType
     * counts as an unlisted one.
     */
    private boolean InitAd(String firstAdType, String firstAppId, String firstAdId, String SrcId) {
        ADLog.i("SplashActivity firstAdType:" + firstAdType + " firstAppId:" + firstAppId + " firstAdId:" + firstAdId + " SrcId:" + SrcId + " mToponAdId:" + mToponAdId);
        ATMediationRequestInfo requestInfo = null;
        // TT, GDT and KS build a network-specific request info from the app and ad ids; any other
        // type leaves requestInfo null, and it is passed to the constructor that way.
        switch (firstAdType == null ? "" : firstAdType) {
            case "TT":
                requestInfo = new TTATRequestInfo(firstAppId, firstAdId, false);
                break;
            case "GDT":
                requestInfo = new GDTATRequestInfo(firstAppId, firstAdId);
                break;
            case "KS":
                requestInfo = new KSATRequestInfo(firstAppId, firstAdId);
                break;
        }
        // The ATSplashAd is built only on the first call and CReload reuses it, so the local
        // extras are set once, from mLayoutParams and mClickConfirm as they stood at that moment.
        if (mSplashAd == null) {
            ADLog.i("SplashActivity new ATSplashAd mToponAdId=" + mToponAdId);
            mSplashAd = new ATSplashAd(this, mToponAdId, requestInfo, this, mTimeOut);
            Map<String, Object> map = new HashMap<>();
            map.put("key_width", mLayoutParams.width);
            map.put("key_height", mLayoutParams.height);
            // The confirm key is added only when the flag is true; with click_confirm false the
            // map simply lacks it.
            if (mClickConfirm) {
                map.put("ad_click_confirm_status", true);
            }
            mSplashAd.setLocalExtra(map);
        }

        // A ready ad is shown at once, and ShowProgress(99) fills the bar, which also clears
        // pending ticks. Otherwise loadAd starts, and the result arrives through onAdLoaded or
        // onNoAdError.
        if (mSplashAd.isAdReady()) {
            ADLog.i("SplashActivity SplashAd is ready to show." + "mSplashAd=" + mSplashAd + ", mContainer=" + mContainer);
            ShowProgress(99);
            mSplashAd.show(this, mContainer);
            appLogoView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            return true;
        } else {
            ADLog.i("SplashActivity SplashAd isn't ready to show, start to request." + "mSplashAd=" + mSplashAd);
            mSplashAd.loadAd();
            return false;
        }
    }

    /**
     * Runs a retry load after onNoAdError. It does nothing once the activity is finishing or
     * destroyed, because it is posted on the static handler.
     */
    public class CReload implements Runnable {
        @Override
        public void run() {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            InitAd(mFirstAdType, mFirstAppId, mFirstAdId, mSrcId);
        }
    }

    /**
     * Carries two messages: 1002 is a progress tick and 1000 is the 40-second timeout. Removing
     * all of its messages stops both.
     */
    public final HandlerMsg mHandlerMsg = new HandlerMsg();

    public class HandlerMsg extends Handler {
        @Override
        public void handleMessage(Message msg) {
            ADLog.d("SplashActivity handleMsg msg.what = " + msg.what);
            switch (msg.what) {
                case 1002:
                    // A tick never completes the bar: it holds at 98 (even, so a pending retry
                    // still runs) and the timeout stays until the ad is loaded.
                    ShowProgress(Math.min(percent, 97));
                    break;
                // Reached only if neither a full bar nor an earlier jump has removed the message.
                case 1000:
                    ADLog.d(Tag, "SplashActivity 已超时，跳到主页面");
                    jumpToMainActivity();
                    break;
            }
        }
    }

    /**
     * Each call advances percent by one and schedules the next tick progressDelay ms later. At the
     * default 200 ms, ticks reach 98 in about 20 s and stay there; only ShowProgress(99), when the
     * ad is loaded, reaches 100. If any view is missing, the method returns without rescheduling,
     * and ticking stops.
     */
    public final void ShowProgress(int num) {
        // Returning here also ends the tick chain, because the next 1002 is only sent further
        // down.
        if (isFinishing() || isDestroyed() || txtProgress == null || mProgressBar == null || progressLayout == null) {
            return;
        }
        percent = num + 1;
        ADLog.d("SplashActivity updateProgress = " + percent);
        // Only an argument of 99 or more reaches this branch. For example, onAdLoaded passes 99,
        // percent becomes 100, the bar fills, hiding is posted 80 ms later, and both the pending
        // tick and the timeout are removed.
        if (percent >= 100) {
            txtProgress.setText("加载中..." + percent + "%");
            mProgressBar.setProgress(percent);
            mHandler.postDelayed(new CHideProgress(), 80);
            //加载完毕删除延时消息
            mHandlerMsg.removeCallbacksAndMessages(null);
        } else {
            // A retry waits for an even percent. If an error arrives while the bar shows 37, the
            // reload is posted 80 ms after the tick that yields 38.
            if (mNeedRetry && percent % 2 == 0) {
                mNeedRetry = false;
                mHandler.postDelayed(new CReload(), 80);
            }
            txtProgress.setText("加载中" + percent + "%");
            mProgressBar.setProgress(percent);
            // Schedules the next tick. The delay is read each time, so a retry that raised
            // progressDelay slows the bar from then on.
            mHandlerMsg.sendEmptyMessageDelayed(1002, progressDelay);
        }
    }

    /**
     * Hides the bar 80 ms after it reaches 100; it checks the activity state because it runs from
     * the static handler.
     */
    public class CHideProgress implements Runnable {
        @Override
        public void run() {
            if (isFinishing() || isDestroyed() || progressLayout == null) {
                return;
            }
            ADLog.d("SplashActivity 隐藏进度条");
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears ticks and the timeout on every call, then finishes only on the first call; no other
     * activity is started here.
     */
    public void jumpToMainActivity() {
        mHandlerMsg.removeCallbacksAndMessages(null);
        if (!hasHandleJump) {
            hasHandleJump = true;
            finish();
        }
    }


    @Override
    public void onAdLoadTimeout() {
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
        String result = "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess;
    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
        //下载应用二次确认时回调
        if (networkConfirmInfo instanceof GDTDownloadFirmInfo) {
            GDTDownloadFirmInfo gdtDownloadFirmInfo = (GDTDownloadFirmInfo) networkConfirmInfo;
            new DownloadApkConfirmDialogWebView(context, gdtDownloadFirmInfo.appInfoUrl, gdtDownloadFirmInfo.confirmCallBack).show();
        }
    }

    @Override
    public void onNoAdError(AdError adError) {
        ADLog.i("SplashActivity this.mRetry:" + this.mRetry);
        // With retries left, the reload is deferred to the tick logic in ShowProgress and the tick
        // interval grows by 200 ms. With none left, the listener gets "code:desc" and the screen
        // closes.
        if (this.mRetry > 0) {
            this.mNeedRetry = true;
            this.mRetry--;
            progressDelay += DEF_DELAY;
        } else {
            SplashListen.GetInstance().onSplashNoAdError(adError.getCode() + ":" + adError.getDesc());
            jumpToMainActivity();
        }
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        ADLog.i("SplashActivity onAdLoaded mContainer=" + mContainer);
        mAdCallBack = true;
        // Filling the bar first removes the 40-second timeout, so it cannot close the screen while
        // the ad is showing.
        ShowProgress(99);
        mSplashAd.show(this, mContainer);
        appLogoView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        SplashListen.GetInstance().onSplashAdLoaded();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        mAdCallBack = true;
        AdStatisticsApi.callbackToponAdShowStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, entity);
        ADLog.d("SplashActivity onAdShow firm=" + entity.getNetworkFirmId() + ",AdsourceId=" + entity.getAdsourceId() + ",getNetworkPlacementId=" + entity.getNetworkPlacementId());
        SplashListen.GetInstance().onSplashAdShow(entity.getEcpm());
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        AdStatisticsApi.callbackToponAdClickStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, entity);
        SplashListen.GetInstance().onSplashAdClick(entity.getEcpm());
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashAd) {
        mAdCallBack = true;
        ADLog.i("SplashActivity onAdDismiss firm=" + entity.getNetworkFirmId() + ",AdsourceId=" + entity.getAdsourceId() + ",getNetworkPlacementId=" + entity.getNetworkPlacementId());
        AdStatisticsApi.callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, entity);
        SplashListen.GetInstance().onSplashAdDismiss(entity.getEcpm());
        // Closing the ad is the normal exit, after statistics and the listener have been told.
        jumpToMainActivity();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADLog.d("SplashActivity onCreate");
        setContentView(R.layout.activity_splash_kuaichuan);
        activity = this;
        fl = findViewById(R.id.fl);
        txtProgress = findViewById(R.id.progressTv);
        mProgressBar = findViewById(R.id.progress);

        progressLayout = findViewById(R.id.progressLay);
        appLogoView = findViewById(R.id.appLogo);
        ImageView iv_bottom = findViewById(R.id.bottomIcon);
        Intent intent = getIntent();
        mToponAdId = intent.getStringExtra("adId");
        mToponAdType = intent.getStringExtra("adType");
        mFirstAdType = intent.getStringExtra("f_type");
        mFirstAppId = intent.getStringExtra("f_appid");
        mFirstAdId = intent.getStringExtra("f_adid");
        mSrcId = intent.getStringExtra("f_srcid");
        // click_confirm defaults to true and show_loading to false when the extras are absent.
        mClickConfirm = intent.getBooleanExtra("click_confirm", true);
        isShowLoading = intent.getBooleanExtra("show_loading", false);

        int bottomIcon = intent.getIntExtra("bottomIcon", -1);
        // The logo shows only when a bottomIcon resource is given, and the bar becomes visible
        // only with both bottomIcon and show_loading, yet the ticks run either way.
        if (bottomIcon >= 0) {
            iv_bottom.setImageResource(bottomIcon);
            appLogoView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
        } else {
            appLogoView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }

        mContainer = findViewById(R.id.fl);
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        ADLog.i("SplashActivity ORIENTATION_PORTRAIT");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // 竖屏
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        // Must be set before InitAd, which copies its width and height into the ad extras.
        mLayoutParams = layoutParams;

        ADLog.i("SplashActivity mLayoutParams.width=" + mLayoutParams.width + ",mLayoutParams.height=" + mLayoutParams.height);
        // Ticking and the 40000 ms timeout start only when InitAd had to load; a ready ad has
        // already been shown.
        if (InitAd(mFirstAdType, mFirstAppId, mFirstAdId, mSrcId) == false) {
            mHandlerMsg.sendEmptyMessageDelayed(1002, progressDelay);
            mHandlerMsg.sendEmptyMessageDelayed(1000, 40000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK splash object built in InitAd.
        if (mSplashAd != null) {
            mSplashAd.onDestory();
        }
    }

    /**
     * Not calling super makes the back key do nothing, so the screen closes only through
     * jumpToMainActivity.
     */
    @Override
    public void onBackPressed() {

    }
}
