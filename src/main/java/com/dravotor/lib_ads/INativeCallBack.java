package com.dravotor.lib_ads;

/**
 * Events of a native (feed) ad shown by showNativeAd/showFeedAd.
 */
public interface INativeCallBack {
    void OnShow(String platform, double ecpm);

    void OnClick(String platform, double ecpm);

    void OnDislike(String platform, double ecpm);

    void OnClose(String platform, String key);

    void OnShowFailed(String msg);
}
