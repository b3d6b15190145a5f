/*
 * Shows a centered ad-lock popup on BaseAdCenterPopupView with a close button and a watch-reward
 * button. The constructor keeps the cancel and confirm listeners. onCreate runs the base setup,
 * looks up the views and wires each button to its listener followed by dismiss(). The ad container
 * is found by id in the inflated layout_vapp_ad_lock_popup. shouldShowAd is not overridden here,
 * so whether an ad shows is decided in the base class.
 */
package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.ref.WeakReference;

public class VAppAdLockPopup extends BaseAdCenterPopupView {

    private TextView tvTitle;
    private LinearLayout llButtonArea;
    private ImageButton btnClose;
    private Button btnWatchReward;
    private FrameLayout flAdContainer;

    private WeakReference<Activity> activityRef;

    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;
    
    /**
     * Either listener may be null, and the buttons still run dismiss().
     */
    public VAppAdLockPopup(Activity activity, OnCancelListener cancelListener, OnConfirmListener confirmListener) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    @Override
    protected FrameLayout getAdContainer() {
        // The container is looked up on each call rather than cached, so it is only found after
        // the layout has been inflated.
        return findViewById(R.id.flAdContainer);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_vapp_ad_lock_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvTitle = findViewById(R.id.tvTitle);
        llButtonArea = findViewById(R.id.llButtonArea);
        btnClose = findViewById(R.id.btnClose);
        btnWatchReward = findViewById(R.id.btnWatchReward);

        // 设置关闭按钮点击事件
        btnClose.setOnClickListener(v -> {
            // The cancel listener runs before dismiss().
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });

        // 设置观看奖励按钮点击事件
        btnWatchReward.setOnClickListener(v -> {
            // Same order for the reward button: confirm first, then dismiss().
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }

}
