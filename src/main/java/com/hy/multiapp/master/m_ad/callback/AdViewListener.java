/*
 * Six callbacks for a view-based ad; onAdViewReady delivers the rendered View with its place id.
 */
package com.hy.multiapp.master.m_ad.callback;

import android.view.View;

public interface AdViewListener {

    void onAdLoaded(String adId);

    void onAdFailed(String adId);

    void onAdViewReady(View adView, String placeId);

    void onAdOpened(String adId);

    void onAdDismissed(String adId);

    void onAdError(String adId, String reason);
}
