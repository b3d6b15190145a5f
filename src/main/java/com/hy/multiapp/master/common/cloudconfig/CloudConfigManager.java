/*
 * Builds a CloudConfigInfo from whichever source answers first: an override, an in-memory cache,
 * an encrypted copy in PrefStore, or an encrypted file under the app's files directory. Every
 * stored copy is decrypted with the package name as the seed and then parsed with Gson. init must
 * run first, because each loader and refresh returns early while the stored Context is null.
 * refresh downloads a new encrypted file to the path the file loader reads. When that file parses,
 * refresh replaces the cache and the PrefStore copy, so later lookups are served from memory.
 */
package com.hy.multiapp.master.common.cloudconfig;

import android.content.Context;
import android.text.TextUtils;

import com.hy.multiapp.libencryptor.Crypto;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.libnetwork.utils.NetworkPathUtils;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import rxhttp.wrapper.utils.GsonUtil;
import timber.log.Timber;

public class CloudConfigManager {

    private static Context appContext;
    /**
     * When non-null, getConfig returns it without looking at the cache or any stored copy.
     */
    private static CloudConfigInfo overrideConfig;
    /**
     * Set from the PrefStore copy by getConfig and by the refresh callbacks; while it is null,
     * each getConfig call tries the stored copies again.
     */
    private static CloudConfigInfo cachedConfig;


    /**
     * Always false; no config field is consulted.
     */
    public static boolean isPrimaryDisabled() {
        return false;
    }


    public static boolean isSecondaryDisabled() {
        return false;
    }


    /**
     * Empty when no config can be read.
     */
    public static List<String> getBannedTipPkgs() {
        CloudConfigInfo config = getConfig();
        return config == null ? Collections.emptyList() : config.getBanned_tip_pkg_list();
    }


    /**
     * Empty when no config can be read.
     */
    public static List<String> getClonePkgList() {
        CloudConfigInfo config = getConfig();
        return config == null ? Collections.emptyList() : config.getClone_pkg_list();
    }


    /**
     * Lookup order is the override, then the in-memory cache, then the encrypted copy kept in
     * PrefStore, then the encrypted file under the app's files. Returns null when init has not
     * been called, or when no copy can be decrypted.
     */
    public static CloudConfigInfo getConfig() {
        if (overrideConfig != null)
            return overrideConfig;

        if (cachedConfig != null)
            return cachedConfig;

        try {
            CloudConfigInfo defCfg = loadDefaultConfig();
            // The PrefStore result is stored even when null, so the next call tries again; the
            // file result below is returned without being cached, so each call that reaches it
            // re-reads and re-decrypts the file.
            cachedConfig = defCfg;
            if (defCfg != null)
                return defCfg;

            return loadLocalConfig();
        } catch (RuntimeException e) {
            Timber.e(e, "cloud config can not be decrypted");
            return null;
        }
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
            // A read failure does not return early; the decrypt and parse below still run on the
            // empty content.
            content = "";
        }

        String jsonContent = Crypto.decryptXorWithSeed(
                appContext.getPackageName(), content);

        return GsonUtil.getObject(jsonContent, CloudConfigInfo.class);
    }


    private static CloudConfigInfo loadDefaultConfig() {
        if (appContext == null)
            return null;

        // Holds the raw encrypted text as downloaded, which refresh saves only after it parsed.
        String cloudCfgCrypt = PrefStore.getCloudConfigCrypt();

        String jsonStr = Crypto.decryptXorWithSeed(
                appContext.getPackageName(), cloudCfgCrypt);

        return GsonUtil.getObject(jsonStr, CloudConfigInfo.class);
    }


    public static void refresh() {
        if (appContext == null)
            return;

        // A server set in PrefStore (getApiBaseUrl) also hosts the file, under /files/.
        String serverUrl = PrefStore.getApiBaseUrl();
        // For package p the name is p.dat, so a configured server s gives s/files/p.dat; with no
        // server the fixed CDN base is used.
        String url = NetworkPathUtils.joinUrlPath(
                TextUtils.isEmpty(serverUrl) ? "https://cdn.example/config/" : serverUrl + "/files/",
                appContext.getPackageName() + ".dat");

        // The same file loadLocalConfig reads.
        String localPath = FileUtil.joinPath(
                FileUtil.joinPath(appContext.getFilesDir().getAbsolutePath(),
                        "cloudconfig"), appContext.getPackageName() + ".dat");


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

                // Assigned even when parsing yields null, which drops the previous cache and sends
                // the next getConfig back to PrefStore and the file.
                cachedConfig = GsonUtil.getObject(jsonStr, CloudConfigInfo.class);

                if (cachedConfig != null) {
                    // Only a download that parsed is written, so a file that fails to parse here
                    // does not replace the stored copy.
                    PrefStore.saveCloudConfigCrypt(fileContent);
                }
            }


            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed download clears the cache too, so the next getConfig reloads from
                // PrefStore, which this failure leaves unchanged.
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
