/*
 * Clones a host app into a new space of the virtualization engine. It then checks that
 * AppDataCache resolves the clone's label and icon, and that it returns null once the engine no
 * longer holds the package. The host package is faked in Robolectric's package manager, and the
 * engine is started against the test Application.
 */
package io.busniess.va.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.SettingConfig;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserInfo;
import com.lody.virtual.os.VUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.busniess.va.home.models.InstalledAppData;

@RunWith(RobolectricTestRunner.class)
public class AppDataCacheTest {

    @Test
    public void resolvesAClonedHostAppAndForgetsItOnceRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo host = new PackageInfo();
        host.packageName = "com.example.chat";
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = host.packageName;
        host.applicationInfo.nonLocalizedLabel = "Chat";
        // nonLocalizedLabel gives the package the label "Chat" without a string resource, and the
        // cached data must report that label.
        shadowOf(app.getPackageManager()).installPackage(host);
        VirtualCore.get().startup(app, new SettingConfig() {
            @Override
            public String getMainPackageName() {
                return app.getPackageName();
            }

            @Override
            public String getExtPackageName() {
                return app.getPackageName() + ".addon";
            }
        });
        int space = VUserManager.get().createUser("Space 1", VUserInfo.FLAG_ADMIN).id;

        assertTrue(VirtualCore.get().installPackageAsUser(space, "com.example.chat"));
        InstalledAppData data = AppDataCache.get().getAppData("com.example.chat");
        assertEquals("Chat", data.getName().toString());
        assertNotNull(data.getIcon());

        VirtualCore.get().uninstallPackage("com.example.chat");
        // After removal getInstalledAppInfo returns null, so getAppData returns before its
        // WeakHashMap lookup, and the entry cached above is not consulted.
        assertNull(AppDataCache.get().getAppData("com.example.chat"));
    }
}
