// Stand-in for GroMore's TTAdBannerLoadCallBack (com.bytedance.msdk, not served).
package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

public interface TTAdBannerLoadCallBack {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);
}
