package io.busniess.va.data.repo;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.Map;
import java.util.WeakHashMap;

import io.busniess.va.home.models.InstalledAppData;

/**
 * Icon and label of the engine's installed packages, read once per install record: the engine gives a
 * new record when a package is installed, updated or moved between spaces.
 */
public class AppDataCache {
    private static final AppDataCache sInstance = new AppDataCache();

    private final Map<InstalledAppInfo, InstalledAppData> cache = new WeakHashMap<>();

    public static AppDataCache get() {
        return sInstance;
    }

    /**
     * Null when the engine does not hold the package.
     */
    public synchronized InstalledAppData getAppData(String packageName) {
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        if (info == null) {
            return null;
        }
        InstalledAppData data = cache.get(info);
        if (data == null) {
            data = new InstalledAppData(VirtualCore.get().getContext(), info);
            cache.put(info, data);
        }
        return data;
    }
}
