/*
 * Beyond running the creation hooks, the base screen tracks whether its first resume has finished,
 * stamps the time of every touch through SdkConfig before the event is dispatched, and keeps at
 * most one loading popup it opened through DialogManager. It removes itself from the default
 * EventBus when destroyed, so a subclass that registers needs no matching unregister call of its
 * own.
 */
package com.hy.multiapp.master.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.common.manager.DialogManager;
import com.hy.multiapp.master.config.SdkConfig;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * 页面基类。onCreate 中依次：setContentView(getLayoutId()，0 表示无布局) 与 ButterKnife 绑定、
 * initImmersionBar、initView、initData、redirectAfterDelay。
 * 同一钩子在子类中有多个名字：initView 调 initViews；initImmersionBar 调 configStatusBar，
 * configStatusBar 调 configureImmersionBar。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only ever changes from true to false, so every later resume of this instance sees false; a
     * recreated activity is a new instance and starts at true again.
     */
    private boolean firstResume = true;
    /**
     * The popup from the last showLoading, kept so that hideLoading can close that same popup;
     * null after hideLoading.
     */
    private LoadingPopupView loadingPopupView;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is 0, neither a layout nor ButterKnife binding happens, so any bound view
        // fields stay null.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }
        // The bar is created here but nothing in this class calls init() on it; without an
        // override somewhere in the hook chain, no bar settings take effect.
        initImmersionBar(ImmersionBar.with(this));
        initView();
        initData();
        redirectAfterDelay();
    }

    /** The subclass calls init() on the bar it configures. */
    protected void initImmersionBar(ImmersionBar immersionBar) {
        configStatusBar(immersionBar);
    }

    protected void configStatusBar(ImmersionBar immersionBar) {
        configureImmersionBar(immersionBar);
    }

    protected void configureImmersionBar(ImmersionBar immersionBar) {
    }

    protected void initView() {
        initViews();
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void redirectAfterDelay() {
    }

    /** True during the first onResume, including code after super.onResume(). */
    protected boolean isFirstResume() {
        return firstResume;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Cleared here rather than in onResume because onPostResume runs after onResume has
        // returned.
        firstResume = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 有操作：IdleLogoutManager 的空闲时间从此刻算起
        SdkConfig.markElapsedTime();
        return super.dispatchTouchEvent(ev);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void showLoading() {
        // Closing the earlier popup first means two calls in a row leave only one popup open, and
        // that popup is the one tracked.
        hideLoading();
        loadingPopupView = DialogManager.showLoading(this);
    }

    public void hideLoading() {
        DialogManager.hideLoading(loadingPopupView);
        loadingPopupView = null;
    }

    @Override
    protected void onDestroy() {
        // The check limits unregistering to screens that registered themselves. It runs before
        // super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
