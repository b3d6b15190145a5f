/*
 * Sets up the host application in each of its processes. attachBaseContext plants logging,
 * attaches the plugin framework only in the main, rpp and vap processes outside the addon package,
 * and starts the virtual engine with a fixed SettingConfig. onCreate runs per-process setup
 * through VirtualCore's initializer, prepares storage and cloud config outside the addon process,
 * and hooks activity and foreground/background callbacks. Those callbacks share the
 * last-background times and decide, on return, between the calculator lock in hide mode and ads
 * otherwise. EventBus events start statistics, then ads, and trigger hide-mode switching when both
 * the main process and all virtual apps are in the background.
 */
package com.hy.multiapp.master;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;

import com.hy.lib_statistics.EventLog;
import com.hy.lib_statistics.IFinishPostCallback;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.OaidHelper;
import com.hy.multiapp.master.core.log.AppLogTree;
import com.hy.multiapp.master.core.api.ServerApi;
import com.hy.multiapp.master.core.api.provider.AppInfoProvider;
import com.hy.multiapp.master.core.api.provider.ChannelInfoProvider;
import com.hy.multiapp.master.core.api.provider.DeviceInfoProvider;
import com.hy.multiapp.master.core.api.provider.RequestParamProvider;
import com.hy.multiapp.master.core.api.provider.UserInfoProvider;
import com.hy.multiapp.master.core.event.AppFrontStatusEvent;
import com.hy.multiapp.master.core.event.ServerTimeSyncedEvent;
import com.hy.multiapp.master.core.event.StatisticsInitEvent;
import com.hy.multiapp.master.core.event.TimeChangedEvent;
import com.hy.multiapp.master.core.event.VaAppStatusChangedEvent;
import com.hy.multiapp.master.core.util.DeviceUtils;
import com.hy.multiapp.master.util.HideModeState;
import com.hy.multiapp.master.core.util.ProcessUtils;
import com.hy.multiapp.master.calculator.CalculatorActivity;
import com.hy.multiapp.master.common.cloudconfig.CloudConfigManager;
import com.hy.multiapp.master.common.manager.ActivityStackManager;
import com.hy.multiapp.master.idle.IdleLogoutManager;
import com.hy.multiapp.master.launch.LaunchHelper;
import com.hy.multiapp.master.m_ad.AdManager;
import com.hy.multiapp.master.m_ad.VAppAdLockActivity;
import com.hy.multiapp.master.m_ad.callback.AdRewardListener;
import com.hy.multiapp.master.m_hide.FakeCalculatorActivity;
import com.hy.multiapp.master.m_hide.ImportantFuncUsageActivity;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_splash.StartupSplashActivity;
import com.hy.multiapp.master.m_switchicon.IconSwitcher;
import com.hy.multiapp.master.m_va.delegate.MessengerService;
import com.hy.multiapp.master.m_va.delegate.VAppCallback;
import com.hy.multiapp.master.m_va.delegate.VAppRequestListener;
import com.hy.multiapp.master.m_va.delegate.VAppTaskDescriptionDelegate;
import com.hy.multiapp.master.virtual.ExtToMainEntryActivity;
import com.hy.multiapp.master.virtual.VAppBackEntryActivity;
import com.lody.virtual.client.core.SettingConfig;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.preview.CustomPreviewActivity;
import com.lody.virtual.helper.compat.BuildCompat;
import com.lody.virtual.helper.utils.VLog;
import com.lxj.xpopup.XPopup;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import io.busniess.va.BackHomeActivity;
import io.busniess.va.util.TaskChain;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.jdeferred.DoneCallback;

import timber.log.Timber;

public class App extends Application {

    private final static String TAG = App.class.getSimpleName();
    /**
     * Assigned at the start of onCreate, so getInstance returns null if called earlier, for
     * example from attachBaseContext.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Policy object handed to VirtualCore.startup in attachBaseContext; isAddonProcess and
     * isNeedRepluginProcess also read its ext package name, so process detection and the engine
     * always agree on the addon package.
     */
    private SettingConfig virtualConfig = new SettingConfig() {

        @Override
        public boolean isHideForegroundNotification() {
            return true;
        }

        @Override
        public boolean isOutsidePackage(String packageName) {
            return false;
        }

        @Override
        public boolean isAllowCreateShortcut() {
            return false;
        }

        @Override
        public String getMainPackageName() {
            return AppConstants.MAIN_PACKAGE_NAME;
        }

        @Override
        public String getExtPackageName() {
            return AppConstants.ADDON_PACKAGE_NAME;
        }

        @Override
        public boolean isEnableIORedirect() {
            return true;
        }

        @Override
        public boolean isUseRealDataDir(String packageName) {
            return false;
        }

        @Override
        public boolean isEnableVirtualSdcardAndroidData() {
            //是否将Android/data目录独立
            return BuildCompat.isQ();
        }

        @Override
        public boolean isUnProtectAction(String action) {
            // Broadcast actions with this prefix are reported as unprotected; every other action
            // falls back to the superclass rule.
            if (action.startsWith("VA_BroadcastTest_")) {
                return true;
            }
            return super.isUnProtectAction(action);
        }

        @Override
        public boolean isHostIntent(Intent intent) {
            // Only intents whose data URI uses the market scheme count as host intents; an intent
            // with no data returns false before getScheme is reached.
            return intent.getData() != null && "market".equals(intent.getData().getScheme());
        }

        @Override
        public boolean isUseRealApkPath(String packageName) {
            // A single hard-coded package uses its real APK path; every other package returns
            // false.
            if (packageName.equals("com.seeyon.cmp")) {
                return true;
            }
            return false;
        }

        @Override
        public Intent onHandleLauncherIntent(Intent origIntent) {
            // Whatever launcher intent a virtual app sends is ignored and replaced by a new-task
            // intent for BackHomeActivity in the main package.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getMainPackageName(), BackHomeActivity.class.getName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    };

    /**
     * Registered for GMS_INITIALIZED only inside onMainProcess; shows a short custom-view toast at
     * bottom center, and any Throwable from show() is printed instead of escaping the receiver.
     */
    private BroadcastReceiver gmsInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            View view = LayoutInflater.from(context).inflate(R.layout.content_gms_init, null);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            try {
                toast.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Planted first and in every process, so the rest of this method and onCreate already log
        // through AppLogTree.
        Timber.plant(new AppLogTree());
        // RePlugin is attached here, before onCreate, and its onCreate and onConfigurationChanged
        // hooks use the same check, so the framework sees a matching lifecycle only in the
        // processes that attached it.
        if (isNeedRepluginProcess()) {
            RePlugin.App.attachBaseContext(App.this, createRePluginConfig());
            RePlugin.enableDebugger(base, false);
            String processLog = "RePlugin init:" + ProcessUtils.getCurrentProcessName(this);
        }

        // Engine logging is off; a startup failure is printed and swallowed, so onCreate still
        // goes on to VirtualCore.initialize.
        VLog.OPEN_LOG = false;
        try {
            VirtualCore.get().startup(base, virtualConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the config passed to RePlugin.App.attachBaseContext; protected so a subclass can
     * supply another one.
     */
    protected RePluginConfig createRePluginConfig() {
        RePluginConfig config = new RePluginConfig();
        // 设置RePlugin的配置项，可在RePluginConfig中查看有哪些可配置项
        // 允许“插件使用宿主类”。即当插件中找不到某个类时，会使用宿主中的类
        config.setUseHostClassIfNotFound(true);
        // 是否在插件安装时进行签名校验
        config.setVerifySign(true);
        return config;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only in the processes where RePlugin was attached in attachBaseContext.
        if (isNeedRepluginProcess()) {
            RePlugin.App.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        // Published before super.onCreate and all setup, since the initializer callbacks and
        // lifecycle listeners below call App.getInstance().
        App.instance = this;
        super.onCreate();

        // Registered in every process, so StatisticsInitEvent and VaAppStatusChangedEvent are
        // handled wherever they are posted within that process.
        EventBus.getDefault().register(this);
        SdkConfig.setAppContext(this);

        if (isNeedRepluginProcess()) {
            RePlugin.App.onCreate();
        }

        final VirtualCore virtualCore = VirtualCore.get();
        // VirtualCore chooses the callback for the current process kind; here only the main and
        // virtual-app callbacks do work, while the server and child callbacks are empty.
        virtualCore.initialize(new VirtualCore.VirtualInitializer() {
            @Override
            public void onMainProcess() {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                Once.initialise(App.getInstance());
                registerReceiver(gmsInitReceiver, new IntentFilter("android.intent.action.GMS_INITIALIZED"));
                UMConfigure.preInit(App.getInstance(), SdkConfig.getChannelExtra(), SdkConfig.getChannelCode());

                // Each provider is built from this Application; network logging is turned off
                // right after.
                LibNetwork.init(
                        App.getInstance(),
                        new AppInfoProvider(App.getInstance()),
                        new UserInfoProvider(App.getInstance()),
                        new RequestParamProvider(App.getInstance()),
                        new DeviceInfoProvider(App.getInstance()),
                        new ChannelInfoProvider(App.getInstance())
                );

                LibNetwork.setEnableLog(false);

                // The popup theme color is applied only when this is not the addon process.
                if (!isAddonProcess()) {
                    // XPopup 主题色
                    XPopup.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                }

                try {
                    // A failure to start MessengerService is printed and ignored, so the rest of
                    // onCreate still runs.
                    Intent intent = new Intent(App.this, MessengerService.class);
                    App.this.startService(intent);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onVirtualProcess() {
                // Each virtual-app process installs these three hooks on the shared VirtualCore
                // instance.
                virtualCore.setAppCallback(new VAppCallback(App.getInstance()));
                virtualCore.setTaskDescriptionDelegate(new VAppTaskDescriptionDelegate());
                virtualCore.setAppRequestListener(new VAppRequestListener(App.getInstance()));
            }

            @Override
            public void onServerProcess() {
            }

            @Override
            public void onChildProcess() {
            }
        });
        VLog.e(TAG, "currentProcessName()==> currentProcessName=" + ProcessUtils.getCurrentProcessName(this));
        // Outside the addon process, MMKV.initialize runs before CloudConfigManager.init and the
        // PrefStore reads that follow, keeping that order.
        if (!isAddonProcess()) {
            String rootDir = MMKV.initialize(this);
            VLog.d(TAG, "MMKV.initialize()==> rootDir=" + rootDir);
            CloudConfigManager.init(this);

            // Until privacy is agreed, no splash registration, OAID request or cloud refresh
            // happens here.
            if (PrefStore.isPrivacyAgreed()) {
                //非第一次运行，直接显示闪屏页
                LaunchHelper.register(App.getInstance(), StartupSplashActivity.class);
                if (isMainProcess()) {
                    final OaidHelper oaidHelper = OaidHelper.getInstance(this);
                    // When the OAID request calls back, StatisticsInitEvent is posted;
                    // onEventLogInit then starts EventLog and, from its result, AdManager. This
                    // runs only in the main process.
                    oaidHelper.requestOaid(oaid -> {
                        EventBus.getDefault().post(new StatisticsInitEvent());
                    });
                    CloudConfigManager.refresh();
                }
            }
        }
        // The stack manager is reset and hooked in every process, including the addon, after the
        // branch above.
        ActivityStackManager.getInstance(App.getInstance()).clear();
        ActivityStackManager.getInstance(App.getInstance()).setLogLevel(1);
        ActivityStackManager.getInstance(App.getInstance()).registerActivityLifecycleCallbacks(App.getInstance(), new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Counts a launch whenever MainActivity is created; onApplicationForeground also
                // increments when MainActivity is the activity coming to front.
                if (activity.getClass().getName().equals(MainActivity.class.getName())) {
                    PrefStore.incrementLaunchCount();
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        ActivityStackManager.getInstance(App.getInstance()).registerApplicationLifecycleCallbacks(new ActivityStackManager.ApplicationLifecycleCallbacks() {
            @Override
            public void onApplicationForeground(@NonNull Activity activity) {
                // Idle-logout timing runs only while the app is in front; onApplicationBackground
                // stops it.
                IdleLogoutManager.getInstance().start();

                long currentWallTime = System.currentTimeMillis();
                long currentElapsedTime = SystemClock.elapsedRealtime();

                // Clock-change check: compares how far the wall clock and the since-boot clock
                // moved while in background. Example: background at wall 1,000,000 ms and elapsed
                // 500,000 ms, foreground at wall 1,200,000 and elapsed 520,000, gives wallDiff
                // 200,000, elapsedDiff 20,000 and timeDiff 180,000, which exceeds 60,000.
                long wallDiff = absoluteDifference(currentWallTime, lastBackgroundWallTime);
                long elapsedDiff = absoluteDifference(currentElapsedTime, lastBackgroundElapsedTime);

                long timeDiff = absoluteDifference(wallDiff, elapsedDiff);

                // 墙钟时间与开机时间的变化差异过大，说明系统时间被修改过
                if (timeDiff > 60 * 1000
                        && lastBackgroundWallTime > 0
                        && lastBackgroundElapsedTime > 0) {
                    // Reached only when both background timestamps were recorded, so the first
                    // foreground of a fresh process never posts this; ServerTimeSyncedEvent
                    // follows only if the server call succeeds.
                    EventBus.getDefault().post(new TimeChangedEvent());
                    ServerApi.getServerTime(new OnNetworkCallback() {
                        @Override
                        public void onFailure(Throwable throwable, RespInfo respInfo) {
                            VLog.e(TAG, "getServerTime failure...");
                        }

                        @Override
                        public void onSuccess(RespInfo respInfo) {
                            VLog.e(TAG, "getServerTime success...");
                            EventBus.getDefault().post(new ServerTimeSyncedEvent());
                        }
                    });
                }

                if (activity.getClass().getName().equals(MainActivity.class.getName())) {
                    PrefStore.incrementLaunchCount();
                }

                // diff is measured against the persisted time written by onApplicationBackground,
                // so it survives process death.
                long lastPauseTime = PrefStore.getToBackgroundTime();
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - lastPauseTime;
                // Hide mode: unless the activity is an excluded lock or preview screen, being away
                // over 30 s, or tracking being off, opens CalculatorActivity with request code
                // 1009. Away over 600,000 ms marks a hot start. Example: diff 45,000 opens it with
                // EXTRA_HOT_START false.
                if (PrefStore.isHideMode()) {
                    boolean isHotStart = diff > 600000L;
                    if (!isExcludedActivity(activity)) {
                        if (diff > 30000L || !SdkConfig.isTrackingEnabled()) {
                            Intent intent = new Intent(App.this, CalculatorActivity.class);
                            intent.putExtra(CalculatorActivity.EXTRA_HOT_START, isHotStart);
                            activity.startActivityForResult(intent, 1009);
                        }
                    }
                } else {
                    // Normal mode: a splash ad is tried only when away over 3 s, MainActivity is
                    // in the stack and ads are enabled. When the splash ad fails or closes, and on
                    // every other path, showInterstitialAdIfNeeded runs.
                    if (!isExcludedActivity(activity)) {
                        if (diff > 3000L && ActivityStackManager.getInstance(App.getInstance()).isActivityExist(MainActivity.class) && SdkConfig.isAdEnabled()) {
                            AdManager.showSplashAd(activity, new AdRewardListener() {
                                @Override
                                public void onFailed(String s) {
                                    showInterstitialAdIfNeeded(activity);
                                }

                                @Override
                                public void onRequested() {

                                }

                                @Override
                                public void onLoaded(long wastTimeMills) {

                                }

                                @Override
                                public void onClosed(double revenue) {
                                    showInterstitialAdIfNeeded(activity);
                                }

                                @Override
                                public void onShown(double revenue) {

                                }

                                @Override
                                public void onClicked(double revenue) {

                                }
                            });
                        } else {
                            showInterstitialAdIfNeeded(activity);
                        }
                    } else {
                        showInterstitialAdIfNeeded(activity);
                    }
                }
                // Tracking is cleared on every foreground, so a true value set elsewhere affects
                // the checks above and the next background check only until the next return to
                // front.
                SdkConfig.setTrackingEnabled(false);
                EventBus.getDefault().post(new AppFrontStatusEvent(true));
            }

            @Override
            public void onApplicationBackground(@NonNull Activity activity) {
                IdleLogoutManager.getInstance().stop();
                // These in-memory times feed the clock-change check on the next foreground; after
                // a process restart they are 0 again, which skips that check once.
                lastBackgroundWallTime = System.currentTimeMillis();
                lastBackgroundElapsedTime = SystemClock.elapsedRealtime();

                PrefStore.setToBackgroundTime(System.currentTimeMillis());
                boolean hasMessenger = !TextUtils.isEmpty(MessengerService.getFrontVaPackage());
                // Switch to hide mode only when a switch is pending, MainActivity is in the stack,
                // tracking is off and MessengerService reports no virtual app in front.
                if (PrefStore.isMultiStateChangeNeeded() && ActivityStackManager.getInstance(App.getInstance()).isActivityExist(MainActivity.class) && !SdkConfig.isTrackingEnabled() && !hasMessenger) {
                    HideModeState.switchHideIfNeed(activity);
                }
                // While a virtual app is in front, background status is not posted here;
                // onVaApplicationStatusChanged posts it when the virtual app state changes.
                if (TextUtils.isEmpty(MessengerService.getFrontVaPackage())) {
                    EventBus.getDefault().post(new AppFrontStatusEvent(false));
                }
            }
        });
        if (HideModeState.needRestoreIcon()) {
            IconSwitcher.restoreIcon();
            //隐藏模式切换到普通模式后应该恢复图标
        }
    }

    /**
     * Written in onApplicationBackground and read in onApplicationForeground; both stay 0 until
     * the first background.
     */
    private long lastBackgroundWallTime = 0L;
    private long lastBackgroundElapsedTime = 0L;

    private long lastServerWallTime = 0L;
    private long lastServerElapsedTime = 0L;

    /**
     * True only when the process name equals the package name, that is, the default process
     * without a ':' suffix.
     */
    private boolean isMainProcess() {
        final String currentProcess = ProcessUtils.getCurrentProcessName(this);
        if (TextUtils.equals(this.getApplicationInfo().packageName, currentProcess)) {
            return true;
        }
        return false;
    }

    /**
     * Example: for "pkg:rpp", indexOf returns a positive index, so the result is true. Any process
     * whose name contains the addon package gives false, even if it also carries ":vap".
     */
    private boolean isNeedRepluginProcess() {
        final String currentProcess = ProcessUtils.getCurrentProcessName(this);
        boolean isPackageName = TextUtils.equals(this.getApplicationInfo().packageName, currentProcess);
        boolean isRppProcess = currentProcess.indexOf(":rpp") > 0;
        boolean isVapProcess = currentProcess.indexOf(":vap") > 0;
        boolean isAddon = currentProcess.contains(virtualConfig.getExtPackageName());
        boolean isNeedRepluginProcess = !isAddon && (isPackageName || isRppProcess || isVapProcess);
        VLog.e(TAG, "isNeedRepluginProcess()==> isNeedRepluginProcess=" + String.valueOf(isNeedRepluginProcess) + " currentProcessName=" + currentProcess);
        return isNeedRepluginProcess;
    }

    /**
     * Compares exact class names, so subclasses are not matched; two entries are string literals,
     * an activity alias and a VirtualCore stub preview activity.
     */
    private boolean isExcludedActivity(Activity activity) {
        String className = activity.getClass().getName();
        boolean isExclude = className.equals("com.hy.multiapp.master.CalculatorAlias")
                || className.equals(CalculatorActivity.class.getName())
                || className.equals(FakeCalculatorActivity.class.getName())
                || className.equals("com.lody.virtual.client.stub.WindowPreviewActivity")
                || className.equals(CustomPreviewActivity.class.getName())
                || className.equals(VAppAdLockActivity.class.getName())
                || className.equals(VAppBackEntryActivity.class.getName())
                || className.equals(ImportantFuncUsageActivity.class.getName())
                || className.equals(ExtToMainEntryActivity.class.getName());
        return isExclude;
    }

    /**
     * Matches the addon package itself or any of its ':'-suffixed processes; the returned value is
     * that match alone.
     */
    private boolean isAddonProcess() {
        final String currentProcess = ProcessUtils.getCurrentProcessName(this);
        boolean isAddon = currentProcess.equals(virtualConfig.getExtPackageName())
                || currentProcess.startsWith(virtualConfig.getExtPackageName() + ":");
        boolean isHelperProcess = currentProcess.indexOf(":va_helper") > 0;
        boolean isVapProcess = currentProcess.indexOf(":vap") > 0;
        VLog.e(TAG, "isAddonProcess()==>" + String.valueOf(isAddon) + ", isVaHelperProcess()" + String.valueOf(isHelperProcess) + ", isVapProcess()==>" + String.valueOf(isVapProcess) + ", currentProcessName=" + currentProcess);
        return isAddon;
    }

    /**
     * Compares magnitudes: for the non-negative timestamps passed here it equals |a - b|, for
     * example (1,200,000, 1,000,000) gives 200,000.
     */
    private long absoluteDifference(long a, long b) {
        return Math.abs(Math.abs(a) - Math.abs(b));
    }

    /**
     * Acts only when the front activity is MainActivity: waits 1 s in a TaskChain deferred task,
     * then asks AdManager for an interstitial with no listener.
     */
    private void showInterstitialAdIfNeeded(final Activity activity) {
        if (activity.getClass().getName().equals(MainActivity.class.getName())) {
            TaskChain.defer().when(new Runnable() {
                @Override
                public void run() {
                    TaskChain.sleep(1000L);
                }
            }).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void unused) {
                    AdManager.showInterstitialAd(activity, null);
                }
            });
        }
    }

    /**
     * Runs on the main thread; once EventLog reports itself initialized, further
     * StatisticsInitEvents do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogInit(StatisticsInitEvent event) {
        if (!EventLog.mIsInit) {
            String androidId = DeviceUtils.getAndroidId(getApplicationContext());
            String androidIdForSdk = SdkConfig.getAndroidIdForSdk();
            String imei = SdkConfig.getImeiForSdk();
            String wifiMac = SdkConfig.getWifiMacForSdk();
            String oaid = SdkConfig.getOaid();
            SdkConfig.getCustomDeviceId();
            String finalDeviceId = SdkConfig.getDeviceIdByPriority();
            // AdManager and LaunchHelper are set up only inside this result callback, so ads start
            // after the statistics init result is known.
            EventLog.init(getApplicationContext(), SdkConfig.getEventLogUrl(), androidId, androidIdForSdk, imei, wifiMac, oaid, finalDeviceId, AppConstants.VERSION_NAME, new IFinishPostCallback() {
                @Override
                public void onInitResult(boolean isSuccess, String userId) {
                    Timber.e("EventLog.init()==>onInitResult:" + String.valueOf(isSuccess));
                    // An empty userId becomes null, so AdManager.init runs in every case, with
                    // null when no id came back, while LaunchHelper.setUp runs only for a
                    // non-empty id.
                    if (TextUtils.isEmpty(userId)) {
                        userId = null;
                    }

                    AdManager.init(App.getInstance(), userId, SdkConfig.getChannelCode());
                    if (!TextUtils.isEmpty(userId)) {
                        LaunchHelper.setUp(App.getInstance(), userId);
                    }
                }

                @Override
                public void onPostSuccess(String postStatJson) {
                    VLog.e(TAG, "onPostSuccess:" + postStatJson);

                }
            });
        }
    }

    /**
     * On each virtual-app status change, front status is true if a virtual app is in front,
     * otherwise it follows the main process. This is the counterpart of onApplicationBackground,
     * which skips switching while a virtual app is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVaApplicationStatusChanged(VaAppStatusChangedEvent event) {
        boolean isMainProcessFrontRunning = ActivityStackManager.getInstance(App.getInstance()).isMainProcessFrontRunning();
        if (event.isVaFront) {
            // 虚拟引擎在前台
            EventBus.getDefault().post(new AppFrontStatusEvent(true));
        } else {
            EventBus.getDefault().post(new AppFrontStatusEvent(isMainProcessFrontRunning));
        }
        boolean isAllVaBackground = TextUtils.isEmpty(event.frontVaPackage);
        VLog.e(TAG, "onNoticeVaApplicationStatusChanged()==>isMainProcessFrontRunning=" + String.valueOf(isMainProcessFrontRunning) + ", isAllVaBackground=" + String.valueOf(isAllVaBackground));

        if (!isMainProcessFrontRunning && isAllVaBackground) {
            //如果主程序在后台，并且虚拟应用全部在后台的话，就切换模式
            Activity topActivity = ActivityStackManager.getInstance(App.getInstance()).getTopActivity();
            // No switch happens if the stack manager has no top activity.
            if (topActivity != null) {
                VLog.e(TAG, "onNoticeVaApplicationStatusChanged()==>switchHideIfNeed()==>");
                HideModeState.switchHideIfNeed(topActivity);
            }
        }
    }
}
