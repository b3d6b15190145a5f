/*
 * Base for centered popups that show a discount countdown and a pulsing buy button. Subclasses
 * supply the four time TextViews and the buy button; onCreate() blanks the time fields, and
 * onShow() starts the button animation, fixes the discount expiration in PrefStore and runs a
 * ValueAnimator that rewrites the fields from remaining milliseconds down to 0. onDismiss()
 * cancels the animator and clears the button animation, so onShow() must have run first.
 */
package com.hy.multiapp.master.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 基础折扣倒计时弹层
 * 
 */
public abstract class BaseDiscountCountDownPopup extends BaseAdCenterPopupView {

    /**
     * 时间：小时
     */
    protected TextView hourText;
    /**
     * 时间：分钟
     */
    protected TextView minuteText;
    /**
     * 时间：秒
     */
    protected TextView secondText;
    /**
     * 时间：毫秒
     */
    protected TextView millisText;
    /**
     * 购买按钮
     */
    protected View buyButtonView;
    /**
     * 倒计时效果
     */
    private ValueAnimator countdownAnimator;
    private ValueAnimator secondAnimator;

    protected abstract TextView getTvHH();

    protected abstract TextView getTvMM();

    protected abstract TextView getTvSS();

    protected abstract TextView getTvSSS();

    protected abstract View getBuyButtonView();

    public BaseDiscountCountDownPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        hourText = getTvHH();
        minuteText = getTvMM();
        secondText = getTvSS();
        millisText = getTvSSS();
        // Blanked so nothing is shown until the animator's first update fills them; each getter
        // must return a non-null view.
        hourText.setText("");
        minuteText.setText("");
        secondText.setText("");
        millisText.setText("");
    }

    /**
     * Whole hours in the given seconds, e.g. 7265 gives 2.
     */
    private int toHours(int seconds) {
        if (seconds < 3600) {
            return 0;
        } else {
            return seconds / 3600;
        }
    }

    /**
     * Whole minutes, e.g. 125 gives 2; the caller passes only the seconds left after whole hours
     * are removed, so the result stays below 60.
     */
    private int toMinutes(int seconds) {
        if (seconds < 60) {
            return 0;
        } else {
            return seconds / 60;
        }
    }

    private void playBuyButtonAnimation() {
        // The scale animation is loaded anew on every show and cleared again in onDismiss().
        Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_vip_buy_button_tobig_anim);
        buyButtonView.setAnimation(scaleAnim);
        buyButtonView.startAnimation(scaleAnim);
    }

    @Override
    protected void onDismiss() {
        // Cancelling stops further text updates. buyButtonView is set in onShow(), so this assumes onShow()
        // has run.
        if (null != countdownAnimator) {
            countdownAnimator.cancel();
        }
        if (null != secondAnimator) {
            secondAnimator.cancel();
        }
        buyButtonView.clearAnimation();
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Subclasses may return a field set in their own onCreate(), so it is read here, not in the
        // constructor.
        buyButtonView = getBuyButtonView();

        playBuyButtonAnimation();

        // The stored expiration is kept only while now lies strictly within the 24 hours before
        // it; a stored time in the past, exactly reached, or 24 hours or more ahead is replaced by
        // now plus 24 hours and saved. So the remaining time is always above 0 and at most
        // 86,400,000 ms, which fits the int cast below.
        long currentTimeMillis = LibNetwork.getServerTimeMillis();
        long mainDiscountExpirationMillis = PrefStore.getMainDiscountExpiration();
        if (currentTimeMillis <= (mainDiscountExpirationMillis - 24 * 3600 * 1000) || currentTimeMillis >= mainDiscountExpirationMillis) {
            mainDiscountExpirationMillis = currentTimeMillis + 24 * 3600 * 1000;
            PrefStore.setMainDiscountExpiration(mainDiscountExpirationMillis);
        }

        Calendar currentCal = Calendar.getInstance(Locale.CHINA);
        currentCal.setTime(new Date(currentTimeMillis));
        Calendar discountExpireCal = Calendar.getInstance(Locale.CHINA);
        discountExpireCal.setTime(new Date(mainDiscountExpirationMillis));
        // Equals the expiration minus now; for example, a stored expiration two hours ahead gives
        // 7,200,000 ms.
        long totalRemainingMillis = discountExpireCal.getTimeInMillis() - currentCal.getTimeInMillis();

        countdownAnimator = ValueAnimator.ofInt((int) totalRemainingMillis, 0);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        // A duration equal to the remaining milliseconds with a linear interpolator makes the
        // animated value fall one millisecond per elapsed millisecond.
        countdownAnimator.setDuration(totalRemainingMillis);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: 3,725,500 ms gives 3725 s, then 1 hour, 2 minutes, 5 seconds and 500
                // millis; the values are shown without zero padding.
                int currentMillis = (int) animation.getAnimatedValue();
                int currentSec = currentMillis / 1000;
                int hours = toHours(currentSec);
                int minutes = toMinutes(currentSec - hours * 3600);
                int seconds = currentSec - hours * 3600 - minutes * 60;
                int millis = currentMillis % 1000;
                hourText.setText(String.valueOf(hours));
                minuteText.setText(String.valueOf(minutes));
                secondText.setText(String.valueOf(seconds));
                millisText.setText(String.valueOf(millis));
            }
        });
        countdownAnimator.start();
    }
}
