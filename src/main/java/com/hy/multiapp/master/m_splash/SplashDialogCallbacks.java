/*
 * Single-method callbacks for the agree and refuse buttons of the splash privacy prompt.
 */
package com.hy.multiapp.master.m_splash;

/**
 * 启动页对话框的按钮回调
 */
public class SplashDialogCallbacks {

    public interface NoClickListener {
        void onNoClick();
    }

    public interface YesClickListener {
        void onYesClick();
    }
}
