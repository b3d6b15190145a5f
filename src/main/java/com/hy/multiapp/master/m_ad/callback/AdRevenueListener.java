/*
 * Callbacks keyed by an ad label: a load failure with an error code, a close, and six revenue
 * events with an ecpm value, one also naming a partner. None has a default body.
 */
package com.hy.multiapp.master.m_ad.callback;

/**
 * 广告统计事件回调
 */
public interface AdRevenueListener {

    void onRevenueA(String label, double ecpm);

    void onAdLoadFail(String label, String eCode);

    void onAdClosed(String label);

    void onRevenueB(String label, double ecpm);

    void onRevenueC(String label, double ecpm);

    void onRevenueD(String label, String partener, double ecpm);

    void onRevenueE(String label, double ecpm);

    void onRevenueF(String label, double ecpm);
}
