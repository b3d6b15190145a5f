/*
 * Shows the countdown discount popup for a VIP that has already expired. It reuses the
 * about-to-expire layout with a fixed title string. The constructor keeps the two listeners, and
 * onCreate looks up the views and wires the close and buy buttons. The overrides hand the
 * countdown text views, the buy button and the ad container to BaseDiscountCountDownPopup, with
 * the ad turned off.
 */
package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class MainDiscountPopup_HasBeenBuyVip extends BaseDiscountCountDownPopup {
    private ImageView ivBg;
    private MediumBoldTextView tvTitle;
    private TextView tvBuy;
    private ImageView ivClose;

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;


    public MainDiscountPopup_HasBeenBuyVip(Activity activity, OnConfirmListener confirmListener,  OnCancelListener cancelListener) {
        super(activity);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;

    }


    @Override
    protected FrameLayout getAdContainer() {
        return findViewById(R.id.flAdContainer);
    }

    @Override
    protected boolean shouldShowAd() {
        return false;
    }

    @Override
    protected View getBuyButtonView() {
        // This is null until onCreate assigns tvBuy.
        return tvBuy;
    }

    @Override
    protected TextView getTvHH() {
        return findViewById(R.id.tvHH);
    }

    @Override
    protected TextView getTvMM() {
        return findViewById(R.id.tvMM);
    }

    @Override
    protected TextView getTvSS() {
        return findViewById(R.id.tvSS);
    }

    @Override
    protected TextView getTvSSS() {
        return findViewById(R.id.tvSSS);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        ivBg = findViewById(R.id.ivBg);
        tvTitle = findViewById(R.id.tvTitle);
        tvBuy = findViewById(R.id.tvBuy);
        ivClose = findViewById(R.id.ivClose);

        // The title is a plain resource string here, with no day count and no color span.
        tvTitle.setText(R.string.vip_already_expire);

        // Close and buy both end in dismiss(). Each listener is optional and runs first.
        ivClose.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });

        tvBuy.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        // This is the same layout as MainDiscountPopup_BeAboutToExpire, so every view id looked up
        // in onCreate must exist in it.
        return R.layout.layout_main_discount_popup_beabouttoexpire;
    }
}
