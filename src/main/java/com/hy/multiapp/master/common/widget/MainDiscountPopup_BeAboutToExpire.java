/*
 * Shows a countdown discount popup warning that VIP is about to expire, with a title that names
 * the remaining days in a highlight color. The constructor stores the millisecond span and the two
 * listeners. onCreate looks up the views, builds the title through formatRemainingDays and wires
 * the close and buy buttons. The overrides hand the countdown text views, the buy button and the
 * ad container to BaseDiscountCountDownPopup, and shouldShowAd returns false here.
 */
package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class MainDiscountPopup_BeAboutToExpire extends BaseDiscountCountDownPopup {
    private ImageView ivBg;
    private MediumBoldTextView tvTitle;
    private TextView tvBuy;
    private ImageView ivClose;

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    /**
     * The code treats this as a span of milliseconds, not a point in time, because
     * formatRemainingDays divides it directly by one day.
     */
    private long expireTimeMillis;


    public MainDiscountPopup_BeAboutToExpire(Activity activity, long expireTimeMillis, OnConfirmListener confirmListener,  OnCancelListener cancelListener) {
        super(activity);
        this.confirmListener = confirmListener;
        this.expireTimeMillis = expireTimeMillis;
        this.cancelListener = cancelListener;

    }

    /**
     * @方法描述: 等待过期天
     **/
    private String formatRemainingDays() {
        // A zero or negative span returns "0天" and skips the rounding below.
        if (expireTimeMillis <= 0) {
            return "0天";
        }
        // Counts whole days and rounds any leftover milliseconds up. For example, 90,000,000 ms is
        // 1 day plus 3,600,000 ms, so the result is 2天, while exactly 86,400,000 ms stays 1天.
        long days = expireTimeMillis / (24 * 60 * 60 * 1000);
        long remainingHours = expireTimeMillis % (24 * 60 * 60 * 1000);
        if (remainingHours > 0) {
            days += 1;
        }
        return days + "天";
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
        // This is null until onCreate has assigned tvBuy.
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

        String days = formatRemainingDays();
        // The day string fills the %s of vip_be_about_to_expire. The same string is then searched
        // for to place the color span.
        String fullText = String.format(getResources().getString(R.string.vip_be_about_to_expire),days);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(fullText);
        // The span covers the day count wherever vip_be_about_to_expire puts its %s.
        int daysStart = fullText.indexOf(days);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_real_cost_text_selected)), daysStart, daysStart + days.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(spannable);

        // A null listener is skipped, so dismiss() still runs. The listener always runs before dismiss().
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
        return R.layout.layout_main_discount_popup_beabouttoexpire;
    }
}
