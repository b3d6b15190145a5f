/*
 * Declares the statistics listener the app sets on AdsManager, and the value object passed with
 * each event. AdStatisInfo is a plain holder filled through its setters before an event is sent,
 * and any field never set keeps its Java default.
 */
package com.dravotor.lib_ads;

/**
 * Set on AdsManager by the app; receives show, click, reward and close events with the ad's info.
 */
public interface IAdStatisticsCallback {
    /**
     * Only the splash and native kinds are listed, so info about any other kind of ad can only
     * leave adType null.
     */
    enum AdType {
        AD_SPLASH,
        AD_NATIVE,
    }

    void onAdShowEvent(AdStatisInfo info);

    void onAdClickEvent(AdStatisInfo info);

    void onAdRewardEvent(AdStatisInfo info);

    void onAdCloseEvent(AdStatisInfo info);

    class AdStatisInfo {
        /**
         * A primitive, so it reads 0 when never set, which looks the same as a real eCPM of 0.
         */
        private double ecpm;
        /**
         * Boxed, so it can be null when no revenue figure was set; unboxing a null into a double
         * throws NullPointerException.
         */
        private Double publisherRevenue;
        private String adsourceId;
        /**
         * 0 when unset.
         */
        private int networkFirmId;
        private String topOnPlacementId;
        private String networkPlacementId;
        private AdType adType;

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public Double getPublisherRevenue() {
            return publisherRevenue;
        }

        public void setPublisherRevenue(Double publisherRevenue) {
            this.publisherRevenue = publisherRevenue;
        }

        public String getAdsourceId() {
            return adsourceId;
        }

        public void setAdsourceId(String adsourceId) {
            this.adsourceId = adsourceId;
        }

        public int getNetworkFirmId() {
            return networkFirmId;
        }

        public void setNetworkFirmId(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        public String getTopOnPlacementId() {
            return topOnPlacementId;
        }

        public void setTopOnPlacementId(String topOnPlacementId) {
            this.topOnPlacementId = topOnPlacementId;
        }

        public String getNetworkPlacementId() {
            return networkPlacementId;
        }

        public void setNetworkPlacementId(String networkPlacementId) {
            this.networkPlacementId = networkPlacementId;
        }

        public AdType getAdType() {
            return adType;
        }

        public void setAdType(AdType adType) {
            this.adType = adType;
        }
    }
}
