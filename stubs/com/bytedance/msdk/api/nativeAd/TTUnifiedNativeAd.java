// Stand-in for GroMore's TTUnifiedNativeAd (com.bytedance.msdk, not served): loadAd fills the slot's ad count or reports no fill as TTMediationAdSdk.fill says.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context mContext;
    private final String mAdUnitId;

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdSlot adSlot, TTNativeAdLoadCallback callback) {
        TTMediationAdSdk.load(() -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new TTNativeAd(mContext, mAdUnitId));
            }
            callback.onAdLoaded(ads);
        }, callback::onAdLoadedFial);
    }
}
