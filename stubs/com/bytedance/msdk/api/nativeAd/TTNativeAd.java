// Stand-in for GroMore's TTNativeAd (com.bytedance.msdk, not served): render makes the placeholder express view; reports show when it is on screen, click, and the close button as a dislike selection.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTNativeAd {
    private final Context mContext;
    private final String mAdUnitId;
    private TTNativeAdListener mListener;
    private TTDislikeCallback mDislikeCallback;
    private View mExpressView;

    TTNativeAd(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public boolean hasDislike() {
        return true;
    }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        mDislikeCallback = callback;
    }

    public void setTTNativeAdListener(TTNativeAdListener listener) {
        mListener = listener;
    }

    public void setTTVideoListener(TTVideoListener listener) {
    }

    public void render() {
        mExpressView = TTMediationAdSdk.placeholder(mContext, "Native ad " + mAdUnitId, v -> {
            if (mListener != null) {
                mListener.onAdClick();
            }
        }, v -> {
            if (mDislikeCallback != null) {
                mDislikeCallback.onSelected(0, "close");
            }
        });
        TTMediationAdSdk.whenShown(mExpressView, () -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
        });
        if (mListener instanceof TTNativeExpressAdListener) {
            // -1 x -2: the SDK's match-parent by wrap-content size.
            ((TTNativeExpressAdListener) mListener).onRenderSuccess(-1, -2);
        }
    }

    public View getExpressView() {
        return mExpressView;
    }
}
