package com.dravotor.lib_ads;

/**
 * Events of a banner shown by showBanner.
 */
public interface IBannerCallBack {
    void OnClose(String platform, String key, double ecpm);

    void OnClick(String platform, double ecpm);

    void OnShow(String platform, double ecpm);

    void OnShowFailed(String platform, String msg);
}
