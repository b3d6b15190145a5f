/*
 * Keeps ad-lock records per virtual user and package in a lazily loaded map. Each public method is
 * synchronized and calls loadLocks first. Each changes the map and then has saveLocks write the
 * whole map back to PrefStore as JSON. lockApp makes a record that is already due, extendLock
 * moves its due time an hour forward, and unlockApp drops it. needsAd reports a due record for
 * non-VIP users.
 */
package com.hy.multiapp.master.m_ad;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.PrefStore;

import java.util.HashMap;
import java.util.Map;

import rxhttp.wrapper.utils.GsonUtil;

public class AdLockManager {

    /**
     * Null until the first loadLocks; keyed by virtual user id, then package name.
     */
    private static Map<Integer, Map<String, VAppAdLockInfo>> adLockCache;


    private static void loadLocks() {
        if (adLockCache == null) {
            try {
                // A parse failure or a null result leaves an empty map. Data that cannot be read
                // is then overwritten by the next save.
                adLockCache = GsonUtil.fromJson(PrefStore.getVapAdLockJson(), new TypeToken<Map<Integer, Map<String, VAppAdLockInfo>>>() {
                }.getType());
                if (adLockCache == null) {
                    adLockCache = new HashMap<>();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                adLockCache = new HashMap<>();
            }
        }
    }

    public static synchronized void lockApp(int userId, String pkgName) {
        loadLocks();
        // When the user has no map yet, a new one is made here and stored under the user at the
        // put below.
        Map<String, VAppAdLockInfo> m = adLockCache.containsKey(userId) ? adLockCache.get(userId) : null;
        if (m == null) {
            m = new HashMap<>();
        }
        VAppAdLockInfo info = new VAppAdLockInfo();
        info.virtualUserId = userId;
        info.packageName = pkgName;
        info.installTime = System.currentTimeMillis();
        // With expiration equal to install time, needsAd turns true at once, since it tests
        // expirationTime <= now.
        info.expirationTime = info.installTime;
        // Locking again replaces any earlier record for the package and discards any time it had
        // been extended by.
        m.put(pkgName, info);
        adLockCache.put(userId, m);
        saveLocks();
    }

    /**
     * True while the package has a lock record whose unlock time has passed; never for a VIP user.
     */
    public static synchronized boolean needsAd(int userId, String pkgName) {
        loadLocks();
        UserInfo user = PrefStore.getUserInfo();
        if (user != null && user.isVipUser()) {
            return false;
        }
        Map<String, VAppAdLockInfo> m = adLockCache.get(userId);
        VAppAdLockInfo info = m == null ? null : m.get(pkgName);
        // A package with no record never needs an ad; this is the case after unlockApp.
        return info != null && info.expirationTime <= System.currentTimeMillis();
    }

    public static synchronized void extendLock(int userId, String pkgName) {
        loadLocks();
        Map<String, VAppAdLockInfo> m = adLockCache.containsKey(userId) ? adLockCache.get(userId) : null;
        if (m == null) {
            m = new HashMap<>();
        }
        // Only an existing record is extended, so extendLock never locks a package by itself.
        if (m.containsKey(pkgName)) {
            VAppAdLockInfo info = m.get(pkgName);
            // 延长一小时
            if (needsAd(userId, pkgName)) {
                // Due already: for example, a record due at 1000 with now at 5000 becomes due at
                // 5000 + 3600000.
                info.expirationTime = System.currentTimeMillis() + 3600000L;
            } else {
                // Not yet due: a record due at 9000 becomes due at 9000 + 3600000, so time still
                // left is kept.
                info.expirationTime += 3600000L;
            }
            m.put(pkgName, info);
        }
        adLockCache.put(userId, m);
        saveLocks();
    }

    private static void saveLocks() {
        String json = "";
        // Makes sure adLockCache is not null before serialising.
        loadLocks();
        try {
            String serialized = GsonUtil.toJson(adLockCache);
            if (!TextUtils.isEmpty(serialized)) {
                json = serialized;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // If serialising throws or gives an empty string, the empty string is stored instead.
        PrefStore.saveVapAdLockJson(json);
    }

    public static synchronized void unlockApp(int userId, String pkgName) {
        loadLocks();
        Map<String, VAppAdLockInfo> m = adLockCache.containsKey(userId) ? adLockCache.get(userId) : null;
        if (m == null) {
            m = new HashMap<>();
        }
        if (m.containsKey(pkgName)) {
            m.remove(pkgName);
        }
        adLockCache.put(userId, m);
        saveLocks();
    }
}
