package com.hy.multiapp.master.m_switchicon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.master.App;
import com.hy.multiapp.master.m_hide.FakeHomeActivity;
import com.hy.multiapp.master.update.AppUpdater;
import com.hy.multiapp.master.util.FileNameHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import timber.log.Timber;

/**
 * 切换桌面图标：downloads the chosen disguise package (its own icon and name on the desktop and in
 * the system's app list), installs it, and takes the app's own launcher entry away once the
 * disguise is installed. restoreIcon puts the app's entry back.
 */
public class IconSwitcher {
    public static final String CALCULATOR_ALIAS = "com.hy.multiapp.master.CalculatorAlias";

    private static boolean downloading;

    public static boolean isDownloading() {
        return downloading;
    }

    private static void setDownloading(boolean isDownloading) {
        downloading = isDownloading;
        EventBus.getDefault().post(new DownloadStateEvent(isDownloading));
    }

    /**
     * Does nothing without a chosen package or while a download is running.
     */
    public static void switchIcon(AliasApkData data, SwitchCallback callback) {
        if (data == null || downloading) {
            return;
        }
        Context context = App.getInstance();
        String apkPath = context.getCacheDir().getAbsolutePath() + File.separator + FileNameHelper.toFileName(data.download_url);
        setDownloading(true);
        callback.onStart();
        LibNetwork.downloadApk(data.download_url, apkPath, data.package_name, new LibNetwork.OnDownloadCallback() {
            @Override
            public void onProgress(int percent, long current, long total) {
                EventBus.getDefault().post(new DownloadProgressEvent(percent));
            }

            @Override
            public void onSuccess() {
                setDownloading(false);
                switchWhenInstalled(context, data.package_name);
                AppUpdater.installApk(context, apkPath);
                callback.onFinish(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Timber.e(errorInfo.getThrowable(), "disguise download failed: %s", data.download_url);
                setDownloading(false);
                callback.onFinish(false);
            }
        });
    }

    /**
     * The app's own entry goes only when the disguise package has been installed, so a cancelled
     * install leaves the desktop as it was.
     */
    private static void switchWhenInstalled(Context context, String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getData() != null && TextUtils.equals(packageName, intent.getData().getSchemeSpecificPart())) {
                    context.unregisterReceiver(this);
                    context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, FakeHomeActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        }, filter);
    }

    /**
     * Puts the launcher entries back as the manifest declares them: the app's own icon on, the
     * calculator disguise off.
     */
    public static void restoreIcon() {
        Context context = App.getInstance();
        PackageManager pm = context.getPackageManager();
        for (String name : new String[]{FakeHomeActivity.class.getName(), CALCULATOR_ALIAS}) {
            pm.setComponentEnabledSetting(new ComponentName(context, name),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }

    public interface SwitchCallback {
        void onStart();

        void onFinish(boolean success);
    }
}
