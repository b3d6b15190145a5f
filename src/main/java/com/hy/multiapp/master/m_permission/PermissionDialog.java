/*
 * Shows a permission explanation whose title, content and two button labels the caller fills in;
 * each button forwards its click to the callback handed to it.
 */
package com.hy.multiapp.master.m_permission;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_splash.SplashDialogCallbacks;

/**
 * 权限说明弹框：标题、内容、取消和确认按钮
 */
public class PermissionDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView btnCancel;
    private final TextView btnConfirm;

    /**
     * The views are looked up right after setContentView, so any setter may be called once the
     * dialog is built.
     */
    public PermissionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_permission);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);
    }

    /**
     * This overloads Dialog.setTitle rather than replacing it, so only a String argument reaches
     * tvTitle.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setNegativeButton(String text, SplashDialogCallbacks.NoClickListener listener) {
        btnCancel.setText(text);
        // The click only calls the listener and does not dismiss the dialog; closing it is the
        // listener's job.
        btnCancel.setOnClickListener(v -> listener.onNoClick());
    }

    public void setPositiveButton(String text, SplashDialogCallbacks.YesClickListener listener) {
        btnConfirm.setText(text);
        // The positive button works the same way and leaves dismissing to the listener.
        btnConfirm.setOnClickListener(v -> listener.onYesClick());
    }
}
