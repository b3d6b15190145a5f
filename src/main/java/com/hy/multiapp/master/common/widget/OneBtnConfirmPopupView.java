/*
 * Shows a centered popup with a title, a message and one confirm button on top of
 * BaseAdCenterPopupView. The constructor stores the texts, the listener and cancelOnTouchOutside.
 * After the base setup, onCreate looks up the views, applies the texts and wires the button so
 * that it notifies the listener and then dismisses the popup.
 */
package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.ref.WeakReference;

/**
 * 单按钮确认弹窗
 */
public class OneBtnConfirmPopupView extends BaseAdCenterPopupView {
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llButtonArea;
    private Button btnConfirm;
    private FrameLayout flAdContainer;
    
    private OnConfirmListener confirmListener;

    private WeakReference<Activity> activityRef;

    //ui数据
    private String title;
    private String content;
    private String buttonText;
    private boolean cancelOnTouchOutside;

    public OneBtnConfirmPopupView(Activity activity, String title, String content, String buttonText, OnConfirmListener confirmListener, boolean cancelOnTouchOutside) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.confirmListener = confirmListener;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    @Override
    protected FrameLayout getAdContainer() {
        return findViewById(R.id.flAdContainer);
    }

    @Override
    protected boolean shouldShowAd() {
        // The ad is shown only when cancelOnTouchOutside was passed as true, and this class uses
        // that flag for nothing else.
        return cancelOnTouchOutside;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_onebtn_confirm_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        llButtonArea = findViewById(R.id.llButtonArea);
        btnConfirm = findViewById(R.id.btnConfirm);

        // The confirm listener, if set, runs before dismiss().
        btnConfirm.setOnClickListener(v->{
            if(confirmListener != null){
                confirmListener.onConfirm();
            }
            dismiss();
        });

        // The texts come from the constructor fields and are applied once in onCreate. Changing
        // the fields afterwards does not update the views.
        tvTitle.setText(title);
        tvContent.setText(content);
        btnConfirm.setText(buttonText);
    }
}
