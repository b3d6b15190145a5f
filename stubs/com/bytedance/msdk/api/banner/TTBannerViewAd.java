// Stand-in for GroMore's TTBannerViewAd (com.bytedance.msdk, not served): a load fills the banner view with a placeholder (or reports no fill as TTMediationAdSdk.fill says) that reports show, click and close.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTBannerViewAd {
    private final FrameLayout mBannerView;
    private final String mAdUnitId;
    private TTAdBannerListener mListener;

    public TTBannerViewAd(Activity activity, String adUnitId) {
        mBannerView = new FrameLayout(activity);
        mAdUnitId = adUnitId;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        mListener = listener;
    }

    public View getBannerView() {
        return mBannerView;
    }

    public void loadAd(AdSlot adSlot, TTAdBannerLoadCallBack callBack) {
        TTMediationAdSdk.load(() -> {
            View ad = TTMediationAdSdk.placeholder(mBannerView.getContext(), "Banner ad " + mAdUnitId, v -> {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }, v -> {
                mBannerView.removeAllViews();
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            });
            TTMediationAdSdk.whenShown(ad, () -> {
                if (mListener != null) {
                    mListener.onAdShow();
                }
            });
            mBannerView.removeAllViews();
            mBannerView.addView(ad);
            callBack.onAdLoaded();
        }, callBack::onAdFailedToLoad);
    }
}
