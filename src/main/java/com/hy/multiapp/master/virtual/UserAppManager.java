/*
 * Declares the user and app operations of the virtual container as jdeferred Promises that resolve
 * with the result or reject with a Throwable. installApp also reports AppItem progress, while
 * updateApp runs synchronously.
 */
package com.hy.multiapp.master.virtual;

import com.hy.multiapp.master.m_main.appmodel.AppItem;
import com.lody.virtual.os.VUserInfo;

import java.util.ArrayList;
import java.util.Map;

import org.jdeferred.Promise;

public interface UserAppManager {

    Promise<Boolean, Throwable, Void> deleteUser(final int user);

    Promise<VUserInfo, Throwable, Void> getCurrentUser();

    Promise<AppItem, Throwable, AppItem> installApp(final AppItem item);

    Promise<Boolean, Throwable, Void> uninstallApp(final AppItem item);

    Promise<Map<VUserInfo, ArrayList<AppItem>>, Throwable, Void> getUserAppMap();

    Promise<ArrayList<AppItem>, Throwable, Void> getUserApps(final int userId);

    void updateApp(final AppItem app);
}
