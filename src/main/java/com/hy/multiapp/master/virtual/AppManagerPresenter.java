/*
 * Lists the host's apps and the apps cloned into each virtual space of the VirtualCore engine for
 * an Activity, and installs, uninstalls and launches them. Most public methods wrap their work in
 * TaskChain.defer().when(...) and hand back a jdeferred Promise, so engine calls run away from the
 * caller. loadUserApps builds every per-space list in a fixed order: host apps not yet cloned into
 * that space, then filtered cloned apps, then an add button. updateApp is the launch path: it
 * checks ext-package boot, overlay and dangerous permissions before launchItem starts the app.
 * installBuiltInApps keeps a folder of bundled APKs, its JSON manifest and the engine's installs
 * in line with the versions in Constants.
 */
package com.hy.multiapp.master.virtual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.FileUtils;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.config.util.JsonFileUtil;
import com.hy.multiapp.master.m_ad.AdLockManager;
import com.hy.multiapp.master.m_main.appmodel.AppItem;
import com.hy.multiapp.master.m_permission.PermissionHelper;
import com.hy.multiapp.master.m_va.settings.PropertyEntry;
import com.hy.multiapp.master.m_va.settings.StatusInfo;
import com.hy.multiapp.master.update.AppUpdater;
import com.hy.multiapp.master.common.manager.DialogManager;
import com.hy.multiapp.master.common.manager.FileManager;
import com.lody.virtual.GmsSupport;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.client.ipc.VPackageManager;
import com.lody.virtual.helper.compat.BuildCompat;
import com.lody.virtual.helper.compat.NativeLibraryHelperCompat;
import com.lody.virtual.helper.compat.PermissionCompat;
import com.lody.virtual.helper.utils.VLog;
import com.lody.virtual.oem.OemPermissionHelper;
import com.lody.virtual.os.VUserInfo;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.virtual.remote.VAppInstallerParams;
import com.lody.virtual.remote.VAppInstallerResult;
import com.lody.virtual.server.extension.VExtPackageAccessor;
import com.qihoo360.replugin.utils.AssetsUtils;

import io.busniess.va.util.TaskChain;
import io.busniess.va.data.repo.AppDataCache;
import io.busniess.va.home.models.AppDisplayInfo;
import io.busniess.va.home.models.AppInfoLite;
import io.busniess.va.home.models.InstalledAppData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Promise;
import org.jdeferred.android.DeferredAsyncTask;

import rxhttp.wrapper.utils.GsonUtil;

/**
 * Implements UserAppManager on top of the VirtualCore engine singletons; the only state it keeps
 * is the Activity it was created with.
 */
public class AppManagerPresenter implements UserAppManager {
    /**
     * Every PackageManager lookup, dialog, permission request and launch context in this class
     * goes through this Activity.
     */
    private final Activity activity;

    private AppManagerPresenter(Activity activity) {
        this.activity = activity;
    }

    public static AppManagerPresenter create(Activity activity) {
        return new AppManagerPresenter(activity);
    }

    /**
     * Reached only from ensurePermissions; the confirm button opens the system overlay settings,
     * and the cancel button has a null callback, so it only closes the dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showOverlayPermissionDialog() {
        String appName = activity.getResources().getString(R.string.app_name);
        String msg = "需要为【" + appName + "】和【" + getBitLabel() + "插件】打开“悬浮窗”权限，请前往设置。";
        DialogManager.showConfirm(activity, "权限申请",
                msg, "取消", null,
                "去设置", () -> PermissionHelper.openOverlaySettings(activity));
    }

    /**
     * The OEM settings intent is resolved before the dialog is shown, so the confirm button starts
     * it directly.
     */
    private void showAutoStartPermissionDialog() {
        Intent permissionActivityIntent = OemPermissionHelper.getPermissionActivityIntent(activity);
        String appName = activity.getResources().getString(R.string.app_name);
        String msg = "需要为【" + appName + "】和【" + getBitLabel() + "插件】打开“允许自启动”权限和“允许关联启动”权限，请前往设置。";
        DialogManager.showConfirm(activity, "权限申请",
                msg, "取消", null,
                "去设置", () -> activity.startActivity(permissionActivityIntent));
    }

    /**
     * Returns true when a permission dialog was shown and the caller must stop; at most one dialog
     * is shown per call, boot permission first. When the ext package is not installed it returns
     * false at once, and launchItem then offers the install dialog instead. Overlay permission is
     * checked only on Android Q and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean ensurePermissions() {
        if (VirtualCore.get().isExtPackageInstalled()) {
            if (!VExtPackageAccessor.hasExtPackageBootPermission()) {
                showAutoStartPermissionDialog();
                return true;
            }

            if (BuildCompat.isQ()) {
                boolean hasPermission = Settings.canDrawOverlays(activity);
                if (!hasPermission) {
                    showOverlayPermissionDialog();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The new space is named from the user count read before creation: with users 0 and 1 present,
     * the new one is "Space 2". Each space is created with the admin flag.
     */
    private static VUserInfo createNewUser() {
        int id = VUserManager.get().getUserCount();
        return VUserManager.get().createUser("Space " + id, VUserInfo.FLAG_ADMIN);
    }

    /**
     * The asset name comes from the host package name with the "com.hy.multiapp.master." prefix
     * removed: for "com.hy.multiapp.master.foo" the asset "foo-ext.bin" is extracted into the
     * cache directory as "foo-apk.bin". Extraction runs before the dialog, so the file lands in
     * the cache whether or not the user taps install.
     */
    public static void showExtInstallDialog(Activity activity, String pkgLabel) {
        String localApkName = activity.getPackageName().replace("com.hy.multiapp.master.", "");
        String extName = localApkName + "-ext.bin";
        String apkName = localApkName + "-apk.bin";
        AssetsUtils.extractTo(activity, extName, activity.getCacheDir().getAbsolutePath(), apkName);
        String apkPath = activity.getCacheDir().getAbsolutePath() + File.separator + apkName;
        String msg = pkgLabel + "只能运行在" + getBitLabel() + "模式下，请去安装" + getBitLabel() + "插件来运行该应用";
        DialogManager.showConfirm(activity, "温馨提示",
                msg, "取消", null,
                "去安装", () -> AppUpdater.installApk(activity, apkPath));
    }

    // 安装包中不含64位ABI时返回true
    public static boolean is32BitOnly(String apkPath) {
        // An empty or null path returns false instead of reaching the ABI scan.
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        return !NativeLibraryHelperCompat.contain64bitAbi(NativeLibraryHelperCompat.getPackageAbiList(apkPath));
    }

    private static String getBitLabel() {
        return "32位";
    }

    /**
     * Removes the package from the given space. If that succeeds and the engine still lists the
     * package in exactly one space, it is removed there too, and that second result becomes the
     * return value. Example: installed in spaces 1 and 2, uninstalling from 1 leaves [2], so space
     * 2 loses it as well.
     */
    private boolean uninstallPackage(int userId, String pkg) {
        boolean success = VirtualCore.get().uninstallPackageAsUser(pkg, userId);
        if (success) {
            InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(pkg, 0);
            if (appInfo != null && appInfo.getInstalledUsers().length == 1) {
                success = VirtualCore.get().uninstallPackageAsUser(pkg, appInfo.getInstalledUsers()[0]);
            }
        }
        return success;
    }

    /**
     * Returns null when the host has no package of that name; NameNotFoundException is logged, not
     * rethrown.
     */
    private ApplicationInfo getAppInfo(String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                return info;
            }
        } catch (PackageManager.NameNotFoundException e) {
            VLog.d("ldl", "不存在" + packageName);
        }
        return null;
    }

    /**
     * Builds a TYPE_HOST_APP entry for a package the host has but the space lacks. sourceDir is
     * kept because InstallTask copies it onto the item it installs from. The index passed here is
     * replaced by collectAppsForUser.
     */
    private AppItem buildAppItem(String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo info = getAppInfo(packageName);
        if (info == null) {
            return null;
        }
        String appName = packageManager.getApplicationLabel(info).toString();
        Drawable icon = info.loadIcon(packageManager);
        AppItem item = new AppItem(AppItem.TYPE_HOST_APP, packageName, icon, appName, 0, true);
        item.sourceDir = info.sourceDir;
        return item;
    }

    /**
     * Walks Constants.getDefaultPayPackages and keeps only packages that the host has installed
     * and that this space does not yet hold. Each item's index is set to userId, so installing it
     * targets this space.
     */
    private ArrayList<AppItem> collectAppsForUser(int userId) {
        String[] allPackages = Constants.getDefaultPayPackages();
        ArrayList<AppItem> list = new ArrayList<>();
        for (String packageName : allPackages) {
            if (isInstalledForUser(packageName, userId)) {
                continue;
            }

            AppItem item = buildAppItem(packageName);
            if (item != null) {
                item.index = userId;
                list.add(item);
            }
        }
        return list;
    }

    private ArrayList<AppItem> loadUserApps(int userId) {
        ArrayList<AppItem> items = new ArrayList<>();
        if (userId > 0) { // 把需要生成的优先添加
            ArrayList<AppItem> pendingItems = collectAppsForUser(userId);
            if (pendingItems.size() > 0) {
                items.addAll(pendingItems);
            }
        }
        // Flags 0 are passed to the engine; every installed app of the space is then filtered
        // below.
        List<InstalledAppInfo> infos = VirtualCore.get().getInstalledAppsAsUser(userId, 0);
        for (InstalledAppInfo installedAppInfo : infos) {
            // Host system apps, Google apps and services, and hidden-list packages never appear. A
            // pinned package appears only when userId <= 0, and any other package only when userId
            // > 0.
            boolean isSystemApp = isSystemApp(installedAppInfo.packageName);
            // 置前的应用只在主空间显示，其余应用只在分身空间显示
            if (!isSystemApp && !GmsSupport.isGoogleAppOrService(installedAppInfo.packageName)
                    && !isInHiddenList(installedAppInfo.packageName)
                    && (isInPinnedList(installedAppInfo.packageName) ? userId <= 0 : userId > 0)) {
                InstalledAppData appInfo = new InstalledAppData(activity, installedAppInfo);
                AppItem item = new AppItem(appInfo);
                // selected is true when the host also has this package installed.
                item.selected = isInstalledApp(appInfo.packageName);

                if (AdLockManager.needsAd(userId, installedAppInfo.packageName)) {
                    // apk图标上加广告标示
                    item.type = AppItem.TYPE_NEED_AD;
                }
                // index carries the space id, which uninstallApp, updateApp and launchItem use as
                // the target user.
                item.index = userId;
                items.add(item);
            }
        }
        if (userId > 0) {
            // 添加+按钮
            items.add(new AppItem(AppItem.TYPE_ADD_APP, "", null, "", userId, false));
        }
        return items;
    }

    /**
     * Linear exact-match search of Constants.getDefaultSafePackages.
     */
    private boolean isInHiddenList(String packageName) {
        String[] hiddenPkg = Constants.getDefaultSafePackages();
        for (String tmp : hiddenPkg) {
            if (tmp.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    // 在前面的app
    private boolean isInPinnedList(String packageName) {
        // Pinned packages are the same gallery list that installBuiltInApps installs, so bundled
        // apps show only in the user 0 list.
        String[] pinnedPackages = Constants.getGalleryPackages();
        for (String tmp : pinnedPackages) {
            if (tmp.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the engine has no record of the package at all; otherwise scans the
     * spaces it is installed in for userId.
     */
    private boolean isInstalledForUser(String packageName, int userId) {
        InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        if (appInfo == null) {
            return false;
        }
        int[] installedUsers = appInfo.getInstalledUsers();
        for (int id : installedUsers) {
            if (id == userId) {
                return true;
            }
        }
        return false;
    }

    // 宿主中是否安装了该应用
    private boolean isInstalledApp(String packageName) {
        return getAppInfo(packageName) != null;
    }

    /**
     * Judged from the host's copy: true when its uid is below Process.FIRST_APPLICATION_UID or it
     * has the system or updated-system flag. False when the host lacks the package.
     */
    private boolean isSystemApp(String packageName) {
        boolean isSystemApp = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo.packageName.equals(packageName)) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                isSystemApp = appInfo.uid < Process.FIRST_APPLICATION_UID
                        || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 宿主中没有安装过该apk，返回false
        }
        return isSystemApp;
    }

    @Override
    public Promise<Map<VUserInfo, ArrayList<AppItem>>, Throwable, Void> getUserAppMap() {
        return TaskChain.defer().when(() -> {
            // The stored ext-installed flag is updated only when it differs from the live state,
            // and packages are synced into the ext package only on a change to installed.
            boolean extInstalled = VirtualCore.get().isExtPackageInstalled();
            if (extInstalled != PrefStore.isExtInstalled()) {
                PrefStore.setExtInstalled(extInstalled);
                if (extInstalled) {
                    VExtPackageAccessor.syncPackages();
                }
            }
            HashMap<VUserInfo, ArrayList<AppItem>> map = new HashMap<>();
            List<VUserInfo> users = VUserManager.get().getUsers();
            // Ensures there is at least one space besides user 0. The count is checked again
            // inside synchronized(this), so two concurrent calls on the same presenter do not both
            // create a space.
            if (users.size() <= 1) {
                synchronized (this) {
                    if (VUserManager.get().getUsers().size() <= 1) {
                        createNewUser();
                    }
                }
            }
            // Users are read again so a space just created is included; user 0 is skipped, and the
            // HashMap keeps no order among spaces.
            users = VUserManager.get().getUsers();
            for (VUserInfo userInfo : users) {
                if (userInfo.id == 0) {
                    continue;
                }
                ArrayList<AppItem> items = loadUserApps(userInfo.id);
                map.put(userInfo, items);
            }
            return map;
        });
    }

    @Override
    public Promise<Boolean, Throwable, Void> deleteUser(int userId) {
        // Every app of the space is uninstalled and each result is ignored; only removeUser's
        // result resolves the promise. Because uninstallPackage also removes a package's last
        // other copy, deleting a space can remove a package from another space where it was the
        // only remaining copy.
        return TaskChain.defer().when(() -> {
            List<InstalledAppInfo> apps = VirtualCore.get().getInstalledAppsAsUser(userId, 0);
            for (InstalledAppInfo app : apps) {
                uninstallPackage(userId, app.packageName);
            }
            return VUserManager.get().removeUser(userId);
        });
    }

    @Override
    public Promise<VUserInfo, Throwable, Void> getCurrentUser() {
        // Each call creates a new space and resolves with it.
        return TaskChain.defer().when(AppManagerPresenter::createNewUser);
    }

    @Override
    public Promise<Boolean, Throwable, Void> uninstallApp(AppItem item) {
        // item.index is the space the package is removed from.
        return TaskChain.defer().when(() -> uninstallPackage(item.index, item.packageName));
    }

    @Override
    public Promise<ArrayList<AppItem>, Throwable, Void> getUserApps(int userId) {
        return TaskChain.defer().when(() -> loadUserApps(userId));
    }

    @Override
    public Promise<AppItem, Throwable, AppItem> installApp(AppItem item) {
        // Progress notifications carry the placeholder AppItem; the result carries the finished
        // one.
        return TaskChain.defer().when(new InstallTask(item));
    }

    @Override
    public void updateApp(AppItem item) {
        try {
            String pkg = item.packageName;
            // Items with index -1, such as the add button, or with no package name are ignored.
            if (item.index == -1 || pkg == null) {
                return;
            }
            boolean correct = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check for permission
                InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(pkg, 0);
                // The application info for the target space decides whether runtime permissions
                // must be checked.
                ApplicationInfo appInfo = installedAppInfo.getApplicationInfo(item.index);

                boolean requireExt = VirtualCore.get().isRunInExtProcess(installedAppInfo.packageName);
                // Stops here when ensurePermissions showed a dialog; the user has to retry after
                // granting.
                if (requireExt && ensurePermissions()) {
                    return;
                }
                if (PermissionCompat.isCheckPermissionRequired(appInfo)) {
                    String[] dangerousPermissions = VPackageManager.get().getDangerousPermissions(installedAppInfo.packageName);
                    if (!PermissionCompat.checkPermissions(dangerousPermissions, requireExt)) {
                        // Permission checking and the later launch are handed to
                        // PermissionRequestActivity, so correct is cleared to skip launching here.
                        PermissionRequestActivity.requestPermission(activity, dangerousPermissions, item.name.toString(), item.index, pkg, 6);
                        correct = false;
                    }
                }
            }
            if (correct) {
                launchItem(item);
            }
        } catch (Throwable e) {
            // Any Throwable from the checks or the launch is printed and swallowed, so the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    private void launchItem(AppItem item) {
        int userId = item.index;
        String packageName = item.packageName;
        String pkgLabel = item.name.toString();
        // Apps that run in the ext process need the ext package installed and allowed to boot;
        // otherwise the user gets the install dialog or a toast and nothing launches.
        if (VirtualCore.get().isRunInExtProcess(packageName)) {
            if (!VirtualCore.get().isExtPackageInstalled()) {
                showExtInstallDialog(activity, pkgLabel);
                return;
            }
            if (!VExtPackageAccessor.hasExtPackageBootPermission()) {
                Toast.makeText(activity, "No Permission to boot extension package.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Whether the launched app is kept out of recents follows the stored preference.
        VActivityManager.get().launchApp(userId, packageName, PrefStore.isExcludedFromRecent());
    }

    public Promise<ArrayList<AppItem>, Throwable, Void> loadHostApps() {
        // User 0's list holds only pinned apps, with no pending host items and no add button.
        return TaskChain.defer().when(() -> loadUserApps(0));
    }

    /**
     * Installs one package into a chosen space. A placeholder item is published through notify
     * before the slow work, and an exception thrown from doInBackgroundSafe fails the promise.
     */
    private static class InstallTask extends DeferredAsyncTask<Void, AppItem, AppItem> {

        private final AppItem item;

        public InstallTask(AppItem item) {
            this.item = item;
        }

        private VAppInstallerResult installFromLite(AppInfoLite infoLite) {
            // .xapk bundles bypass the VirtualCore installer; a synthetic result is built in which
            // STATUS_SUCCESS means success.
            if (infoLite.path.toLowerCase().endsWith(".xapk")) {
                boolean installed = ApkManager.installBundle(infoLite.path, false);
                VAppInstallerResult res = new VAppInstallerResult();
                res.packageName = infoLite.packageName;
                res.status = installed ? VAppInstallerResult.STATUS_SUCCESS : VAppInstallerResult.STATUS_FAILURE_STORAGE;
                res.flags = VAppInstallerResult.FLAG_PACKAGE_UPDATED;
                return res;
            } else {
                VAppInstallerParams params = new VAppInstallerParams();
                Uri uri = infoLite.getUri();
                if (uri == null) { // 如果uri为null的话，尝试直接读文件
                    uri = Uri.fromFile(new File(infoLite.path));
                }
                return VirtualCore.get().installPackage(uri, params);
            }
        }

        @Override
        protected AppItem doInBackgroundSafe(Void... voids) {
            // Flags 0 fetch the engine's single record of the package, covering all spaces.
            InstalledAppInfo app = VirtualCore.get().getInstalledAppInfo(item.packageName, 0);
            boolean justEnableHiddenApp = false;
            List<Integer> installedAppUserId = new ArrayList<>();
            // justEnableHiddenApp is set when the target space already holds the package; every
            // non-zero space holding it is collected for the space choice below.
            if (app != null) {
                for (int id : app.getInstalledUsers()) {
                    if (id == item.index) {
                        justEnableHiddenApp = true;
                    }
                    if (id != 0) {
                        installedAppUserId.add(id);
                    }
                }
            }

            int userId = item.index;
            // 目标空间已安装或未指定空间时，改装到其它空间
            if (justEnableHiddenApp || userId < 0) {
                // Counts of the non-zero spaces are compared: when every one of them holds the
                // package, a new space is created. Otherwise the first non-zero space without the
                // package is used.
                if (VUserManager.get().getUsers().size() - 1 == installedAppUserId.size()) {
                    // Example: spaces 0, 1 and 2 with the package in 1 and 2 gives 3 - 1 == 2, so
                    // a new space is created. When only space 0 exists and nothing is installed, 0
                    // == 0 also creates one.
                    VUserInfo newUser = createNewUser();
                    userId = newUser.id;
                } else {
                    // Example: spaces 0, 1 and 2 with the package only in 1 gives 2 against 1, so
                    // this loop picks space 2.
                    for (VUserInfo info : VUserManager.get().getUsers()) {
                        if (info.id != 0) {
                            if (!installedAppUserId.contains(info.id)) {
                                userId = info.id;
                                break;
                            }
                        }
                    }
                }
            }
            // The placeholder takes its name and icon from SdkConfig's cached result, or empty and
            // null when nothing is cached. ready is false until the install finishes.
            AppDisplayInfo res = SdkConfig.getCachedResult();
            AppItem copyItem = new AppItem(AppItem.TYPE_APP,
                    item.packageName,
                    res != null ? res.icon : null,
                    res != null ? res.name : "",
                    userId,
                    item.selected);
            copyItem.ready = false;
            copyItem.sourceDir = item.sourceDir;
            notify(copyItem);
            // The APK is installed only when the engine has no record of the package; otherwise it
            // is only added to the chosen space below.
            if (app == null) {
                AppInfoLite info = new AppInfoLite(copyItem);
                VAppInstallerResult result = installFromLite(info);
                if (result.status != VAppInstallerResult.STATUS_SUCCESS) {
                    throw new IllegalStateException("error code: " + result.status);
                }
            }
            // Adds the installed package to the chosen space; a false result throws and fails the
            // promise.
            boolean success = VirtualCore.get().installPackageAsUser(userId, item.packageName);
            if (!success) {
                throw new IllegalStateException("error code: 4");
            }
            // A new clone starts locked: a non-VIP unlocks it by watching a reward ad.
            AdLockManager.lockApp(userId, item.packageName);

            // The finished item reads name and icon from AppDataCache instead of the placeholder's
            // cached values.
            InstalledAppData newAppInfo = AppDataCache.get().getAppData(item.packageName);
            AppItem finishedItem = new AppItem(AppItem.TYPE_APP,
                    newAppInfo.getPackageName(),
                    newAppInfo.getIcon(),
                    newAppInfo.getName(),
                    userId,
                    item.selected);
            return finishedItem;
        }
    }

    /**
     * Syncs files/buildInVapp with the gallery packages in Constants. release_info.json holds
     * PropertyEntry records: name is the package, index its version, value the APK file name.
     * Resolves with status 1 on success, -1 when the folder cannot be made and -3 when an asset is
     * missing; an install failure throws instead.
     */
    public Promise<StatusInfo, Throwable, Void> installBuiltInApps(Context context) {
        return TaskChain.defer().when(() -> {
            String sourceDir = context.getFilesDir().getAbsolutePath() + File.separator + "buildInVapp";
            File rootFile = new File(sourceDir);
            if (rootFile.exists() || rootFile.mkdirs()) {
                File releaseInfoFile = new File(sourceDir + File.separator + "release_info.json");
                String text = null;
                // A missing or unreadable manifest leaves text null and is treated as an empty
                // list.
                try {
                    text = JsonFileUtil.readText(context, releaseInfoFile);
                } catch (Throwable e) {
                }
                /* Read the info of existing apps. */
                List<PropertyEntry> infoArrayList;
                if (TextUtils.isEmpty(text)) {
                    infoArrayList = new ArrayList<>();
                } else {
                    // Unparseable JSON yields a null list, which is replaced by an empty one.
                    infoArrayList = GsonUtil.getObject(text, new AppListTypeToken(this).getType());
                    if (infoArrayList == null) {
                        infoArrayList = new ArrayList<>();
                    }
                }
                List<PropertyEntry> notMatchItems = new ArrayList<>();
                File[] fileArr = rootFile.listFiles();
                // listFiles returns null when the path is not a readable directory, so an empty
                // array is used.
                if (fileArr == null) {
                    fileArr = new File[]{};
                }
                List<File> matchedFiles = new ArrayList<>();
                // Example: the manifest lists a.apk and b.apk but only a.apk exists, so b's entry
                // is dropped and its package is copied and installed again below.
                for (PropertyEntry entry : infoArrayList) {
                    boolean matched = false;
                    for (File file : fileArr) {
                        if (file.getName().equals(entry.value)) {
                            matchedFiles.add(file);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        notMatchItems.add(entry);
                    }
                }
                // Entries are removed after the scan so the list is not changed while it is being
                // iterated.
                for (PropertyEntry entry : notMatchItems) {
                    //移除掉，将info文本在尾部改为正确的数据。
                    infoArrayList.remove(entry);
                }
                //1.清理垃圾文件。
                for (File file : fileArr) {
                    // Only .apk files that no manifest entry matched are deleted; other files
                    // stay.
                    if (file.getName().toLowerCase().endsWith(".apk")) {
                        boolean isValid = false;
                        for (File matchedFile : matchedFiles) {
                            if (file.getAbsolutePath().equals(matchedFile.getAbsolutePath())) {
                                isValid = true;
                                break;
                            }
                        }
                        if (!isValid) {
                            //校验为否，移除掉这个文件
                            FileUtils.delete(file);
                        }
                    }
                }
                List<PropertyEntry> updateList = new ArrayList<>();
                List<PropertyEntry> installList = new ArrayList<>();
                //2.引导升级或安装
                String[] specialPackages = Constants.getGalleryPackages();
                // getGalleryPackages, getGalleryVersions and getGalleryFileNames are parallel
                // arrays. They must stay equal in length and order, because index i ties a package
                // to its version and asset.
                for (int i = 0; i < specialPackages.length; i++) {
                    String tPackage = specialPackages[i];
                    int tIntVersion = Constants.getGalleryVersions()[i];
                    String tPkgLocalName = Constants.getGalleryFileNames()[i];
                    boolean isInJson = false;
                    //update文件
                    for (PropertyEntry infoEntry : infoArrayList) {
                        if (infoEntry.name.equals(tPackage)) {
                            isInJson = true;
                            // Example: manifest version 3 and bundled version 4 replace the file;
                            // equal or lower versions leave file and install untouched. The
                            // timestamp gives the copy a new name, distinct from the deleted one.
                            if (tIntVersion > infoEntry.index) {
                                FileUtils.delete(sourceDir + File.separator + infoEntry.value);
                                infoEntry.name = tPackage;
                                infoEntry.index = tIntVersion;
                                infoEntry.value = tPackage + "_" + System.currentTimeMillis() + ".apk";

                                if (!FileManager.CopyAssetsFileToAppFiles(context, tPkgLocalName, new String[]{"buildInVapp", infoEntry.value})) {
                                    // Returning here skips saving the manifest, so on the next
                                    // call any copy made in this run is unmatched and deleted, and
                                    // an entry whose old file was deleted is dropped.
                                    return new StatusInfo(-3, "更新：未找到assets文件：" + tPkgLocalName);
                                }
                                //添加到更新集合里，一并更新。
                                updateList.add(infoEntry);
                            }
                        }
                    }
                    //install文件
                    if (!isInJson) {
                        // A package missing from the manifest gets a new entry and a fresh copy
                        // from assets.
                        PropertyEntry newEntry = new PropertyEntry();
                        newEntry.name = tPackage;
                        newEntry.index = tIntVersion;
                        newEntry.value = tPackage + "_" + System.currentTimeMillis() + ".apk";
                        infoArrayList.add(newEntry);
                        if (!FileManager.CopyAssetsFileToAppFiles(context, tPkgLocalName, new String[]{"buildInVapp", newEntry.value})) {
                            return new StatusInfo(-3, "安装：未找到assets文件：" + tPkgLocalName);
                        }
                        //添加到新安装集合里，一并安装。
                        installList.add(newEntry);
                    }
                }
                //3.升级安装 install-r
                if (updateList.size() > 0) {
                    // Updates run before new installs; the first non-success status throws, so
                    // later entries are not installed and the manifest is not saved.
                    for (PropertyEntry entry : updateList) {
                        //执行安装
                        VAppInstallerParams params = new VAppInstallerParams();
                        params.addInstallFlags(2);
                        params.setMode(1);
                        String filePath = sourceDir + File.separator + entry.value;
                        Uri uri = Uri.fromFile(new File(filePath));
                        VAppInstallerResult res = VirtualCore.get().installPackage(uri, params);
                        if (res.status != VAppInstallerResult.STATUS_SUCCESS) {
                            throw new IllegalStateException("error code: " + res.status);
                        }
                    }
                }
                //4.执行新安装install
                if (installList.size() > 0) {
                    // New installs use the same installer flags and mode as updates.
                    for (PropertyEntry entry : installList) {
                        VAppInstallerParams params = new VAppInstallerParams();
                        params.addInstallFlags(2);
                        params.setMode(1);
                        String filePath = sourceDir + File.separator + entry.value;
                        Uri uri = Uri.fromFile(new File(filePath));
                        VAppInstallerResult res = VirtualCore.get().installPackage(uri, params);
                        if (res.status != VAppInstallerResult.STATUS_SUCCESS) {
                            throw new IllegalStateException("error code: " + res.status);
                        }
                    }
                }
                //5.保存当前新的列表数据。
                JsonFileUtil.writeText(GsonUtil.toJson(infoArrayList), releaseInfoFile, false);
                return new StatusInfo(1, "");
            } else {
                return new StatusInfo(-1, "创建buildInVapp根目录失败");
            }
        });
    }
}
