// Stand-in for GroMore's TTNativeAdLoadCallback (com.bytedance.msdk, not served); onAdLoadedFial is the SDK's spelling.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoaded(List<TTNativeAd> ads);

    void onAdLoadedFial(AdError adError);
}
