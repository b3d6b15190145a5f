package com.hy.multiapp.master.m_ad.callback;

public interface AdRewardListener {

    void onRewardShow(String placementId);

    void onRewardVerified();

    /**
     * The revenue callbacks carry no placement id.
     */
    void onRewardTimeout(long intervalTime);

    void onRewardRevenueA(double impressionRevenue);

    void onRewardRevenueB(double impressionRevenue);

    void onRewardRevenueC(double impressionRevenue);
}
