package com.hy.multiapp.master.common.cloudconfig;

import android.content.Context;

import com.hy.multiapp.libencryptor.Crypto;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.libnetwork.utils.NetworkPathUtils;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rxhttp.wrapper.utils.GsonUtil;

public class CloudConfigManager {

    private static Context appContext;
    private static CloudConfigInfo overrideConfig;
    private static CloudConfigInfo cachedConfig;


    public static boolean isPrimaryDisabled() {
        return false;
    }


    public static boolean isSecondaryDisabled() {
        return false;
    }


    public static List<String> getBannedTipPkgs() {
        return getConfig().getBanned_tip_pkg_list();
    }


    public static List<String> getClonePkgList() {
        return getConfig().getClone_pkg_list();
    }


    /**
     * Lookup order is the override, then the in-memory cache, then the encrypted copy kept in
     * PrefStore, then the encrypted file under the app's files. Returns null when init has not
     * been called.
     */
    public static CloudConfigInfo getConfig() {
        if (overrideConfig != null)
            return overrideConfig;

        if (cachedConfig != null)
            return cachedConfig;

        CloudConfigInfo defCfg = loadDefaultConfig();
        // This is stored even when null, so the next call tries PrefStore again instead of being
        // stuck on a missing value.
        cachedConfig = defCfg;
        if (defCfg != null)
            return defCfg;

        // The file result is not cached, so the file is read and decrypted again on every call
        // until the cache is filled.
        return loadLocalConfig();
    }


    private static CloudConfigInfo loadLocalConfig() {
        if (appContext == null)
            return null;

        String filePath = "cloudconfig" + File.separator + appContext.getPackageName()
                + ".dat";

        String content;
        try {
            content = FileUtil.readAppFile(appContext, filePath);
        } catch (IOException e) {
            e.printStackTrace();
            content = "";
        }

        // The package name is the XOR seed, so a file or pref value is only readable by the same
        // package that wrote it.
        String jsonContent = Crypto.decryptXorWithSeed(
                appContext.getPackageName(), content);

        return GsonUtil.getObject(jsonContent, CloudConfigInfo.class);
    }


    private static CloudConfigInfo loadDefaultConfig() {
        if (appContext == null)
            return null;

        String cloudCfgCrypt = PrefStore.getCloudConfigCrypt();

        String jsonStr = Crypto.decryptXorWithSeed(
                appContext.getPackageName(), cloudCfgCrypt);

        return GsonUtil.getObject(jsonStr, CloudConfigInfo.class);
    }


    public static void refresh() {
        if (appContext == null)
            return;

        String url = NetworkPathUtils.joinUrlPath(
                "https://cdn.example/config/",
                appContext.getPackageName() + ".dat");

        String localPath = FileUtil.joinPath(
                FileUtil.joinPath(appContext.getFilesDir().getAbsolutePath(),
                        "hy_cloudconfig"), "");


        LibNetwork.downloadFile(url, localPath, new LibNetwork.OnDownloadCallback() {
            @Override
            public void onProgress(int progress, long downloadLength, long totalLength) {

            }


            @Override
            public void onSuccess() {
                String fileContent = "";
                try {
                    fileContent = FileUtil.readFile(appContext, localPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String jsonStr = Crypto.decryptXorWithSeed(
                        appContext.getPackageName(), fileContent);

                // A payload that fails to parse sets the cache to null, so getConfig falls back to
                // the last stored copy.
                cachedConfig = GsonUtil.getObject(jsonStr, CloudConfigInfo.class);

                if (cachedConfig != null) {
                    // This stores the still-encrypted text, and only after it parsed, so
                    // loadDefaultConfig can decrypt it the same way.
                    PrefStore.saveCloudConfigCrypt(fileContent);
                }
            }


            @Override
            public void onError(ErrorInfo errorInfo) {
                // Dropping the cache makes the next getConfig reload from PrefStore or the file
                // instead of keeping an older in-memory value.
                cachedConfig = null;
            }
        });
    }


    /**
     * Must be called before any lookup or refresh; until then both loaders return null and
     * refresh does nothing.
     */
    public static void init(Context appContext) {
        CloudConfigManager.appContext = appContext;
    }
}
