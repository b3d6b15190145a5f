package com.dravotor.lib_ads;

/**
 * Events of a reward video; OnReward comes when the reward is earned, before OnClose.
 */
public interface IRewardVideoCallBack {
    void OnShow(String platform, double ecpm);

    void OnClick(String platform, double ecpm);

    void OnReward(String platform);

    void OnClose(String platform, double ecpm);

    void OnShowFailed(String platform, String msg);
}
