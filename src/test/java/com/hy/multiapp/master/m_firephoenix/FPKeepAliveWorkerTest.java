/*
 * Robolectric test of the keep-alive path: FPKeepAliveWorker.startKeepAlive runs through
 * WorkManager and starts each hosted package's service in every created space. VirtualCore is
 * started with the app as its main package. Two spaces are created, and two host packages are
 * registered and installed into both spaces, each declaring one service. The test then polls until
 * four started services are recorded or 10 s pass, and compares user-and-class pairs as a set.
 * User 0 must get none.
 */
package com.hy.multiapp.master.m_firephoenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.lody.virtual.client.core.SettingConfig;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.os.VUserManager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FPKeepAliveWorkerTest {

    @Test
    public void keepAliveRunsThroughWorkManagerAndStartsTheServicesInEachSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV needs initialising with the app before any code that reads its storage runs.
        MMKV.initialize(app);
        // a main screen an earlier test in this JVM opened started WorkManager (a static) on its own app
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Also clears any WorkManager delegate, so the next call creates a fresh instance for this
        // app.
        WorkManagerImpl.setDelegate(null);
        VirtualCore.get().startup(app, new SettingConfig() {
            @Override
            public String getMainPackageName() {
                return app.getPackageName();
            }

            @Override
            public String getExtPackageName() {
                // The add-on package name is the main package name plus ".addon".
                return app.getPackageName() + ".addon";
            }
        });
        // The spaces get their ids from createUser, and those ids are what the expected set is
        // built from.
        int space1 = VUserManager.get().createUser("Space 1", 0).id;
        int space2 = VUserManager.get().createUser("Space 2", 0).id;
        hostPackage(app, "com.tencent.mm", "com.tencent.mm.plugin.appbrand.keepalive.AppBrandKeepAliveService");
        hostPackage(app, "com.tencent.mobileqq", "com.tencent.mobileqq.msf.service.MsfService");
        // Both packages are installed in each new space, but not for user 0.
        for (int space : new int[]{space1, space2}) {
            VirtualCore.get().installPackageAsUser(space, "com.tencent.mm");
            VirtualCore.get().installPackageAsUser(space, "com.tencent.mobileqq");
        }

        FPKeepAliveWorker.startKeepAlive(app);
        long end = System.currentTimeMillis() + 10_000;
        // Real-time deadline, because WorkManager runs its work on a background executor; each
        // pass idles the main looper so posted steps can run.
        while (VActivityManager.get().getStartedServices().size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Set<String> started = new TreeSet<>();
        for (VActivityManager.ServiceRecord r : VActivityManager.get().getStartedServices()) {
            // Each record becomes "userId className" in a TreeSet, so the comparison ignores order
            // and duplicates.
            started.add(r.userId + " " + r.component.getClassName());
        }
        // the owner's space (0) is left alone
        assertEquals(new TreeSet<>(Arrays.asList(
                space1 + " com.tencent.mm.plugin.appbrand.keepalive.AppBrandKeepAliveService",
                space1 + " com.tencent.mobileqq.msf.service.MsfService",
                space2 + " com.tencent.mm.plugin.appbrand.keepalive.AppBrandKeepAliveService",
                space2 + " com.tencent.mobileqq.msf.service.MsfService")), started);
    }

    /**
     * Registers a package in Robolectric's package manager that declares exactly one service, so
     * VirtualCore can install it and start that service.
     */
    private static void hostPackage(Application app, String pkg, String service) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = pkg;
        serviceInfo.name = service;
        serviceInfo.applicationInfo = info.applicationInfo;
        info.services = new ServiceInfo[]{serviceInfo};
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
