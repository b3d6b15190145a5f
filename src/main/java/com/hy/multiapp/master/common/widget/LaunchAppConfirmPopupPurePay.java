/*
 * Shows a centered confirmation popup with a close button and a buy button, never with an ad. The
 * base onCreate() hides flAdContainer because shouldShowAd() returns false. This class's
 * onCreate() then wires the buttons, and the buy button reports through the optional callback.
 */
package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.ref.WeakReference;

/**
 * 启动App确认弹层
 * 
 */
public class LaunchAppConfirmPopupPurePay extends BaseAdCenterPopupView {

    private TextView titleView;
    private LinearLayout buttonArea;
    private ImageButton closeButton;
    private Button buyButton;

    private FrameLayout adContainer;

    private WeakReference<Activity> activityRef;
    private OnConfirmListener callback;

    public LaunchAppConfirmPopupPurePay(Activity activity, OnConfirmListener callback) {
        // The base constructor casts this Activity and keeps its own weak reference to it.
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    /**
     * Always false, so the base onCreate() hides the ad container and requests no ad.
     */
    @Override
    protected boolean shouldShowAd() {
        return false;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_launch_app_confirm_popup_purepay;
    }

    @Override
    protected FrameLayout getAdContainer() {
        // Returned so the base can hide the container; a null result would make the base skip it
        // entirely.
        return findViewById(R.id.flAdContainer);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Looked up after super.onCreate(), once the base has finished handling the ad container.
        titleView = findViewById(R.id.tvTitle);
        buttonArea = findViewById(R.id.llButtonArea);
        closeButton = findViewById(R.id.btnClose);
        buyButton = findViewById(R.id.btnBuyVip);

        closeButton.setOnClickListener(view -> dismiss());
        // callback runs before dismiss() and only from the buy button. The close button only calls dismiss().
        buyButton.setOnClickListener(view -> {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        });
    }
}
