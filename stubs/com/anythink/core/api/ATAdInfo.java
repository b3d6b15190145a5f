// Stand-in for TopOn's ATAdInfo (com.anythink, not served): the shown ad's placement; no network, so no revenue.
package com.anythink.core.api;

public class ATAdInfo {
    private final String mPlacementId;

    public ATAdInfo(String placementId) {
        mPlacementId = placementId;
    }

    public double getEcpm() {
        return 0;
    }

    public Double getPublisherRevenue() {
        return 0.0;
    }

    public String getAdsourceId() {
        return "";
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getTopOnPlacementId() {
        return mPlacementId;
    }

    public String getNetworkPlacementId() {
        return "";
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + mPlacementId + "}";
    }
}
