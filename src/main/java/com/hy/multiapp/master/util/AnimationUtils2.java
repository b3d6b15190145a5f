package com.hy.multiapp.master.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils2 {

    /**
     * Shakes a view about its place (fromX, fromY, in multiples of its own size) by up to
     * xAmplitude / yAmplitude of its width / height, cycles times within duration ms.
     */
    public static void shake(View view, float fromX, float fromY, float xAmplitude, float yAmplitude,
                             float cycles, long duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, fromX + xAmplitude,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, fromY + yAmplitude);
        animation.setInterpolator(new CycleInterpolator(cycles));
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
