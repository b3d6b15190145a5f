// Stand-in for GroMore's TTNativeAdListener (com.bytedance.msdk, not served).
package com.bytedance.msdk.api.nativeAd;

public interface TTNativeAdListener {
    void onAdClick();

    void onAdShow();
}
