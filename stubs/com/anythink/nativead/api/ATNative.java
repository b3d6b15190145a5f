// Stand-in for TopOn's ATNative (com.anythink, not served): makeAdRequest fills one placeholder ad or reports no fill as ATSDK.fill says.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private NativeAd mLoaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        ATSDK.post(() -> {
            if (ATSDK.fill) {
                mLoaded = new NativeAd(mPlacementId);
                mListener.onNativeAdLoaded();
            } else {
                mListener.onNativeAdLoadFail(new AdError("4001", "no fill"));
            }
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd ad = mLoaded;
        mLoaded = null;
        return ad;
    }
}
