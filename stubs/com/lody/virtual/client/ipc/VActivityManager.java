// Stand-in for the VirtualApp engine's VActivityManager (com.lody.virtual, not served): no clone can run
// on this host, so a launch of an installed package that has activities is only recorded
// (getLastLaunch) and reported as started; anything else is refused. Likewise a service the package
// declares is only recorded as started (getStartedServices).
package com.lody.virtual.client.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VActivityManager {
    private static VActivityManager sInstance;

    private final Context context;
    private LaunchRecord lastLaunch;
    private final List<ServiceRecord> startedServices = Collections.synchronizedList(new ArrayList<>());

    private VActivityManager(Context context) {
        this.context = context;
    }

    /**
     * One instance per engine start-up, so a new start-up begins with no launch recorded.
     */
    public static synchronized VActivityManager get() {
        Context context = VirtualCore.get().getContext();
        if (sInstance == null || sInstance.context != context) {
            sInstance = new VActivityManager(context);
        }
        return sInstance;
    }

    public boolean launchApp(int userId, String packageName, boolean excludeFromRecent) {
        PackageInfo info = VPackageManager.get().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES, userId);
        if (info == null || info.activities == null || info.activities.length == 0) {
            return false;
        }
        lastLaunch = new LaunchRecord(userId, packageName, excludeFromRecent);
        return true;
    }

    /**
     * The component when the package, installed for that user, declares the service; else null.
     */
    public ComponentName startService(Context caller, Intent service, int userId) {
        ComponentName component = service.getComponent();
        PackageInfo info = component == null ? null
                : VPackageManager.get().getPackageInfo(component.getPackageName(), PackageManager.GET_SERVICES, userId);
        if (info != null && info.services != null) {
            for (ComponentInfo serviceInfo : info.services) {
                if (serviceInfo.name.equals(component.getClassName())) {
                    startedServices.add(new ServiceRecord(userId, component));
                    return component;
                }
            }
        }
        return null;
    }

    public LaunchRecord getLastLaunch() {
        return lastLaunch;
    }

    public List<ServiceRecord> getStartedServices() {
        synchronized (startedServices) {
            return new ArrayList<>(startedServices);
        }
    }

    public static class ServiceRecord {
        public final int userId;
        public final ComponentName component;

        ServiceRecord(int userId, ComponentName component) {
            this.userId = userId;
            this.component = component;
        }
    }

    public static class LaunchRecord {
        public final int userId;
        public final String packageName;
        public final boolean excludeFromRecent;

        LaunchRecord(int userId, String packageName, boolean excludeFromRecent) {
            this.userId = userId;
            this.packageName = packageName;
            this.excludeFromRecent = excludeFromRecent;
        }
    }
}
