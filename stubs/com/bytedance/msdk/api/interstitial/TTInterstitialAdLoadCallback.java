// Stand-in for GroMore's TTInterstitialAdLoadCallback (com.bytedance.msdk, not served).
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdLoadCallback {
    void onInterstitialLoad();

    void onInterstitialLoadFail(AdError adError);
}
