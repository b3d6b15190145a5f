/*
 * Tracking callbacks keyed by an ad unit label: show, click, and five revenue events A to E, each
 * with an impression revenue value.
 */
package com.hy.multiapp.master.m_ad.callback;

public interface AdTrackListener {

    void onAdShow(String adUnitLabel);

    void onAdClick(String adUnitLabel);

    void onAdRevenueA(String adUnitLabel, double impressionRevenue);

    void onAdRevenueB(String adUnitLabel, double impressionRevenue);

    void onAdRevenueC(String adUnitLabel, double impressionRevenue);

    void onAdRevenueD(String adUnitLabel, double impressionRevenue);

    void onAdRevenueE(String adUnitLabel, double impressionRevenue);
}
