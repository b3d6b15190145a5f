/*
 * Shows a splash ad that already exists, taking the SplashAd that Topon_AdManager holds under the
 * Intent's adId, in the same portrait full-screen layout as SplashActivity. onCreate reads the
 * Intent, sizes the container and calls InitAd. If no SplashAd exists or it is not ready, the
 * activity finishes at once, with no progress ticks, timeout or retry. A ready ad is shown by a
 * runnable posted 10 ms later on the static main handler, with this activity as listener.
 * Dismissal calls loadAd on the same SplashAd and finishes, while a no-ad error just finishes.
 */
package com.dravotor.lib_ads.Topon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.anythink.core.api.AdError;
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

public class SplashHotActivity extends FragmentActivity implements ATSplashAdListener {
    private FrameLayout mContainer;
    private String mToponAdId;
    /**
     * Obtained from Topon_AdManager rather than created here; onDestroy leaves it alone, and
     * onAdDismiss reuses it for another load.
     */
    private SplashAd mSplashAd;
    private String mToponAdType;
    private FrameLayout fl;
    ViewGroup.LayoutParams mLayoutParams;

    boolean mClickConfirm = true;
    /**
     * Puts the key_width, key_height and optional ad_click_confirm_status extras into a new map on
     * each show and passes it to show, then hides the logo and the bar. It reads mLayoutParams,
     * mContainer and mClickConfirm, which onCreate sets before InitAd.
     */
    private Runnable mAdShowRunnable = new Runnable() {
        @Override
        public void run() {
            ADLog.i("SplashHotActivity mAdShowRunnable.run() show.mSplashAd.mCodeId=" + mSplashAd.getmCodeId());
            Map<String, Object> map = new HashMap<>();
            map.put("key_width", mLayoutParams.width);
            map.put("key_height", mLayoutParams.height);
            if (mClickConfirm) {
                map.put("ad_click_confirm_status", true);
            }
            mSplashAd.show(SplashHotActivity.this, mContainer, map, SplashHotActivity.this);
            appLogoView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Static main-looper handler that carries mAdShowRunnable.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    public PopupWindow popupWindow;
    public View appLogoView;
    public RelativeLayout progressLayout;
    public ProgressBar mProgressBar;//进度条
    public TextView txtProgress;//进度条文字
    public int percent = 0;
    private Activity activity;

    private boolean isShowLoading = false;


    /**
     * Returns false when the manager has no SplashAd for the id or the ad is not ready, and
     * onCreate then finishes; no load is started here in either case.
     */
    private boolean InitAd() {
        ADLog.i("SplashHotActivity InitAd mToponAdId=" + mToponAdId);
        mSplashAd = Topon_AdManager.GetInstance().getSplashAd(mToponAdId);
        if (mSplashAd == null) {
            ADLog.i("SplashHotActivity SplashAd==null return");
            return false;
        }
        if (mSplashAd.isAdReady()) {
            ATSplashAd splashAd = mSplashAd.getATSplashAd();
            if (splashAd != null) {
                // The status check only feeds the log, and the null checks keep a missing SDK
                // object or info from blocking the show.
                ATAdInfo atTopAdInfo = splashAd.checkAdStatus().getATTopAdInfo();
                if (atTopAdInfo != null) {
                    ADLog.i("SplashHotActivity atadinfo:" + atTopAdInfo.toString());
                }
            }

            ADLog.i("SplashHotActivity SplashAd is ready to show." + "mSplashAd.mCodeId=" + mSplashAd.getmCodeId());
            // Show runs from the handler 10 ms later, after onCreate has returned; true tells
            // onCreate not to finish.
            mHandler.postDelayed(mAdShowRunnable, 10);
            return true;
        } else {
            ADLog.i("SplashHotActivity SplashAd isn't ready to show, start to request." + "mSplashAd.mCodeId=" + mSplashAd.getmCodeId());
            return false;
        }
    }

    /**
     * Finishes on the first call only; later calls do nothing once hasHandleJump is set.
     */
    public void jumpToMainActivity() {
        ADLog.d("SplashHotActivity jumpToMainActivity");
        if (!hasHandleJump) {
            hasHandleJump = true;
            finish();
        }
    }

    boolean hasHandleJump = false;


    @Override
    public void onNoAdError(AdError adError) {
        ADLog.i("SplashHotActivity onNoAdError:" + adError.getCode() + " " + adError.getDesc() + " platform:" + adError.getPlatformCode() + " " + adError.getPlatformMSG());
        // There is no retry here; any no-ad error closes the screen.
        jumpToMainActivity();
    }

    @Override
    public void onAdLoadTimeout() {
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // Only logs; this activity shows only an ad that was already ready when InitAd ran.
        ADLog.d("SplashHotActivity onAdLoaded");
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        AdStatisticsApi.callbackToponAdShowStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, entity);
        ADLog.d("SplashHotActivity onAdShow firm=" + entity.getNetworkFirmId() + ",AdsourceId=" + entity.getAdsourceId() + ",getNetworkPlacementId=" + entity.getNetworkPlacementId());
        SplashListen.GetInstance().onSplashAdShow(entity.getEcpm());
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        ADLog.d("SplashHotActivity onAdClick");
        AdStatisticsApi.callbackToponAdClickStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, entity);
        SplashListen.GetInstance().onSplashAdClick(entity.getEcpm());
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashAd) {
        ADLog.i("SplashHotActivity onAdDismiss firm=" + entity.getNetworkFirmId() + ",AdsourceId=" + entity.getAdsourceId() + ",getNetworkPlacementId=" + entity.getNetworkPlacementId());
        AdStatisticsApi.callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType.AD_SPLASH, entity);
        SplashListen.GetInstance().onSplashAdDismiss(entity.getEcpm());
        if (mSplashAd != null) {
            // Calls loadAd on the same SplashAd with this activity and the id before finishing, so
            // the managed instance is asked to load again.
            mSplashAd.loadAd(this, mToponAdId);
        }
        jumpToMainActivity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADLog.i("SplashHotActivity onCreate");
        setContentView(R.layout.activity_splash_kuaichuan);
        activity = this;
        fl = findViewById(R.id.fl);
        txtProgress = findViewById(R.id.progressTv);
        mProgressBar = findViewById(R.id.progress);

        progressLayout = findViewById(R.id.progressLay);
        if (progressLayout != null) {
            // Hidden early; the branch below shows it again when bottomIcon and show_loading are
            // both set.
            progressLayout.setVisibility(View.GONE);
        }
        appLogoView = findViewById(R.id.appLogo);
        ImageView iv_bottom = findViewById(R.id.bottomIcon);
        Intent intent = getIntent();
        mToponAdId = intent.getStringExtra("adId");
        mToponAdType = intent.getStringExtra("adType");
        mClickConfirm = intent.getBooleanExtra("click_confirm", true);
        isShowLoading = intent.getBooleanExtra("show_loading", false);
        int bottomIcon = intent.getIntExtra("bottomIcon", -1);
        // The logo needs bottomIcon and the bar needs bottomIcon plus show_loading, though nothing
        // in this activity updates the bar.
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // 竖屏
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        // Set before InitAd because mAdShowRunnable reads its width and height.
        mLayoutParams = layoutParams;
        // Without a ready ad there is nothing to show, so the activity closes immediately.
        if (InitAd() == false) {
            ADLog.i("SplashHotActivity finish InitAd=false");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ADLog.d("SplashHotActivity onDestroy");
        super.onDestroy();
    }

    /**
     * The back key is ignored; the screen ends through dismissal, a no-ad error or a failed
     * InitAd.
     */
    @Override
    public void onBackPressed() {

    }
}
