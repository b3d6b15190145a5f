// Stand-in for XPopup (com.lxj.xpopup, not served): the stock title/content/cancel/confirm popup, built in
// code; the buttons carry android.R.id.button2 (cancel) and android.R.id.button1 (confirm). Each button
// calls its listener, then dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    public boolean isHideCancel;
    private CharSequence title, content, cancelText = "取消", confirmText = "确定";
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        if (cancelText != null) this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        if (confirmText != null) this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(48, 48, 48, 24);
        TextView tvTitle = text(android.R.id.title, title, 0xFF333333);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        panel.addView(tvTitle);
        // An empty content still gets its text view here, where XPopup hides it as it does the
        // title.
        panel.addView(text(android.R.id.message, content, 0xFF666666));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView cancel = text(android.R.id.button2, cancelText, 0xFF999999);
        cancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        TextView confirm = text(android.R.id.button1, confirmText, XPopup.getPrimaryColor());
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        panel.addView(buttons);
        addContent(panel);
    }

    private TextView text(int id, CharSequence value, int color) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setText(value);
        tv.setTextColor(color);
        tv.setPadding(24, 24, 24, 24);
        return tv;
    }
}
