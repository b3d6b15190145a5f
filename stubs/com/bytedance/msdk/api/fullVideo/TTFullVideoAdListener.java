// Stand-in for GroMore's TTFullVideoAdListener (com.bytedance.msdk, not served).
package com.bytedance.msdk.api.fullVideo;

public interface TTFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();
}
