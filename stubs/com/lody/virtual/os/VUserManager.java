// Stand-in for the VirtualApp engine's VUserManager (com.lody.virtual, not served): the spaces, kept in
// the files dir of the context VirtualCore started with. User 0 always exists.
package com.lody.virtual.os;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class VUserManager {
    private static VUserManager sInstance;

    private final Context context;
    private final File file;
    private List<VUserInfo> users;

    private VUserManager(Context context) {
        this.context = context;
        // Spaces are kept as a Gson-written JSON list in the host's files dir, unlike VirtualApp,
        // whose user service keeps them in XML files of its own.
        file = new File(context.getFilesDir(), "virtual/users.json");
        try (Reader reader = new FileReader(file)) {
            users = new Gson().fromJson(reader, new TypeToken<List<VUserInfo>>() {
            }.getType());
        } catch (IOException e) {
            users = null;
        }
        if (users == null) {
            users = new ArrayList<>();
            users.add(new VUserInfo(0, "Owner", VUserInfo.FLAG_PRIMARY | VUserInfo.FLAG_ADMIN));
        }
    }

    public static synchronized VUserManager get() {
        Context context = VirtualCore.get().getContext();
        if (sInstance == null || sInstance.context != context) {
            sInstance = new VUserManager(context);
        }
        return sInstance;
    }

    public synchronized int getUserCount() {
        return users.size();
    }

    public synchronized List<VUserInfo> getUsers() {
        return new ArrayList<>(users);
    }

    public synchronized VUserInfo createUser(String name, int flags) {
        int id = 0;
        for (VUserInfo user : users) {
            id = Math.max(id, user.id + 1);
        }
        VUserInfo user = new VUserInfo(id, name, flags);
        users.add(user);
        save();
        return user;
    }

    public synchronized void setUserName(int userId, String name) {
        for (VUserInfo user : users) {
            if (user.id == userId) {
                user.name = name;
                save();
            }
        }
    }

    /**
     * Removes the space with every package installed in it. User 0 cannot be removed.
     */
    public synchronized boolean removeUser(int userId) {
        VUserInfo found = null;
        for (VUserInfo user : users) {
            if (user.id == userId && userId != 0) {
                found = user;
            }
        }
        if (found == null) {
            return false;
        }
        for (InstalledAppInfo app : VirtualCore.get().getInstalledAppsAsUser(userId, 0)) {
            VirtualCore.get().uninstallPackageAsUser(app.packageName, userId);
        }
        users.remove(found);
        save();
        return true;
    }

    private void save() {
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Gson().toJson(users, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
