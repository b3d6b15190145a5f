package com.hy.multiapp.master.m_splash;

/**
 * 弹框按钮点击回调
 */
public class SplashDialogCallbacks {

    public interface NoClickListener {
        void onNoClick();
    }

    public interface YesClickListener {
        void onYesClick();
    }
}
