/*
 * Transit screen that waits and then routes back into the host app. After the base class's
 * redirectAfterDelay, a task posted with a 500 ms delay on the virtual runtime's UI handler either
 * brings MainActivity forward when it is already on the activity stack or starts the splash screen
 * in a new task. In both cases this screen then finishes.
 */
package com.hy.multiapp.master.virtual;

import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.manager.ActivityStackManager;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_splash.StartupSplashActivity;
import com.lody.virtual.client.env.VirtualRuntime;

/**
 * desc   : 虚拟应用返回入口界面
 */
public class VAppBackEntryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vapp_back_entry;
    }

    @Override
    protected void configureImmersionBar(ImmersionBar immersionBar) {
        immersionBar.statusBarDarkFont(true).statusBarColor(R.color.transparent).transparentStatusBar().navigationBarDarkIcon(true).transparentNavigationBar().navigationBarColor(R.color.transparent).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 主界面已存在时切回主界面，否则启动启动页
     */
    private void startMainActivity() {
        // The activity stack decides between resuming the running main screen and a fresh start
        // through the splash screen.
        if (ActivityStackManager.getInstance(getApplicationContext()).isActivityExist(MainActivity.class)) {
            MainActivity.start(getContext());
        } else {
            Intent intent = new Intent(getContext(), StartupSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void redirectAfterDelay() {
        super.redirectAfterDelay();
        VirtualRuntime.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //  启动主界面
                startMainActivity();
            }
        }, 500);
    }
}
