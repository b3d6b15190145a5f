/*
 * Sends the user to the home screen after a set time without activity. start() calls
 * SdkConfig.markElapsedTime() and starts a repeating timer. On each tick, the timer compares
 * SystemClock.elapsedRealtime() with SdkConfig.getLastElapsedTime(). When the gap exceeds
 * PrefStore.getAutoLockTime(), it shows a toast and launches the home screen from the top
 * activity. A single shared instance is handed out through getInstance().
 */
package com.hy.multiapp.master.idle;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.hy.multiapp.master.App;
import com.hy.multiapp.master.common.manager.ActivityStackManager;
import com.hy.multiapp.master.config.PeriodicTask;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;

/**
 * 长时间未操作机制
 */
public class IdleLogoutManager {

    //单例类
    private static IdleLogoutManager instance;

    // 启动一个1分钟的循环定时器
    private final PeriodicTask idleTimer = new PeriodicTask(60 * 1000) {
        // The result goes back to PeriodicTask: false once the user has been sent home, true
        // otherwise.
        @Override
        public boolean onTick() {
            long nowElapsedTime = SystemClock.elapsedRealtime();
            long lastElapsedTime = SdkConfig.getLastElapsedTime();
            // The limit is compared directly with elapsedRealtime milliseconds, so it must be in
            // milliseconds.
            long autoLockTime = PrefStore.getAutoLockTime();
            // A limit of zero or below turns the check off, and the tick returns true.
            if (autoLockTime > 0) {
                // Example: with a limit of 300000 and a last mark at 1000000, a tick at 1300001
                // gives a difference of 300001, which is over the limit. Ticks come at fixed
                // intervals, so the action can fire up to one interval after the limit is passed.
                if ((nowElapsedTime - lastElapsedTime) > autoLockTime) {
                    ToastUtils.showShort("长时间未操作，自动回退桌面");
                    returnToHome();
                    return false;
                }
            }
            return true;
        }
    };

    private IdleLogoutManager() {
    }

    /**
     * Builds an ACTION_MAIN intent with the HOME category, which opens the device launcher.
     */
    private void returnToHome() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        Activity topActivity = ActivityStackManager.getInstance(App.getInstance()).getTopActivity();
        // With no activity on the stack, nothing is launched, but the toast has already been shown
        // and the tick still returns false.
        if (topActivity != null) {
            topActivity.startActivity(homeIntent);
        }
    }

    /**
     * Double-checked locking on the class object creates the instance at most once per lock
     * holder.
     */
    public static IdleLogoutManager getInstance() {
        if (instance == null) {
            synchronized (IdleLogoutManager.class) {
                if (instance == null) {
                    instance = new IdleLogoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * The mark is taken before the timer starts, so the first tick measures from the moment
     * start() is called.
     */
    public void start() {
        SdkConfig.markElapsedTime();
        idleTimer.start();
    }

    public void stop() {
        idleTimer.stop();
    }


}
