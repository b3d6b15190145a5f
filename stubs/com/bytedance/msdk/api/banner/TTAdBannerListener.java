// Stand-in for GroMore's TTAdBannerListener (com.bytedance.msdk, not served).
package com.bytedance.msdk.api.banner;

public interface TTAdBannerListener {
    void onAdClicked();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();

    void onAdShow();
}
