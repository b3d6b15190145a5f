// Stand-in for the VirtualApp engine's VirtualCore (com.lody.virtual, not served). A plain engine that
// keeps, in the files dir of the context it started with, the packages installed into it (APK copied to
// files/virtual/app/<pkg>/, or the host's own APK for a host package) and the spaces holding each.
// A new package lands in user 0; installPackageAsUser adds a space. This JVM is the main process.
package com.lody.virtual.client.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lody.virtual.client.ipc.VPackageManager;
import com.lody.virtual.helper.compat.NativeLibraryHelperCompat;
import com.lody.virtual.os.VUserInfo;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.virtual.remote.VAppInstallerParams;
import com.lody.virtual.remote.VAppInstallerResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtualCore {
    private static final VirtualCore sInstance = new VirtualCore();

    private Context context;
    private SettingConfig config;
    private File root;
    private final Map<String, InstalledAppInfo> apps = new LinkedHashMap<>();
    private AppCallback appCallback;
    private TaskDescriptionDelegate taskDescriptionDelegate;
    private AppRequestListener appRequestListener;

    public static VirtualCore get() {
        return sInstance;
    }

    public synchronized void startup(Context context, SettingConfig config) {
        this.context = context;
        this.config = config;
        root = new File(context.getFilesDir(), "virtual");
        apps.clear();
        try (Reader reader = new FileReader(new File(root, "packages.json"))) {
            List<InstalledAppInfo> saved = new Gson().fromJson(reader, new TypeToken<List<InstalledAppInfo>>() {
            }.getType());
            for (InstalledAppInfo app : saved) {
                apps.put(app.packageName, app);
            }
        } catch (IOException | RuntimeException e) {
            // nothing installed yet
        }
    }

    public void initialize(VirtualInitializer initializer) {
        // Only the main-process callback is ever called in this stub; the VirtualApp engine
        // instead calls the callback that matches the kind of process it is running in.
        initializer.onMainProcess();
    }

    public Context getContext() {
        return context;
    }

    public SettingConfig getSettingConfig() {
        return config;
    }

    public void setAppCallback(AppCallback callback) {
        // The callback is only stored in this stub and never called, while the VirtualApp engine
        // calls it as each clone's Application is created.
        appCallback = callback;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        taskDescriptionDelegate = delegate;
    }

    public void setAppRequestListener(AppRequestListener listener) {
        appRequestListener = listener;
    }

    public synchronized boolean isAppInstalled(String packageName) {
        return apps.containsKey(packageName);
    }

    public synchronized boolean isPackageLaunchable(String packageName) {
        InstalledAppInfo app = apps.get(packageName);
        PackageInfo info = app == null ? null : VPackageManager.get()
                .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES, app.getInstalledUsers()[0]);
        return info != null && info.activities != null && info.activities.length > 0;
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return apps.get(packageName);
    }

    public synchronized List<InstalledAppInfo> getInstalledAppsAsUser(int userId, int flags) {
        List<InstalledAppInfo> list = new ArrayList<>();
        for (InstalledAppInfo app : apps.values()) {
            if (indexOf(app.getInstalledUsers(), userId) >= 0) {
                list.add(app);
            }
        }
        return list;
    }

    /**
     * Copies the APK into the engine; a file that is not an APK fails with STATUS_FAILURE_INVALID, a
     * copy that fails with STATUS_FAILURE_STORAGE. Reinstalling keeps the package's spaces.
     */
    public synchronized VAppInstallerResult installPackage(Uri uri, VAppInstallerParams params) {
        VAppInstallerResult result = new VAppInstallerResult();
        File tmp;
        try {
            root.mkdirs();
            tmp = File.createTempFile("install", ".apk", root);
        } catch (IOException e) {
            result.status = VAppInstallerResult.STATUS_FAILURE_STORAGE;
            return result;
        }
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            result.status = VAppInstallerResult.STATUS_FAILURE_STORAGE;
            return result;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(tmp.getPath(), 0);
        if (info == null) {
            tmp.delete();
            result.status = VAppInstallerResult.STATUS_FAILURE_INVALID;
            return result;
        }
        result.packageName = info.packageName;
        // A new file name for each install: parsed APKs are cached by path.
        File apk = new File(root, "app/" + info.packageName + "/" + tmp.getName());
        apk.getParentFile().mkdirs();
        if (!tmp.renameTo(apk)) {
            tmp.delete();
            result.status = VAppInstallerResult.STATUS_FAILURE_STORAGE;
            return result;
        }
        InstalledAppInfo old = apps.get(info.packageName);
        if (old != null) {
            result.flags |= VAppInstallerResult.FLAG_PACKAGE_UPDATED;
            deleteOwnApk(old);
        }
        apps.put(info.packageName, new InstalledAppInfo(info.packageName, apk.getPath(),
                old != null ? old.getInstalledUsers() : new int[]{0}));
        save();
        result.status = VAppInstallerResult.STATUS_SUCCESS;
        return result;
    }

    /**
     * Adds an existing space to an installed package. A package the engine lacks is taken from the
     * host's PackageManager (installed in user 0 and that space); false when neither has it.
     */
    public synchronized boolean installPackageAsUser(int userId, String packageName) {
        boolean userExists = false;
        for (VUserInfo user : VUserManager.get().getUsers()) {
            userExists |= user.id == userId;
        }
        if (!userExists) {
            return false;
        }
        InstalledAppInfo app = apps.get(packageName);
        if (app == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                app = new InstalledAppInfo(packageName, info.sourceDir, new int[]{0});
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        int[] users = app.getInstalledUsers();
        if (indexOf(users, userId) < 0) {
            users = Arrays.copyOf(users, users.length + 1);
            users[users.length - 1] = userId;
        }
        apps.put(packageName, new InstalledAppInfo(packageName, app.getApkPath(), users));
        save();
        return true;
    }

    public synchronized boolean uninstallPackage(String packageName) {
        InstalledAppInfo app = apps.remove(packageName);
        if (app == null) {
            return false;
        }
        deleteOwnApk(app);
        new File(root, "app/" + packageName).delete();
        save();
        return true;
    }

    /**
     * Removing the last space holding a package removes the package.
     */
    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        InstalledAppInfo app = apps.get(packageName);
        int index = app == null ? -1 : indexOf(app.getInstalledUsers(), userId);
        if (index < 0) {
            return false;
        }
        int[] users = app.getInstalledUsers();
        int[] left = new int[users.length - 1];
        System.arraycopy(users, 0, left, 0, index);
        System.arraycopy(users, index + 1, left, index, left.length - index);
        if (left.length == 0) {
            return uninstallPackage(packageName);
        }
        apps.put(packageName, new InstalledAppInfo(packageName, app.getApkPath(), left));
        save();
        return true;
    }

    /**
     * Nothing of a clone runs here, so there is nothing to stop.
     */
    public void killApp(String packageName, int userId) {
    }

    public boolean isExtPackageInstalled() {
        try {
            context.getPackageManager().getPackageInfo(config.getExtPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An app whose native libraries are 32-bit only runs in the extension package.
     */
    public synchronized boolean isRunInExtProcess(String packageName) {
        InstalledAppInfo app = apps.get(packageName);
        if (app == null || app.getApkPath() == null) {
            return false;
        }
        Set<String> abis = NativeLibraryHelperCompat.getPackageAbiList(app.getApkPath());
        return !abis.isEmpty() && !NativeLibraryHelperCompat.contain64bitAbi(abis);
    }

    private void save() {
        root.mkdirs();
        try (Writer writer = new FileWriter(new File(root, "packages.json"))) {
            new Gson().toJson(new ArrayList<>(apps.values()), writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteOwnApk(InstalledAppInfo app) {
        if (app.getApkPath() != null && app.getApkPath().startsWith(root.getPath())) {
            new File(app.getApkPath()).delete();
        }
    }

    private static int indexOf(int[] users, int userId) {
        for (int i = 0; i < users.length; i++) {
            if (users[i] == userId) {
                return i;
            }
        }
        return -1;
    }

    public interface VirtualInitializer {
        void onMainProcess();

        void onVirtualProcess();

        void onServerProcess();

        void onChildProcess();
    }

    /**
     * Told about each clone's Application in the clone's process.
     */
    public interface AppCallback {
        void afterApplicationCreate(String packageName, String processName, Application application);
    }

    /**
     * Gives the task description a clone's task shows in the recent-apps list.
     */
    public interface TaskDescriptionDelegate {
        ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription);
    }

    /**
     * A clone asks the host to install an APK file or remove a package.
     */
    public interface AppRequestListener {
        void onRequestInstall(String path);

        void onRequestUninstall(String packageName);
    }
}
