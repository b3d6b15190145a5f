/*
 * Base class for centered popups that can show a native ad in a container supplied by the
 * subclass. A subclass provides the layout and the container; onCreate() then either shows the
 * container and requests an ad through AdManager, or hides it, depending on shouldShowAd().
 */
package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.m_ad.AdManager;
import com.hy.multiapp.master.m_ad.callback.AdViewListener;
import com.lxj.xpopup.core.CenterPopupView;

import java.lang.ref.WeakReference;

/**
 * 基础广告居中弹层
 * 
 */
public abstract class BaseAdCenterPopupView extends CenterPopupView {

    private FrameLayout adContainer;
    private WeakReference<Activity> activityRef;

    public BaseAdCenterPopupView(@NonNull Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException; it is held
        // weakly, so get() can return null once the activity is gone.
        activityRef = new WeakReference<>((Activity) context);
    }

    /**
     * May return null, in which case onCreate() skips all ad handling and leaves visibility untouched.
     */
    protected abstract FrameLayout getAdContainer();

    /**
     * Default follows the global ad switch; subclasses override it to return false to suppress
     * ads.
     */
    protected boolean shouldShowAd() {
        return SdkConfig.isAdEnabled();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        adContainer = getAdContainer();
        if (null == adContainer) {
            return;
        }
        if (shouldShowAd()) {
            adContainer.setVisibility(View.VISIBLE);
            AdManager.showNativeAd(activityRef.get(), new AdViewListener() {
                @Override
                public void onAdViewReady(View adView, String adID) {
                    // Clearing first means a repeated callback replaces the previous ad view
                    // instead of stacking a second one; a null adView leaves the container empty.
                    adContainer.removeAllViews();
                    if (null != adView) {
                        adContainer.addView(adView);
                    }
                }

                // The remaining ad events are ignored, so a failed or erroring ad simply leaves
                // the container visible and empty.
                @Override
                public void onAdLoaded(String adID) {

                }

                @Override
                public void onAdFailed(String adID) {

                }

                @Override
                public void onAdOpened(String adID) {

                }

                @Override
                public void onAdDismissed(String adID) {

                }

                @Override
                public void onAdError(String adID, String errMsg) {

                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }
}
