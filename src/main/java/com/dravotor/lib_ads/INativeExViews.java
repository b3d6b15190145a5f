package com.dravotor.lib_ads;

import android.view.View;

/**
 * Receives a rendered native ad view from getNativeExAd (view null and err set when none could
 * be given), then the ad's show, click and dislike events.
 */
public interface INativeExViews {
    void OnViewRender(View view, String err);

    void OnShow(String platform);

    void OnClick(String platform);

    void OnDislike(String platform);
}
