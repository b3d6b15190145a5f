package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.ref.WeakReference;

/**
 * 应用设备伪装弹层
 */
public class ApplyDeviceDisguisePopupPurePay extends BaseAdCenterPopupView {

    private TextView titleView;
    private LinearLayout buttonArea;
    private ImageButton closeButton;
    private Button buyButton;
    private FrameLayout adContainer;

    private WeakReference<Activity> activityRef;
    private OnConfirmListener callback;

    public ApplyDeviceDisguisePopupPurePay(Activity activity, OnConfirmListener callback) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    /**
     * Always false, so the base onCreate() hides the ad container and never requests an ad for this
     * popup.
     */
    @Override
    protected boolean shouldShowAd() {
        return false;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_apply_device_disguise_popup_purepay;
    }

    @Override
    protected FrameLayout getAdContainer() {
        return findViewById(R.id.flAdContainer);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tvTitle);
        buttonArea = findViewById(R.id.llButtonArea);
        closeButton = findViewById(R.id.btnClose);
        buyButton = findViewById(R.id.btnBuyVip);

        closeButton.setOnClickListener(view -> dismiss());
        // The callback may be null. When set, it runs before dismiss() and only from the buy button; the
        // close button only calls dismiss().
        buyButton.setOnClickListener(view -> {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // buyButton is assigned in onCreate(), so this relies on onCreate() having run before onShow().
        Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_vip_buy_button_tosmall_anim);
        buyButton.setAnimation(scaleAnim);
        buyButton.startAnimation(scaleAnim);
    }

    @Override
    protected void onDismiss() {
        // Stops the scale animation started in onShow() before super.onDismiss() runs.
        buyButton.clearAnimation();
        super.onDismiss();
    }
}
