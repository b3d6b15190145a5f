/*
 * Entry screen that waits for privacy consent and then hands off to the launcher route. Without
 * stored consent it shows the prompt and starts no timer, so only the buttons move on. With
 * consent, redirectAfterDelay waits SPLASH_DURATION_MS and then calls goOn. preInit performs the
 * process-wide Umeng setup, guarded by a static flag.
 */
package com.hy.multiapp.master.m_splash;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.cloudconfig.CloudConfigManager;
import com.hy.multiapp.master.config.OaidHelper;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.core.event.StatisticsInitEvent;
import com.hy.multiapp.master.launch.LaunchHelper;
import com.hy.multiapp.master.m_login.LoginManager;
import com.hy.multiapp.master.m_hide.FakeHomeActivity;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页。Before the privacy consent it asks for it: agreeing stores it and goes on, refusing
 * leaves. Once agreed it shows the splash for a moment and goes on. Going on is the launcher's
 * route (FakeHomeActivity.navigateOnLaunch).
 */
public class StartupSplashActivity extends BaseActivity implements SplashDialogCallbacks.YesClickListener, SplashDialogCallbacks.NoClickListener {
    private static final long SPLASH_DURATION_MS = 1000L;
    /**
     * Static, so it lasts as long as the process. preInit sets it before doing any work, which
     * makes later calls return at once.
     */
    private static boolean preInitDone;

    /**
     * 同意隐私协议后的初始化，每个进程一次：友盟正式初始化。
     */
    public static void preInit(Application application) {
        if (preInitDone) {
            return;
        }
        preInitDone = true;
        UMConfigure.submitPolicyGrantResult(application, true);
        UMConfigure.init(application, SdkConfig.getChannelExtra(), SdkConfig.getChannelCode(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_startup_splash;
    }

    @Override
    protected void initViews() {
        if (!PrefStore.isPrivacyAgreed()) {
            findViewById(R.id.llPrivacy).setVisibility(View.VISIBLE);
            findViewById(R.id.btnAgree).setOnClickListener(v -> onYesClick());
            findViewById(R.id.btnDisagree).setOnClickListener(v -> onNoClick());
        }
    }

    @Override
    protected void redirectAfterDelay() {
        // Without consent no timer is posted; onYesClick calls goOn itself once the user agrees.
        if (PrefStore.isPrivacyAgreed()) {
            new Handler(Looper.getMainLooper()).postDelayed(this::goOn, SPLASH_DURATION_MS);
        }
    }

    /**
     * 同意：保存，并启动 App.onCreate 在同意之后才做的部分（统计、云控），然后继续。
     */
    @Override
    public void onYesClick() {
        PrefStore.setPrivacyAgreed(true);
        LaunchHelper.register(getApplication(), StartupSplashActivity.class);
        // Statistics start by event only after the OAID request answers. The value passed to the
        // callback is not used here.
        OaidHelper.getInstance(this).requestOaid(oaid -> EventBus.getDefault().post(new StatisticsInitEvent()));
        CloudConfigManager.refresh();
        goOn();
    }

    /**
     * 不同意：退出
     */
    @Override
    public void onNoClick() {
        finish();
    }

    private void goOn() {
        // goOn is reached both from the delayed post and from the agree button. This check stops a
        // navigation after the activity has already started finishing, for example when the user
        // leaves during the delay.
        if (isFinishing()) {
            return;
        }
        // 恢复或登录用户（设备登录/订单恢复），结果到达前先按已存的用户继续
        LoginManager.refresh(this, false);
        FakeHomeActivity.navigateOnLaunch(this);
        // The splash finishes after handing off, so Back does not return to it.
        finish();
    }
}
