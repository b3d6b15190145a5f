/*
 * Gives two CardViews the same 1.5 dp margin on all four sides, converted to pixels with
 * SizeUtils. Both views must already hold ConstraintLayout.LayoutParams, or the casts throw
 * ClassCastException.
 */
package com.hy.multiapp.master.m_main.recyclerview.sub;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.hy.multiapp.master.config.DeviceInfo;

public class MarginHelper {
    public static void setMargins(@NonNull CardView card, @NonNull CardView move) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) card.getLayoutParams();
        ConstraintLayout.LayoutParams moveParams = (ConstraintLayout.LayoutParams) move.getLayoutParams();
        int w1_5 = SizeUtils.dp2px(1.5f);
        // these devices get no margin
        if (DeviceInfo.isRealme()||DeviceInfo.isVivo()||DeviceInfo.isOppo()) w1_5=0;
        // The values are written straight into each view's existing params object; nothing here
        // requests a new layout.
        layoutParams.leftMargin = w1_5;
        layoutParams.rightMargin = w1_5;
        layoutParams.topMargin = w1_5;
        layoutParams.bottomMargin = w1_5;
        moveParams.leftMargin = w1_5;
        moveParams.rightMargin = w1_5;
        moveParams.topMargin = w1_5;
        moveParams.bottomMargin = w1_5;
    }
}
