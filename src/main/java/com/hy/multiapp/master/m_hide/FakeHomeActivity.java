/*
 * Routes an app launch to one screen and then closes itself without showing a layout. onCreate
 * opens the calculator in hide mode. Otherwise it checks the activity count and the app's tasks,
 * removing every app task after the first when there are several, and only then calls
 * navigateOnLaunch. navigateOnLaunch sends users who have not agreed to the privacy terms to the
 * splash page. For everyone else it runs StartupSplashActivity.preInit and lets SdkConfig's
 * VIP-state callback choose the welcome video or the main page, while onCreate calls finish() on
 * every path.
 */
package com.hy.multiapp.master.m_hide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.calculator.CalculatorActivity;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.manager.ActivityStackManager;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_splash.StartupSplashActivity;
import com.hy.multiapp.master.m_splash.WelcomeVideoActivity;

import java.util.List;

/**
 * 是一个假的主页，跳转后自动销毁
 */
public class FakeHomeActivity extends BaseActivity {
    //=====================================公开方法 start===================================//
    /**
     * 决定跳转的页面
     */
    public static void navigateOnLaunch(Activity hostActivity) {
        // The privacy flag gates everything else: while it is false, neither preInit nor the VIP
        // check runs, and the splash page is the only target.
        if (!PrefStore.isPrivacyAgreed()) {
            //1.若未同意隐私协议，显示启动页
            startSplashActivity(hostActivity);
        } else {
            //2.初始化
            StartupSplashActivity.preInit(hostActivity.getApplication());

            //3.同意过隐私协议的，判断用户会员状态
            SdkConfig.checkVipState(new SdkConfig.VipStateCallback() {
                // No user and a non-VIP user both get the welcome video; only a VIP whose state is
                // not marked modified reaches MainActivity directly.
                @Override
                public void onNoUser() {
                    startWelcomeActivity(hostActivity);
                }

                @Override
                public void onNonVip(UserInfo userInfo, boolean bqLogin) {
                    startWelcomeActivity(hostActivity);
                }

                @Override
                public void onVip(UserInfo userInfo, boolean bqLogin, long vipExpireTimeMs, boolean modified) {
                    // For example, onVip(..., modified = true) opens WelcomeVideoActivity, while
                    // modified = false opens MainActivity.
                    if (modified) {
                        startWelcomeActivity(hostActivity);
                    } else {
                        //打开首页
                        startMainActivity(hostActivity);
                    }
                }
            });
        }
    }
    //=====================================公开方法 end===================================//


    //=====================================内部方法 start===================================//
    private static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    private static void startWelcomeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WelcomeVideoActivity.class));
    }

    /**
     * 打开启动页
     */
    private static void startSplashActivity(Activity activity) {
        activity.startActivity(new Intent(activity, StartupSplashActivity.class));
    }
    //=====================================内部方法 end===================================//


    @Override
    protected int getLayoutId() {
        //该activity没有布局文件
        return 0;
    }

    /**
     * Does its routing in one pass and ends with finish(), and getLayoutId returns 0, so this page
     * never stays on screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide mode takes priority: the calculator opens and no privacy, task or VIP checks run.
        if (PrefStore.isHideMode()) {
            /**
             * 1.若当前处于隐身模式，打开计算器
             */
            Intent intent = new Intent(FakeHomeActivity.this, CalculatorActivity.class);
            startActivity(intent);
        } else {
            //2.非隐身模式，进行跳转
            int runningActivityCount = ActivityStackManager.getInstance(getApplication()).getRunningActivityCount();
            // A count of 0 or 1 goes straight to navigateOnLaunch; a larger count leads to the
            // task checks below.
            if (runningActivityCount <= 1) {
                navigateOnLaunch(getActivity());
            } else {
                /**
                 * 2.1 存在多个任务时，移除多余的任务
                 */
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                // The loop starts at index 1, so the task at index 0 is kept; with three tasks,
                // indices 1 and 2 are finished and removed before routing.
                if (tasks.size() > 1) {
                    //将第一个之外的任务从最近任务列表中删除掉
                    for (int i = 1; i < tasks.size(); i++) {
                        ActivityManager.AppTask task = tasks.get(i);
                        task.finishAndRemoveTask();
                    }

                    //直接进行跳转
                    navigateOnLaunch(getActivity());
                } else {
                    /**
                     * 2.2 只有一个任务时，若任务中只有一个activity，进行跳转
                     */
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // numActivities needs API 23; below that, or when the single task holds
                        // more than one activity, nothing is started before finish().
                        int numActivities = tasks.get(0).getTaskInfo().numActivities;
                        if (numActivities == 1) {
                            navigateOnLaunch(getActivity());
                        }
                    }
                }
            }
        }
        finish();
    }
}
