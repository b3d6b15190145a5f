/*
 * Runs as a full-screen activity that loads one mediation splash ad described by Intent extras,
 * shows it in a container sized to the screen, and closes itself when the ad ends or fails.
 * onCreate sizes the container, builds the slot and starts the load with a 4000 ms timeout.
 * onSplashAdLoadSuccess then shows the ad, and dismiss, skip, load timeout and load failure each
 * call jumpToMainActivity. Clicks, shows and dismissals are also reported to SplashListen.
 */
package com.dravotor.lib_ads.pangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTNetworkRequestInfo;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.dravotor.lib_ads.R;
import com.dravotor.lib_ads.SplashListen;
import com.dravotor.lib_ads.utils.ADLog;

public class SplashActivity extends FragmentActivity implements TTSplashAdListener, TTSplashAdLoadCallback {
    /**
     * 开屏广告加载超时时间(ms)
     */

    private int timeOut = 4000;
    private FrameLayout mSplashContainer;
    private TTSplashAd mTTSplashAd;
    private String mAdId, mAdType;

    boolean hasHandleJump = false;

    //关闭闪屏页面
    public void jumpToMainActivity() {
        // hasHandleJump makes finish run at most once, even if more than one of the end callbacks
        // fires.
        if (!hasHandleJump) {
            hasHandleJump = true;
            finish();
        }
    }

    @Override
    public void onAdClicked() {
        ADLog.i("SplashActivity", "onAdClicked");
        SplashListen.GetInstance().onSplashAdClick(0);
    }

    @Override
    public void onAdDismiss() {
        ADLog.i("SplashActivity", "onAdDismiss");
        //开屏广告关闭后结束闪屏页
        SplashListen.GetInstance().onSplashAdDismiss(0);
        jumpToMainActivity();
    }

    @Override
    public void onAdLoadTimeout() {
        ADLog.i("SplashActivity", "onAdLoadTimeout");
        //开屏广告加载超时回调
        jumpToMainActivity();
    }

    @Override
    public void onAdShow() {
        ADLog.i("SplashActivity", "onAdShow");
        // mTTSplashAd is assigned in onCreate before loading starts, so it is already set when
        // this show callback runs.
        ADLog.i("SplashActivity", "onAdShow firm=" + mTTSplashAd.getAdNetworkPlatformId() + ",adsourceid=" +
                mTTSplashAd.getAdNetworkRitId());
        SplashListen.GetInstance().onSplashAdShow(0);
    }

    @Override
    public void onAdSkip() {
        ADLog.i("SplashActivity", "onAdSkip");
        //用户点击跳过，结束闪屏页
        jumpToMainActivity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_kuaichuan);
        mSplashContainer = findViewById(R.id.fl);

        ImageView bottomIcon = findViewById(R.id.bottomIcon);

        Intent p = getIntent();
        mAdId = p.getStringExtra("adId");
        mAdType = p.getStringExtra("adType");

        String f_type = p.getStringExtra("f_type");
        String f_appid = p.getStringExtra("f_appid");
        String f_adid = p.getStringExtra("f_adid");
        String f_srcid = p.getStringExtra("f_srcid");

        // getIntExtra returns -1 when no icon was sent, which skips setting the icon and gives the
        // ad the full screen height.
        int resId = p.getIntExtra("bottomIcon",-1);
        if (resId >= 0){
            bottomIcon.setImageResource(resId);
        }

        ViewGroup.LayoutParams lp = mSplashContainer.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels;

        // With an icon, the ad area takes 85% of the screen height; for example, a 2000 px screen
        // gives (int)(1700.0) = 1700 px. The same width and height later go to setImageAdSize.
        if (resId >= 0){
            lp.height = (int)(getResources().getDisplayMetrics().heightPixels * 0.85);
        }else{
            lp.height = getResources().getDisplayMetrics().heightPixels;
        }


        ADLog.i( "SplashActivity", "w:" + lp.width + " h:" + lp.height);

        ADLog.i("SplashActivity","firstAdType:" + f_type +
                " firstAppId:" + f_appid + " firstAdId:" + f_adid +
                " SrcId:" + f_srcid);

        mSplashContainer.setLayoutParams(lp);
        mTTSplashAd = new TTSplashAd(this, mAdId);
        mTTSplashAd.setTTAdSplashListener(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(lp.width, lp.height)
                .build();

        // Only "TT" and "GDT" produce a first-network request. Any other value, or a null f_type,
        // leaves it null, and the plain load below is used.
        TTNetworkRequestInfo networkRequestInfo = null;
        // showPreSplash does not pass f_type
        if (f_type != null) {
            switch (f_type){
                case "TT":{
                    networkRequestInfo = new PangleNetworkRequestInfo(f_appid, f_adid);
                }
                break;
                case "GDT":{
                    networkRequestInfo = new GdtNetworkRequestInfo(f_appid, f_adid);
                }
                break;
            }
        }

        if(networkRequestInfo != null) {
            mTTSplashAd.loadAd(adSlot, networkRequestInfo,this, timeOut);
        }else{
            mTTSplashAd.loadAd(adSlot, this, timeOut);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSplashAdLoadFail(AdError adError) {
        ADLog.i("SplashActivity", "onSplashAdLoadFail:" + adError.message + " th:" + adError.thirdSdkErrorMessage);
        jumpToMainActivity();
    }

    @Override
    public void onSplashAdLoadSuccess() {
        ADLog.i("SplashActivity", "onSplashAdLoadSuccess");
        // Shows into the container that onCreate sized.
        if (mTTSplashAd != null) {
            //成功
            mTTSplashAd.showAd(mSplashContainer);
        }
    }
}
