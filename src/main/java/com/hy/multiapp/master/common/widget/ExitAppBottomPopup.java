/*
 * Shows a bottom sheet that asks whether to exit the app, with an exit button and a cancel button,
 * and may show a native ad below them. The constructor stores the activity weakly, the confirm
 * listener and a tip count floored at 0. onCreate() looks up the views, sets the title from the
 * app name and wires both buttons. It then shows the ad container and requests an ad when ads are
 * enabled, or hides the container.
 */
package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.m_ad.AdManager;
import com.hy.multiapp.master.m_ad.callback.AdViewListener;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.ref.WeakReference;

/**
 * 退出App提示弹层
 * 
 */
public class ExitAppBottomPopup extends BottomPopupView {

    private int tipCount;
    private TextView titleView;
    private LinearLayout buttonArea;
    private Button exitButton;
    private Button cancelButton;
    private View bottomSpace;
    private FrameLayout adContainer;

    /**
     * This extends BottomPopupView directly, so the ad handling of BaseAdCenterPopupView is
     * repeated in onCreate().
     */
    public ExitAppBottomPopup(Activity activity, int tipCount, OnConfirmListener confirmListener) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.confirmListener = confirmListener;
        // Negative or zero counts are stored as 0, e.g. -2 becomes 0 and 3 stays 3.
        if (tipCount <= 0) {
            this.tipCount = 0;
        } else {
            this.tipCount = tipCount;
        }
    }

    /**
     * Held weakly so the popup does not keep the activity reachable; get() may return null once it
     * is collected.
     */
    private WeakReference<Activity> activityRef;
    private OnConfirmListener confirmListener;

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_exit_app_bottom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tvTitle);
        buttonArea = findViewById(R.id.llButtonArea);
        exitButton = findViewById(R.id.btnExit);
        cancelButton = findViewById(R.id.btnCancel);
        bottomSpace = findViewById(R.id.viewBottomSpace);
        adContainer = findViewById(R.id.flAdContainer);

        // The title is composed at runtime so it follows the app_name string resource.
        titleView.setText("确定退出" + getResources().getString(R.string.app_name) + "？");

        cancelButton.setOnClickListener(v -> dismiss());
        // confirmListener runs before dismiss() and only from the exit button. The cancel button only
        // calls dismiss().
        exitButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });

        // Same rule as BaseAdCenterPopupView: the container is shown and an ad requested only when
        // SdkConfig.isAdEnabled() is true. Otherwise it is hidden.
        if (SdkConfig.isAdEnabled()) {
            adContainer.setVisibility(View.VISIBLE);
            // The activity passed here comes from the weak reference and can be null if the
            // activity is already gone.
            AdManager.showNativeAd(activityRef.get(), new AdViewListener() {
                @Override
                public void onAdLoaded(String adID) {

                }

                @Override
                public void onAdViewReady(View adView, String adID) {
                    // Clearing first keeps a single ad view even if the callback fires more than
                    // once; a null adView leaves the container empty.
                    adContainer.removeAllViews();
                    if (null != adView) {
                        adContainer.addView(adView);
                    }
                }

                // Other ad events are ignored, so on failure the container stays visible but
                // empty.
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
