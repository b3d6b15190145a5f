/*
 * Installs bundled game packages into the virtual container and manages them there. installBundle
 * reads manifest.json from the archive and installs the base split through installPackage. It then
 * writes the expansion (obb) files to external storage and unpacks the remaining splits next to
 * the installed base apk. Other static helpers launch and uninstall virtual apps, read icons and
 * the manifest, and hand a plain apk to the system installer. All state is static: installStarted
 * and apkPath come from installApk, and appContext is taken from App.getInstance() before the obb
 * tree or cache dir is used.
 */
package com.hy.multiapp.master.virtual;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hy.multiapp.master.App;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.report.StatsReporter;
import com.hy.multiapp.master.common.manager.FileManager;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.helper.utils.VLog;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.virtual.remote.VAppInstallerParams;
import com.lody.virtual.remote.VAppInstallerResult;
import com.lody.virtual.server.extension.VExtPackageAccessor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.zeroturnaround.zip.ZipUtil;
import org.zeroturnaround.zip.commons.IOUtils;

/**
 * 安装apk管理类
 */
public class ApkManager {
    static final String TAG = "ApkManager";
    /**
     * Set from App.getInstance() by installBundle and hasObbTreeAccess. It is the Context for the
     * obb document tree and the content resolver, and its cache dir receives the extracted base
     * apk.
     */
    private static Context appContext;
    /**
     * Zip entry in a bundle archive whose JSON carries package_name, split_apks and expansions,
     * the keys read below.
     */
    private static final String MANIFEST_NAME = "manifest.json";
    private static final String KEY_EXPANSIONS = "expansions";
    private static final String KEY_SPLIT_APKS = "split_apks";
    private static final String ACTION_PACKAGE_INSTALLED = "com.hy.gamebox.SESSION_API_PACKAGE_INSTALLED";
    private static boolean installing;
    /**
     * Set true once the system installer or the unknown-sources settings page has been opened by
     * installApk; exposed through isInstallStarted and setInstallStarted.
     */
    static boolean installStarted;
    /**
     * Last non-empty path passed to installApk, so a later call with a null or empty path retries
     * the same file.
     */
    static String apkPath = "";
    public static final int REQUEST_CODE_INSTALL = 6666;

    public static final String OBB_DOCUMENT_URI = "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fobb";
    /**
     * Tree URI used for every obb write from API 30 on, both by installBundle and by the access
     * check in hasObbTreeAccess, through getObbTreeUri.
     */
    public static final String OBB_TREE_URI = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb";

    /**
     * Returns false without sending a stats event when the package is not installed or not
     * launchable. The launch event is reported before VActivityManager.launchApp runs, so it is
     * sent even if the launch itself fails.
     */
    public static boolean launchApp(String pkgName) {
        VirtualCore core = VirtualCore.get();

        if (!core.isAppInstalled(pkgName))
            return false;

        if (!core.isPackageLaunchable(pkgName))
            return false;
        //上报统计信息
        StatsReporter.reportPackageEvent("game_launch", pkgName);
        // The virtual launch result is returned as is, and the third argument takes the
        // exclude-from-recents preference.
        return VActivityManager.get().launchApp(0, pkgName, PrefStore.isExcludedFromRecent());
    }

    /**
     * Posts the dialog to the UI thread, so it may be called from a worker thread. The dialog
     * cannot be cancelled, and its single button runs retryCallback.
     */
    private static void showNetworkErrorDialog(final Activity activity, DialogInterface.OnClickListener retryCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("网络错误");
                builder.setMessage("无法连接网络，请确认网络连接正常！");
                builder.setCancelable(false);
                builder.setPositiveButton("重试", retryCallback);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    public static boolean uninstallApp(String packageName) {

        // The app's virtual process is stopped before the package is removed.
        VirtualCore.get().killApp(packageName, 0);
        boolean uninstalled = VirtualCore.get().uninstallPackage(packageName);

        // The external obb folder is deleted only when the uninstall succeeded, so a failed
        // uninstall keeps the game's data. For package com.example.game the folder is <external
        // storage>/Android/obb/com.example.game.
        if (uninstalled) {
            String obbFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "obb" + File.separator + packageName;
            FileManager.DelFile(obbFilePath);//删除游戏对应的obb文件夹
        }

        return uninstalled;
    }

    /**
     * The first ABI split in list order wins. For example, [base, config.arm64_v8a,
     * config.armeabi_v7a] gives "arm64-v8a". Returns null when no ABI split is listed, and
     * installPackage then sets no override.
     */
    private static String pickCpuAbi(List<Map<String, String>> splitApks) {
        for (Map<String, String> m : splitApks) {
            String id = m.get("id");
            if ("config.armeabi_v7a".equals(id)) {
                return "armeabi-v7a";
            } else if ("config.arm64_v8a".equals(id)) {
                return "arm64-v8a";
            }
        }
        return null;
    }

    private static Uri getObbTreeUri() {

        return Uri.parse(OBB_TREE_URI);
    }

    /**
     * 从ApkFile读取图标
     */
    public static Drawable loadIconFromApk(String apkPath, String iconName) {
        // iconName is a zip entry path inside the apk, and its bytes are decoded straight from
        // memory. Returns null when the apk file does not exist.
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return null;
        }

        byte[] iconBytes = ZipUtil.unpackEntry(apkFile, iconName);
        Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Parses manifest.json into a generic map, returning null for a missing archive or malformed
     * JSON. Gson turns JSON objects into nested Maps and arrays into Lists, which is why
     * installBundle and hasExpansions, parsing the same way inline, can cast split_apks and
     * expansions to List<Map<String, String>>.
     */
    public static Map<String, Object> readManifest(String apkPath) {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return null;
        }

        byte[] manifestBytes = ZipUtil.unpackEntry(apkFile, MANIFEST_NAME);
        Gson gson = new Gson();
        Map<String, Object> manifest;
        try {
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            manifest = gson.fromJson(new String(manifestBytes), mapType);

        } catch (JsonSyntaxException e) {
            return null;
        }
        return manifest;
    }

    /**
     * Hands an apk to the system package installer with an ACTION_VIEW intent, not to the virtual
     * container. From Android 7 the file is shared through this app's FileProvider with URI
     * grants. From Android 8, without permission to request installs, a dialog sends the user to
     * the unknown-sources settings instead and nothing is installed on that call. Below Android 7
     * the file gets mode 777 and is passed as a file URI.
     */
    public static void installApk(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            apkPath = path;
        }
        // A missing file returns silently, leaving installStarted unchanged.
        File apkFile = new File(apkPath);               //判断文件是否存在

        if (!apkFile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {         //判读版本是否在7.0以上
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //加入标志
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //加入读取权限
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //加入写权限
                // The authority is this app's package name plus ".fileprovider". If no such
                // provider is declared, getUriForFile throws and the outer catch prints the error.
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                i.setDataAndType(apkUri, "application/vnd.android.package-archive"); //设置一个MIME的类型
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without the permission the method shows the dialog and returns early. A
                    // later installApk call with an empty path can retry the stored apkPath once
                    // the user has allowed installs.
                    if (!context.getPackageManager().canRequestPackageInstalls()) {//未允许安装应用
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final AlertDialog dialog;
                        final View dialogView = View.inflate(context, R.layout.dialog_common_update, null);
                        builder.setView(dialogView);
                        builder.setCancelable(false);
                        dialog = builder.create();
                        TextView title = dialogView.findViewById(R.id.title);
                        TextView message = dialogView.findViewById(R.id.message);
                        TextView yes = dialogView.findViewById(R.id.yes);
                        TextView no = dialogView.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        title.setText("版本更新");
                        message.setText("更新包下载完成，需要授权安装");
                        yes.setText("授权安装");

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                openUnknownSourcesSettings(context);
                                // installStarted is set here although only the settings page, not
                                // the installer, has been opened.
                                installStarted = true;
                            }
                        });


                        dialog.show();
                        // Drops the default window background and the decor padding and centers
                        // the dialog at its content size, so only the inflated layout is drawn.
                        dialog.getWindow().setBackgroundDrawable(null);
                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        int padding = 0;
                        dialog.getWindow().getDecorView().setPadding(padding, padding, padding, padding);
                        dialog.getWindow().setAttributes(layoutParams);
                        return;
                    }

                }
            } else {
                // The chmod process is started but not waited for, and a failure to start it is
                // only printed.
                String[] command = {"chmod", "777", apkFile.getPath()};
                ProcessBuilder builder = new ProcessBuilder(command);
                try {
                    builder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // startActivity runs only when some activity resolves the intent, so a device with no
            // handler leaves installStarted false instead of throwing.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(i, 0);
            if (resolveInfos.size() > 0) {
                context.startActivity(i);
                installStarted = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Installs one apk file into the virtual container and reports a game_install event on
     * success. The source file is deleted whether or not the install succeeds, so callers must not
     * reuse the path afterwards.
     */
    public static boolean installPackage(String apkPath, String cpuAbi) {
        VAppInstallerParams params = new VAppInstallerParams();
        params.addInstallFlags(2);
        params.setMode(1);

        // A null or empty cpuAbi sets no override in params.
        if (!TextUtils.isEmpty(cpuAbi)) {
            params.setCpuAbiOverride(cpuAbi);
        }
        File apkFile = new File(apkPath);
        VAppInstallerResult result = VirtualCore.get().installPackage(Uri.fromFile(apkFile), params);
        if (result.status == VAppInstallerResult.STATUS_SUCCESS) {
            //上报统计信息
            StatsReporter.reportPackageEvent("game_install", result.packageName);

            VLog.e(TAG, "Install " + result.packageName + " success.");
            FileManager.DelFile(apkPath);
            return true;
        } else {
            VLog.e(TAG, "Install " + result.packageName + " fail, error code: " + result.status);
            FileManager.DelFile(apkPath);
            return false;
        }
    }

    /**
     * 安装包含manifest.json的安装包到VA平台，并删除源文件
     */
    public static boolean installAndClean(final String apkPath) {
        return ApkManager.installBundle(apkPath, true);
    }

    /**
     * 安装包含manifest.json的安装包到VA平台
     */
    public static boolean installBundle(String apkPath, boolean deleteSource) {
        File apkFile = new File(apkPath);               //判断文件是否存在
        // Refreshed here because the cache-dir extraction and the obb tree writes below both use
        // it.
        appContext = App.getInstance();

        if (!apkFile.exists()) {
            return false;
        }

        // Every failing step below returns false, and any thrown error is printed and turned into
        // false. The source archive is deleted only after all steps succeed and deleteSource is
        // true.
        try {
            // unpackEntry yields null when manifest.json is absent; new String(null) then throws
            // and the outer catch returns false.
            byte[] manifestBytes = ZipUtil.unpackEntry(apkFile, MANIFEST_NAME);
            Gson gson = new Gson();
            Map<String, Object> manifest;
            try {
                Type mapType = new TypeToken<Map<String, Object>>() {
                }.getType();
                manifest = gson.fromJson(new String(manifestBytes), mapType);

            } catch (JsonSyntaxException e) {
                return false;
            }
            // A package_name that is not a JSON string fails this cast and ends in the outer
            // catch.
            String packageName = (String) manifest.get("package_name");

            if (TextUtils.isEmpty(packageName))
                return false;
            String baseApkPath = null;
            boolean installBase = false;
            // This first pass handles only the entry with id "base". Without split_apks or without
            // a base entry, installBase stays false and the method returns before any expansion is
            // written.
            if (manifest.containsKey(KEY_SPLIT_APKS)) {

                List<Map<String, String>> splitApks = (List<Map<String, String>>) manifest.get(KEY_SPLIT_APKS);
                for (Map<String, String> entry : splitApks) {
                    String entryId = entry.get("id");
                    String entryFile = entry.get("file");

                    if (!entryId.equals("base")) {
                        continue;
                    } else {

                        String filePath;

                        // The base apk goes to the app cache dir, or to a hy_tmp folder on
                        // external storage when no app context is available.
                        if (appContext != null) {
                            filePath = appContext.getCacheDir().getPath();
                        } else {
                            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hy_tmp";
                            File file = new File(filePath);
                            if (!file.exists()) {
                                file.mkdirs();
                                Runtime.getRuntime().exec("chmod 666 " + filePath).waitFor();
                            }
                        }

                        // entryFile comes from the manifest; a value such as "../x.apk" resolves
                        // outside filePath and aborts the install.
                        if (!isInsideDir(filePath, entryFile)) {
                            return false;
                        }
                        baseApkPath = filePath + File.separator + entryFile;
                        boolean isUnpacked = ZipUtil.unpackEntry(apkFile, entryFile, new File(baseApkPath));

                        if (isUnpacked) {
                            // pickCpuAbi scans the whole split list, so an ABI split listed after
                            // base still sets the override.
                            installBase = installPackage(baseApkPath, pickCpuAbi(splitApks));
                        }
                        // Only the first base entry is used, whether or not it unpacked.
                        break;
                    }
                }
            }
            if (!installBase) {
                return false;
            }

            if (manifest.containsKey(KEY_EXPANSIONS)) {

                List<Map<String, String>> expansions = (List<Map<String, String>>) manifest.get(KEY_EXPANSIONS);
                // Each target folder is cleared only before its first expansion, so files written
                // earlier in this loop stay.
                Set<String> clearedDirs = new HashSet<>();
                for (Map<String, String> expansion : expansions) {

                    String entryFile = expansion.get("file");
                    String installLocation = expansion.get("install_location");
                    String installPath = expansion.get("install_path");
                    boolean isUnpacked;
                    // From API 30 the obb file is written through the SAF tree for Android/obb,
                    // which needs a granted read and write tree. The package's obb folder is
                    // deleted and then created again before the first file is written.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        // Without a readable and writable obb tree the method returns false here,
                        // while the base apk is already installed in the container.
                        if (hasObbTreeAccess()) {


                            Uri obbTreeUri = getObbTreeUri();
                            DocumentFile obbDir = DocumentFile.fromTreeUri(appContext, obbTreeUri);

                            DocumentFile existObbDir = obbDir.findFile(packageName);
                            // add runs first, so the package counts as cleared even when no folder
                            // existed. Later expansions then reuse the folder created for the
                            // first one.
                            if (clearedDirs.add(packageName) && existObbDir != null) {
                                existObbDir.delete();
                                existObbDir = null;
                            }
                            DocumentFile installDir = existObbDir != null ? existObbDir : obbDir.createDirectory(packageName);
                            // Only the file name of install_path is used, and the folder is always
                            // the package folder. For "Android/obb/pkg/main.obb", substring gives
                            // "/main.obb", trimmed to "main.obb". A path with no separator makes
                            // substring(-1) throw, and the install returns false.
                            String fileName = installPath.substring(installPath.lastIndexOf(File.separator));
                            if (fileName.startsWith(File.separator)) {
                                fileName = fileName.substring(1);
                            }

                            DocumentFile outputFile = installDir.createFile("application/octet-stream", fileName);

                            // The entry is streamed by hand because the target is a content URI,
                            // not a File that ZipUtil could write to.
                            ZipFile zipFile = new ZipFile(apkFile);

                            ZipEntry zipEntry = zipFile.getEntry(entryFile);
                            if (zipEntry == null) {
                                IOUtils.closeQuietly(zipFile);
                                return false;
                            }

                            InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                            OutputStream outputStream = appContext.getContentResolver().openOutputStream(outputFile.getUri());
                            try {
                                long nsize = IOUtils.copy(inputStream, outputStream);

                                // A zero-byte copy counts as a failure, so an empty expansion
                                // entry aborts the install.
                                isUnpacked = nsize > 0;
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                isUnpacked = false;
                            } finally {
                                // All three streams are closed whatever the copy's outcome;
                                // closeQuietly ignores errors on close.
                                IOUtils.closeQuietly(outputStream);
                                IOUtils.closeQuietly(inputStream);
                                IOUtils.closeQuietly(zipFile);
                            }

                            if (!isUnpacked) {
                                return false;
                            }

                        } else {
                            return false;
                        }
                    } else {

                        // Below API 30 the file is written directly under external storage. For
                        // example, install_path "Android/obb/pkg/main.obb" clears
                        // sdPath/Android/obb/pkg before its first expansion. Both the folder and
                        // the full path must resolve inside sdPath.
                        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String clearRelative = installPath.substring(0, installPath.lastIndexOf(File.separator));
                        if (!isInsideDir(sdPath, clearRelative) || !isInsideDir(sdPath, installPath)) {
                            return false;
                        }
                        String clearPath = sdPath + File.separator + clearRelative;
                        if (clearedDirs.add(clearPath)) {
                            FileManager.DelFile(clearPath);
                        }
                        File fileDir = new File(clearPath);

                        // The folder is created when it does not exist yet.
                        if (!fileDir.exists()) {

                            if (!fileDir.mkdirs()) {
                                return false;
                            }
                            if (Runtime.getRuntime().exec(
                                    "chmod 666 " + clearPath
                            ).waitFor() != 0) {
                                return false;
                            }
                        }

                        String fullOutputPath = sdPath + File.separator + installPath;

                        // Returns false when entryFile is not in the archive, which aborts the
                        // install.
                        isUnpacked = ZipUtil.unpackEntry(apkFile, entryFile, new File(fullOutputPath));

                        if (!isUnpacked) {
                            return false;
                        }
                    }
                }
            }

            if (manifest.containsKey(KEY_SPLIT_APKS)) {

                List<Map<String, String>> splitApks = (List<Map<String, String>>) manifest.get(KEY_SPLIT_APKS);
                // Splits are placed in the folder of the installed base apk, looked up from the
                // container's install record. This works only because installBase was confirmed
                // true above.
                InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
                String apkDir = appInfo.getApkPath();
                // Keeps the folder part of the apk path, e.g. "/a/b/base.apk" becomes "/a/b".
                apkDir = apkDir.substring(0, apkDir.lastIndexOf(File.separator));

                for (Map<String, String> entry : splitApks) {

                    String entryId = entry.get("id");
                    String entryFile = entry.get("file");

                    if (entryId.equals("base"))
                        continue;

                    if (!isInsideDir(apkDir, entryFile)) {
                        return false;
                    }
                    String outPath = apkDir + File.separator + entryFile;


                    // Each non-base split is copied as a whole file into apkDir under its manifest
                    // name.
                    if (!ZipUtil.unpackEntry(apkFile, entryFile, new File(outPath))) {
                        return false;
                    }

                    // The armeabi-v7a split is also unpacked entry by entry into apkDir, and its
                    // lib/armeabi-v7a folder replaces lib/arm. For example
                    // apkDir/lib/armeabi-v7a/libgame.so ends up at apkDir/lib/arm/libgame.so.
                    if (entryId.equals("config.armeabi_v7a")) {
                        if (entryId.equals("config.armeabi_v7a")) {

                            ZipUtil.unpack(new File(outPath), new File(apkDir));

                            File fv7 = new File(apkDir + File.separator + "lib" + File.separator + "armeabi-v7a");
                            File farm = new File(apkDir + File.separator + "lib" + File.separator + "arm");

                            if (farm.exists()) {
                                FileManager.DelFile(farm.getPath());
                            }
                            // A failed rename aborts the install. When the split has no
                            // lib/armeabi-v7a folder, nothing is renamed and the loop continues.
                            if (fv7.exists() && !fv7.renameTo(farm)) {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

        if (deleteSource)
            FileManager.DelFile(apkPath);

        // Runs only on the fully successful path, after the optional source delete.
        VExtPackageAccessor.syncPackages();

        return true;
    }

    /**
     * 判断相对路径拼接后是否仍位于指定目录之下
     */
    private static boolean isInsideDir(String baseDir, String relativePath) throws IOException {
        // A manifest field that is absent arrives as null and counts as outside.
        if (relativePath == null) {
            return false;
        }
        // Both paths are made canonical, so ".." segments and symlinks are resolved before the
        // prefix test.
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(baseDir, relativePath).getCanonicalPath();
        // The trailing separator keeps a sibling such as /cache2 from matching base /cache. A
        // relativePath that resolves to base itself also fails, because "/cache" does not start
        // with "/cache/".
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Below API 30 this always returns true. From API 30 it returns true only when the obb tree
     * opens and is both readable and writable, and it also refreshes appContext.
     */
    public static boolean hasObbTreeAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            appContext = App.getInstance();

            Uri obbTreeUri = getObbTreeUri();
            DocumentFile documentFile = DocumentFile.fromTreeUri(appContext, obbTreeUri);
            if (documentFile == null || !documentFile.canRead() || !documentFile.canWrite()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInstallStarted() {
        return installStarted;
    }

    /**
     * Any exception while reading the archive is logged and treated as having no manifest.
     */
    public static boolean hasManifest(String apkPath) {
        try {
            File apkFile = new File(apkPath);

            if (!apkFile.exists())
                return false;

            if (ZipUtil.containsEntry(apkFile, MANIFEST_NAME)) {
                return true;
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * True only when manifest.json parses, has a non-empty package_name and contains an expansions
     * key. The key's value is not checked, so an empty list still counts.
     */
    public static boolean hasExpansions(String apkPath) {
        File apkFile = new File(apkPath);
        if (!apkFile.exists())
            return false;

        try {
            byte[] manifestBytes = ZipUtil.unpackEntry(apkFile, MANIFEST_NAME);
            Gson gson = new Gson();
            Map<String, Object> manifest;
            try {
                Type mapType = new TypeToken<Map<String, Object>>() {
                }.getType();
                manifest = gson.fromJson(new String(manifestBytes), mapType);

            } catch (JsonSyntaxException e) {
                return false;
            }
            String packageName = (String) manifest.get("package_name");
            if (TextUtils.isEmpty(packageName))
                return false;
            boolean hasExpansions = manifest.containsKey(KEY_EXPANSIONS);
            if (hasExpansions)
                return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

        return false;
    }

    public static void setInstallStarted(boolean started) {
        installStarted = started;
    }

    /**
     * Opens this app's own page of the install-unknown-apps setting. NEW_TASK is added because
     * context need not be an Activity.
     */
    private static void openUnknownSourcesSettings(Context context) {

        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
