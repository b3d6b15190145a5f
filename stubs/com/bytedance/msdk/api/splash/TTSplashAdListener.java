// Stand-in for GroMore's TTSplashAdListener (com.bytedance.msdk, not served); the placeholder's close button dismisses (never skips).
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {
    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdDismiss();
}
