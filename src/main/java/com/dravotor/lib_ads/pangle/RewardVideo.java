package com.dravotor.lib_ads.pangle;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.dravotor.lib_ads.IRewardVideoCallBack;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.utils.ADLog;

/**
 * The reward video. showVideo shows a loaded ad at once; with none loaded it loads one and shows
 * it when it arrives (a failed load goes to OnShowFailed). Only one plays at a time.
 */
public class RewardVideo implements TTRewardedAdLoadCallback, TTRewardedAdListener {
    private TTRewardAd mAd;
    private boolean mIsLoading = false;
    private boolean mPlaying = false;
    private Activity mShowOnLoad;
    private IRewardVideoCallBack mCallBack;

    public boolean isPlaying() {
        return mPlaying;
    }

    /** A reward video can be asked for while none is playing. */
    public boolean getCanShow() {
        return !mPlaying;
    }

    public boolean isCached() {
        return mAd != null && mAd.isReady();
    }

    public void loadAd(Context c, String codeId, boolean useMediation, int FLuid) {
        if (mIsLoading) {
            return;
        }
        ADLog.i("RewardVideo", "loadAd " + codeId + " useMediation:" + useMediation + " FLuid:" + FLuid);
        mIsLoading = true;
        mAd = new TTRewardAd(c, codeId);
        mAd.loadRewardAd(new AdSlot.Builder().setTTVideoOption(VideoOptionUtil.getTTRewardVideoOption()).build(), this);
    }

    /**
     * Returns true when a loaded ad was shown at once, false when it must be loaded first (or one
     * is playing). c must be an Activity.
     */
    public boolean showVideo(String type, String id, Context c, IRewardVideoCallBack callBack, String userID, String extData, int FLuid) {
        ADLog.i("RewardVideo", "showVideo type:" + type + " id:" + id + " userID:" + userID + " extData:" + extData);
        if (mPlaying) {
            return false;
        }
        mCallBack = callBack;
        if (isCached()) {
            show((Activity) c);
            return true;
        }
        mShowOnLoad = (Activity) c;
        loadAd(c, id, false, FLuid);
        return false;
    }

    private void show(Activity a) {
        mPlaying = true;
        mAd.showRewardAd(a, this);
    }

    @Override
    public void onRewardVideoAdLoad() {
        mIsLoading = false;
        if (mShowOnLoad != null) {
            Activity a = mShowOnLoad;
            mShowOnLoad = null;
            show(a);
        }
    }

    @Override
    public void onRewardVideoLoadFail(AdError adError) {
        mIsLoading = false;
        ADLog.i("RewardVideo", "onRewardVideoLoadFail:" + adError.code + " " + adError.message);
        if (mShowOnLoad != null) {
            mShowOnLoad = null;
            if (mCallBack != null) {
                mCallBack.OnShowFailed(PlatformType.PANGLE.value(), adError.code + ":" + adError.message);
            }
        }
    }

    @Override
    public void onRewardedAdShow() {
        if (mCallBack != null) {
            mCallBack.OnShow(PlatformType.PANGLE.value(), 0);
        }
    }

    @Override
    public void onRewardClick() {
        if (mCallBack != null) {
            mCallBack.OnClick(PlatformType.PANGLE.value(), 0);
        }
    }

    @Override
    public void onRewardVerify() {
        if (mCallBack != null) {
            mCallBack.OnReward(PlatformType.PANGLE.value());
        }
    }

    @Override
    public void onRewardedAdClosed() {
        mPlaying = false;
        if (mCallBack != null) {
            mCallBack.OnClose(PlatformType.PANGLE.value(), 0);
        }
    }
}
