package com.hy.multiapp.master.m_ad.callback;

public interface AdRewardListener {

    void onFailed(String reason);

    void onRequested();

    void onLoaded(long intervalTime);

    /**
     * The revenue callbacks carry no placement id.
     */
    void onClosed(double impressionRevenue);

    void onShown(double impressionRevenue);

    void onClicked(double impressionRevenue);

    /**
     * A reward ad was watched to the end (before onClosed); other ads never call it.
     */
    default void onRewardVerified() {
    }
}
