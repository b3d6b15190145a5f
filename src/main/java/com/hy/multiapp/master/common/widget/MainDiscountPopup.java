package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * 首页折扣弹层
 * 
 */
public class MainDiscountPopup extends BaseDiscountCountDownPopup {

    private ImageView bgImage;
    private TextView buyButton;
    private ImageView closeButton;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public MainDiscountPopup(Activity activity, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(activity);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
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
        return R.layout.layout_main_discount_popup;
    }

    @Override
    protected FrameLayout getAdContainer() {
        return findViewById(R.id.flAdContainer);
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

    /**
     * Returns the field set in onCreate(). The base reads it in onShow(), so it is null until onCreate() has run.
     */
    @Override
    protected View getBuyButtonView() {
        return buyButton;
    }

    @Override
    protected void onCreate() {
        // super.onCreate() fills the countdown fields through getTvHH() and the others, which look the
        // views up by id.
        super.onCreate();
        bgImage = findViewById(R.id.ivBg);
        buyButton = findViewById(R.id.tvBuy);
        closeButton = findViewById(R.id.ivClose);

        // cancelListener is called only from the close button and confirmListener only from the
        // buy button. Each runs before dismiss(), and either may be null.
        closeButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
        buyButton.setOnClickListener(v -> {
            if (null != confirmListener) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }
}
