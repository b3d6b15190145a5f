// Stand-in for TopOn's NativeAd (com.anythink, not served): renders the placeholder through the app's renderer; reports impression when the view is on screen, click and close (dislike).
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private final ATAdInfo mInfo;
    private final CustomNativeAd mCustomAd;
    private ATNativeDislikeListener mDislikeListener;
    private ATNativeEventListener mEventListener;
    private ATNativeAdView mView;

    NativeAd(String placementId) {
        mInfo = new ATAdInfo(placementId);
        mCustomAd = new CustomNativeAd("Native ad " + placementId, v -> {
            if (mEventListener != null) {
                mEventListener.onAdClicked(mView, mInfo);
            }
        }, v -> {
            if (mDislikeListener != null) {
                mDislikeListener.onAdCloseButtonClick(mView, mInfo);
            }
        });
    }

    public ATAdInfo getAdInfo() {
        return mInfo;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        mDislikeListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mEventListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        mView = view;
        View content = renderer.createView(view.getContext(), 0);
        renderer.renderAdView(content, mCustomAd);
        view.removeAllViews();
        view.addView(content);
    }

    public void prepare(ATNativeAdView view) {
        mView = view;
        if (view.isAttachedToWindow()) {
            impressed();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impressed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void impressed() {
        if (mEventListener != null) {
            mEventListener.onAdImpressed(mView, mInfo);
        }
    }
}
