package com.dravotor.lib_ads;

/**
 * Events of an interstitial or full-screen video ad.
 */
public interface IInteractionCallBack {
    void OnShow(String platform, double ecpm);

    void OnClick(String platform, double ecpm);

    void OnClose(String platform, double ecpm);

    void OnShowFailed(String platform, String msg);
}
