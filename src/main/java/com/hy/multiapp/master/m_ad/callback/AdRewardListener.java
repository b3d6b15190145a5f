package com.hy.multiapp.master.m_ad.callback;

public interface AdRewardListener {

    void onFailed(String placementId);

    void onRequested();

    void onLoaded(long intervalTime);

    /**
     * The revenue callbacks carry no placement id.
     */
    void onClosed(double impressionRevenue);

    void onShown(double impressionRevenue);

    void onClicked(double impressionRevenue);
}
