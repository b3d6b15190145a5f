// Stand-in for GroMore's TTVideoListener (com.bytedance.msdk, not served); the placeholder has no video, so it is never called.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface TTVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError adError);
}
