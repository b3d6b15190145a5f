/*
 * Wraps one GroMore full-screen video and serves as both its load callback and its play listener.
 * A show either plays a ready ad, or remembers the Activity in mShowOnLoad and loads; the load
 * result then plays it or reports OnShowFailed. Events go to the last callback given to showVideo,
 * with the label "pangle" and an ecpm of 0.
 */
package com.dravotor.lib_ads.pangle;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.dravotor.lib_ads.IInteractionCallBack;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.utils.ADLog;

/**
 * One full-screen video ad id ("interaction video"). showVideo shows a loaded ad at once; with
 * none loaded it loads one and shows it when it arrives (a failed load goes to OnShowFailed).
 */
public class FullVideoAd implements TTFullVideoAdLoadCallback, TTFullVideoAdListener {
    private TTFullVideoAd mAd;
    /**
     * Prevents overlapping loads: while this is true, loadAd returns at once, so a show during a
     * load only sets mShowOnLoad and the pending load plays it.
     */
    private boolean mIsLoading = false;
    /**
     * True from show until the close event.
     */
    private boolean mPlaying = false;
    private Activity mShowOnLoad;
    private IInteractionCallBack mCallBack;

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isCached() {
        return mAd != null && mAd.isReady();
    }

    public void loadAd(Activity a, String codeId, boolean useMediation, int FLuid) {
        if (mIsLoading) {
            return;
        }
        ADLog.i("FullVideoAd", "loadAd " + codeId + " useMediation:" + useMediation + " FLuid:" + FLuid);
        mIsLoading = true;
        // Each load replaces mAd with a new ad object for codeId, so isCached stays false until
        // that ad has loaded.
        mAd = new TTFullVideoAd(a, codeId);
        mAd.loadFullAd(new AdSlot.Builder().setTTVideoOption(VideoOptionUtil.getTTVideoOption()).build(), this);
    }

    /** Returns true when a loaded ad was shown at once, false when it must be loaded first. */
    public boolean showVideo(String type, String typeid, Activity a, IInteractionCallBack callBack, int PId) {
        // Stored before either path, so load-failure and play events of this show reach this
        // caller.
        mCallBack = callBack;
        if (isCached()) {
            show(a);
            return true;
        }
        mShowOnLoad = a;
        loadAd(a, typeid, false, PId);
        return false;
    }

    private void show(Activity a) {
        mPlaying = true;
        mAd.showFullAd(a, this);
    }

    @Override
    public void onFullVideoAdLoad() {
        mIsLoading = false;
        // This is null when the ad was loaded ahead by loadAd rather than by a show; the ad then
        // stays cached for the next showVideo.
        if (mShowOnLoad != null) {
            Activity a = mShowOnLoad;
            mShowOnLoad = null;
            show(a);
        }
    }

    @Override
    public void onFullVideoLoadFail(AdError adError) {
        mIsLoading = false;
        ADLog.i("FullVideoAd", "onFullVideoLoadFail:" + adError.code + " " + adError.message);
        // A failed ahead-of-time load reports nothing; only a show that is waiting hears of the
        // failure.
        if (mShowOnLoad != null) {
            mShowOnLoad = null;
            if (mCallBack != null) {
                mCallBack.OnShowFailed(PlatformType.PANGLE.value(), adError.code + ":" + adError.message);
            }
        }
    }

    @Override
    public void onFullVideoAdShow() {
        if (mCallBack != null) {
            mCallBack.OnShow(PlatformType.PANGLE.value(), 0);
        }
    }

    @Override
    public void onFullVideoAdClick() {
        if (mCallBack != null) {
            mCallBack.OnClick(PlatformType.PANGLE.value(), 0);
        }
    }

    @Override
    public void onFullVideoAdClosed() {
        mPlaying = false;
        if (mCallBack != null) {
            mCallBack.OnClose(PlatformType.PANGLE.value(), 0);
        }
    }
}
