/*
 * Turns ad events described by ATAdInfo into AdStatisInfo records and forwards them to the
 * statistics callback registered on the AdsManager singleton. Each public method looks the
 * callback up on every call, builds the record with createAdStatisInfo and calls the matching
 * show, click, reward or close method. When no callback is set, no record is built and nothing
 * happens.
 */
package com.dravotor.lib_ads.statistics;

import com.anythink.core.api.ATAdInfo;
import com.dravotor.lib_ads.AdsManager;
import com.dravotor.lib_ads.IAdStatisticsCallback;

public class AdStatisticsApi {
    public static void callbackToponAdShowStatisInfo(IAdStatisticsCallback.AdType type, ATAdInfo atAdInfo) {
        // The callback is fetched on each call, so a callback set or cleared on AdsManager later
        // applies from the next event on.
        IAdStatisticsCallback adStatisticsCallback = AdsManager.GetInstance().getAdStatisticsCallback();
        if(adStatisticsCallback!=null) {
            adStatisticsCallback.onAdShowEvent(createAdStatisInfo(type, atAdInfo));
        }
    }

    public static void callbackToponAdClickStatisInfo(IAdStatisticsCallback.AdType type, ATAdInfo atAdInfo) {
        IAdStatisticsCallback adStatisticsCallback = AdsManager.GetInstance().getAdStatisticsCallback();
        if(adStatisticsCallback!=null) {
            adStatisticsCallback.onAdClickEvent(createAdStatisInfo(type, atAdInfo));
        }
    }

 
    public static void callbackToponAdRewardStatisInfo(IAdStatisticsCallback.AdType type, ATAdInfo atAdInfo) {
        IAdStatisticsCallback adStatisticsCallback = AdsManager.GetInstance().getAdStatisticsCallback();
        if(adStatisticsCallback!=null) {
            adStatisticsCallback.onAdRewardEvent(createAdStatisInfo(type, atAdInfo));
        }
    }

    public static void callbackToponAdCloseStatisInfo(IAdStatisticsCallback.AdType type, ATAdInfo atAdInfo) {
        IAdStatisticsCallback adStatisticsCallback = AdsManager.GetInstance().getAdStatisticsCallback();
        if(adStatisticsCallback!=null) {
            adStatisticsCallback.onAdCloseEvent(createAdStatisInfo(type, atAdInfo));
        }
    }

    private static IAdStatisticsCallback.AdStatisInfo createAdStatisInfo(IAdStatisticsCallback.AdType adType,
                                                           ATAdInfo atAdInfo) {
        IAdStatisticsCallback.AdStatisInfo adStatisInfo = new IAdStatisticsCallback.AdStatisInfo();
        // A null ATAdInfo still yields a record: the revenue and placement fields keep their
        // defaults and only the ad type is filled in.
        if(atAdInfo!=null) {
            adStatisInfo.setEcpm(atAdInfo.getEcpm());
            adStatisInfo.setPublisherRevenue(atAdInfo.getPublisherRevenue());
            adStatisInfo.setAdsourceId(atAdInfo.getAdsourceId());
            adStatisInfo.setNetworkFirmId(atAdInfo.getNetworkFirmId());
            adStatisInfo.setTopOnPlacementId(atAdInfo.getTopOnPlacementId());
            adStatisInfo.setNetworkPlacementId(atAdInfo.getNetworkPlacementId());
        }
        // Set outside the null check so every record carries the type the caller passed.
        adStatisInfo.setAdType(adType);

        return adStatisInfo;
    }
}
