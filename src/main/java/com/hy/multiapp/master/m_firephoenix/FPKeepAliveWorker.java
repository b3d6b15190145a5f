/*
 * A WorkManager job that starts background services of the listed packages inside virtual users.
 * startKeepAlive enqueues a single unique one-time run. doWork then goes through each target
 * package and each virtual user except user 0, unless hide mode is on. The package com.tencent.mm
 * gets one fixed service class. Other packages get their declared services tried in order until
 * one starts without throwing. Start failures are swallowed, and the work always reports success.
 */
package com.hy.multiapp.master.m_firephoenix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.hy.multiapp.master.config.PrefStore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.client.ipc.VPackageManager;
import com.lody.virtual.helper.utils.VLog;
import com.lody.virtual.os.VUserInfo;
import com.lody.virtual.os.VUserManager;

import java.util.List;


public class FPKeepAliveWorker extends Worker {

    /**
     * Each of these is started in every virtual user but user 0 on each run of doWork.
     */
    private static final String[] TARGET_PACKAGES = {
            "com.tencent.mobileqq",
            "com.tencent.mm",
    };

    public FPKeepAliveWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void startKeepAlive(Context context) {
        VLog.d(LogTags.TAG, "FPKeepAliveWorker keepAlive");
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FPKeepAliveWorker.class).build();
        try {
            // With KEEP, a request is dropped while work of this name is still enqueued or
            // running, so repeated calls do not stack runs.
            getWorkManager(context).enqueueUniqueWork("keep alive", ExistingWorkPolicy.KEEP, request);
        } catch (Throwable t) {
            VLog.e(LogTags.TAG, t);
        }
    }

    /**
     * The manifest here is not merged with the libraries', so WorkManager's own start-up
     * initializer is not registered: it is initialised on first use instead.
     */
    private static WorkManager getWorkManager(Context context) {
        try {
            return WorkManager.getInstance(context);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }

    private void startForAllUsers(Context context, String packageName) {
        List<VUserInfo> userList = VUserManager.get().getUsers();
        for (VUserInfo user : userList) {
            // User 0 is skipped; only the other virtual users get services started.
            if (user.id != 0) {
                startKeepAliveService(context, packageName, user.id);
            }
        }
    }

    private void startFirstService(Context context, String packageName, int userId) {
        // GET_SERVICES asks for the services array to be filled. A null result ends the attempt
        // for this user.
        PackageInfo packageInfo = VPackageManager.get().getPackageInfo(packageName, PackageManager.GET_SERVICES,
                userId);
        if (packageInfo == null) {
            return;
        }

        ServiceInfo[] services = packageInfo.services;
        if (services != null && services.length > 0) {
            // Stops at the first launchService that returns without throwing. If every one throws,
            // or none is declared, nothing is started.
            for (ServiceInfo serviceInfo : services) {
                try {
                    launchService(context, packageName, serviceInfo.name, userId);
                    return;
                } catch (Throwable t) {
                    // 尝试其他service
                }
            }
        }
    }

    private void startKeepAliveService(Context context, String packageName, int userId) {
        if (packageName.equals("com.tencent.mm")) {
            try {
                // Only this one service class is tried for this package. A failure is ignored, and
                // no fallback runs.
                launchService(context, packageName,
                        "com.tencent.mm.plugin.appbrand.keepalive" +
                                ".AppBrandKeepAliveService", userId);
            } catch (Exception e) {
                // ignore
            }
        } else {
            // 其他app直接startFirstService
            startFirstService(context, packageName, userId);
        }
    }

    private void launchService(Context context, String pkg, String serviceClass, int userId) throws Exception {
        Intent intent = new Intent();
        intent.setPackage(pkg);
        // Sets an explicit component in the target package, so the virtual activity manager starts
        // exactly that service class.
        intent.setClassName(pkg, serviceClass);
        // Exceptions from here reach the caller, which decides whether to try another service; the
        // log line runs only on success.
        VActivityManager.get().startService(context, intent, userId);
        VLog.d(LogTags.TAG, "%s - %d start service: %s ok!", pkg, userId, serviceClass);
    }


    @NonNull
    @Override
    public Result doWork() {
        // 启动服务!
        if (!PrefStore.isHideMode()) {
            Context context = getApplicationContext();
            for (String targetPackage : TARGET_PACKAGES) {
                startForAllUsers(context, targetPackage);
            }
        }
        // A one-time request: nothing here schedules another run, so startKeepAlive must be called
        // again for a new one.
        return Result.success();
    }
}
