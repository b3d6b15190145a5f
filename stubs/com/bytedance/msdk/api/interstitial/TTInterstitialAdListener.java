// Stand-in for GroMore's TTInterstitialAdListener (com.bytedance.msdk, not served).
package com.bytedance.msdk.api.interstitial;

public interface TTInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialAdClick();

    void onInterstitialClosed();
}
