/*
 * Shows a centered tip popup whose only control is an OK button that closes it. The layout id and
 * ad container come from the overrides here. BaseAdCenterPopupView decides in its onCreate()
 * whether that container shows an ad.
 */
package com.hy.multiapp.master.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hy.multiapp.master.R;

/**
 * 自动续订提示弹层
 * 
 */
public class AutoPayTipsPopup extends BaseAdCenterPopupView {

    public AutoPayTipsPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_auto_pay_tips_popup;
    }

    @Override
    protected void onCreate() {
        // Runs the base ad handling on flAdContainer first; with no shouldShowAd() override, an ad
        // appears only when SdkConfig.isAdEnabled() is true.
        super.onCreate();
        Button buttonOk = findViewById(R.id.btnOk);
        // The button does nothing besides dismissing; no listener is reported to the caller.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected FrameLayout getAdContainer() {
        return findViewById(R.id.flAdContainer);
    }
}
