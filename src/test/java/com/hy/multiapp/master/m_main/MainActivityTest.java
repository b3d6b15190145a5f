/*
 * Builds the main screen in Robolectric with host apps registered in the shadow package manager,
 * then checks what the virtual engine (VirtualCore, VUserManager, VActivityManager) holds after
 * taps. Each test seeds host packages with host(), opens MainActivity and drives it by visible
 * text through TestScreens.find, cell and idleUntil. Adding apps goes through pickApps, which
 * builds AddAppActivity from the intent the main screen started, and the result is handed back to
 * the main screen. A local server per test answers API requests, and tearDown resets the ad
 * managers' static instances. The last test installs a split bundle through ApkManager, writing
 * OBB files through ObbTree, a documents provider over a real folder.
 */
package com.hy.multiapp.master.m_main;

import static com.hy.multiapp.master.TestScreens.cell;
import static com.hy.multiapp.master.TestScreens.find;
import static com.hy.multiapp.master.TestScreens.idleUntil;
import static com.hy.multiapp.master.TestScreens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import android.view.View;

import com.dravotor.lib_ads.Topon.Topon_AdManager;
import com.dravotor.lib_ads.pangle.PangleAdManager;
import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.AppConstants;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.manager.FileManager;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.constants.IntentKeys;
import com.hy.multiapp.master.m_ad.AdManager;
import com.hy.multiapp.master.m_ad.VAppAdLockActivity;
import com.hy.multiapp.master.m_addapp.AddAppActivity;
import com.hy.multiapp.master.virtual.ApkManager;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.os.VUserInfo;
import com.lody.virtual.os.VUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.zeroturnaround.zip.ByteSource;
import org.zeroturnaround.zip.ZipEntrySource;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The main screen, its spaces and the add-app picker over the engine stand-in, as App joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MainActivityTest {
    /**
     * The Robolectric application; host() installs packages into the shadow of its package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, saved as the API base before any screen is built.
        server = new StandInServer().start();
        PrefStore.saveApiBaseUrl(server.getUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // later tests in this JVM start with the ad platforms not initialised, as App is before consent
        for (Class<?> manager : new Class<?>[]{Topon_AdManager.class, PangleAdManager.class}) {
            // Clears the static mAdManager singleton by reflection; if the field name does not
            // exist in the ad class, getDeclaredField throws and tearDown fails.
            Field instance = manager.getDeclaredField("mAdManager");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void listsTheHostAppsAndASpace() throws Exception {
        host("com.tencent.mm", "WeChat", null);
        host(AppConstants.GALLERY_PACKAGE_NAMES[0], "Gallery", null);
        // Puts the first gallery package into user 0, which the screen then lists among the
        // built-in apps.
        VirtualCore.get().installPackageAsUser(0, AppConstants.GALLERY_PACKAGE_NAMES[0]);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the first space's header before reading the whole text list, because the list
        // fills in after setup.
        idleUntil(() -> texts(main).contains("1. Space 1"));
        // the built-in app and the keys on top; the host's pay app waits to be added to the space
        assertTrue(texts(main).containsAll(Arrays.asList("Gallery", "设置", "隐身模式",
                "WeChat", "未添加", "添加应用", "+ 添加空间")));
    }

    @Test
    public void addsTwoAppsToASpaceThenLaunchesOneBehindTheAdGate() throws Exception {
        host("com.example.chat", "Chat", apk("chat.apk"));
        host("com.example.notes", "Notes", apk("notes.apk"));
        // The controller is kept so the screen can be paused and resumed around the picker and the
        // ad gate, as it would be on a device.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = screen.get();
        // Paused while the picker runs; receiveResult followed by resume hands the picker's result
        // back as returning from it would.
        screen.pause();
        Intent pick = pickApps(main, "Chat", "Notes");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        screen.resume();
        idleUntil(() -> texts(main).containsAll(Arrays.asList("Chat", "Notes")));
        // Index 1 of the engine's users is the space the picked apps went into; index 0 is user 0.
        int space = VUserManager.get().getUsers().get(1).id;
        assertEquals(2, VirtualCore.get().getInstalledAppsAsUser(space, 0).size());
        assertEquals(2, Collections.frequency(texts(main), "广告")); // both new clones start locked

        tap(main, "Chat"); // no VIP: the ad lock first
        // Without VIP a tap starts the lock activity instead of the clone; its extras carry the
        // package and the space's user id, with -1 as the default when the extra is absent.
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(VAppAdLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.chat", lock.getStringExtra(IntentKeys.EXTRA_PACKAGE_NAME));
        assertEquals(space, lock.getIntExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, -1));

        // the reward ad watched, back on the main screen the clone is unlocked: a tap launches it
        AdManager.init(app, "u1", "jl"); // App does this once the event log has started
        screen.pause();
        // The gate is built from the very intent the main screen started, so it unlocks that
        // package in that space.
        Activity gate = Robolectric.buildActivity(VAppAdLockActivity.class, lock).setup().get();
        // Watching the reward shows an ad dialog; clicking its view tagged ad_close closes it, and
        // the gate then finishes.
        gate.findViewById(R.id.btnWatchReward).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("ad_close").performClick();
        idleUntil(gate::isFinishing);
        screen.resume();
        // Only Notes keeps its lock label now.
        idleUntil(() -> Collections.frequency(texts(main), "广告") == 1);
        // Kept so the next tap is shown to add a new launch record instead of leaving the one from
        // the gate.
        VActivityManager.LaunchRecord byGate = VActivityManager.get().getLastLaunch();
        tap(main, "Chat");
        assertNotSame(byGate, VActivityManager.get().getLastLaunch());
        assertEquals("com.example.chat", VActivityManager.get().getLastLaunch().packageName);

        // A VIP expiry far in the future makes every lock label disappear once the list reloads.
        UserInfo vip = new UserInfo();
        vip.setVip_expire_time("2099-01-01 00:00:00");
        PrefStore.saveUserInfo(vip);
        tap(main, "+ 添加空间"); // a new space; the list reloads
        idleUntil(() -> texts(main).contains("2. Space 2") && !texts(main).contains("广告"));
        // Notes is still in the first space, so its launch carries that space's id even though a
        // second space exists now.
        tap(main, "Notes");
        VActivityManager.LaunchRecord launch = VActivityManager.get().getLastLaunch();
        assertEquals("com.example.notes", launch.packageName);
        assertEquals(space, launch.userId);
    }

    @Test
    public void removingAnAppAndDeletingASpaceUpdateTheList() throws Exception {
        host("com.example.chat", "Chat", apk("chat.apk"));
        // Two spaces made straight through the engine; only the first gets Chat.
        int space1 = VUserManager.get().createUser("Space 1", VUserInfo.FLAG_ADMIN).id;
        int space2 = VUserManager.get().createUser("Space 2", VUserInfo.FLAG_ADMIN).id;
        VirtualCore.get().installPackageAsUser(space1, "com.example.chat");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> texts(main).contains("Chat"));

        View cell = cell(find(main, "Chat").get(0));
        // A long press opens the cell's menu, which holds the remove item.
        cell.performLongClick();
        find(main, "删除应用").get(0).performClick();
        idleUntil(() -> !texts(main).contains("Chat"));
        assertFalse(VirtualCore.get().isAppInstalled("com.example.chat"));

        // Index 1 is the second space's menu, as the following assertions confirm; button1 is the
        // confirming button of the alert that follows.
        find(main, "更多").get(1).performClick();
        find(main, "删除空间").get(0).performClick();
        main.getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
        idleUntil(() -> !texts(main).contains("2. Space 2"));
        assertTrue(texts(main).contains("1. Space 1"));
        // The deleted space's id must be gone from the engine's users.
        for (VUserInfo user : VUserManager.get().getUsers()) {
            assertTrue(user.id != space2);
        }
    }

    @Test
    public void aFileThatIsNotAnApkIsRefused() throws Exception {
        // A file of plain text bytes with an apk name; the install fails and the failure toast
        // names the app by its label.
        File fake = new File(app.getCacheDir(), "broken.apk");
        Files.write(fake.toPath(), "not an apk".getBytes());
        host("com.example.broken", "Broken", fake.getPath());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickApps(main, "Broken");
        assertEquals("Broken 添加失败", ShadowToast.getTextOfLatestToast());
        assertFalse(VirtualCore.get().isAppInstalled("com.example.broken"));
    }

    @Test
    public void addingAnAppEveryNumberedSpaceHoldsMakesANewSpace() throws Exception {
        host("com.example.chat", "Chat", apk("chat.apk"));
        int space1 = VUserManager.get().createUser("Space 1", VUserInfo.FLAG_ADMIN).id;
        int space2 = VUserManager.get().createUser("Space 2", VUserInfo.FLAG_ADMIN).id;
        VirtualCore.get().installPackageAsUser(space1, "com.example.chat");
        VirtualCore.get().installPackageAsUser(space2, "com.example.chat");
        VirtualCore.get().uninstallPackageAsUser("com.example.chat", 0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickApps(main, "Chat"); // from space 1, which has it already
        // User 0, the two spaces and the new one make four.
        assertEquals(4, VUserManager.get().getUsers().size());
        int space3 = VUserManager.get().getUsers().get(3).id;
        assertEquals(1, VirtualCore.get().getInstalledAppsAsUser(space3, 0).size());
    }

    @Test
    public void aBundleKeepsBothObbFilesAndItsNewArmLibraries() throws Exception {
        // Folder under external storage where the bundle's two OBB files must end up.
        String obb = "Android/obb/com.example.chat/";
        // Written with single quotes and made into JSON by swapping them for double quotes; it
        // lists a base apk, an armeabi-v7a split and two expansions with their install paths.
        String manifest = "{'package_name':'com.example.chat','split_apks':[{'id':'base','file':'base.apk'},"
                + "{'id':'config.armeabi_v7a','file':'split_config.armeabi_v7a.apk'}],'expansions':["
                + "{'file':'main.obb','install_path':'" + obb + "main.1.com.example.chat.obb'},"
                + "{'file':'patch.obb','install_path':'" + obb + "patch.1.com.example.chat.obb'}]}";
        File split = new File(app.getCacheDir(), "split.apk");
        // A split holding one native library, which the install must unpack into the clone's arm
        // library folder.
        ZipUtil.pack(new ZipEntrySource[]{new ByteSource("lib/armeabi-v7a/libgame.so", new byte[]{7})}, split);
        File bundle = new File(app.getCacheDir(), "chat.xapk");
        ZipUtil.pack(new ZipEntrySource[]{new ByteSource("manifest.json", manifest.replace('\'', '"').getBytes()),
                new ByteSource("base.apk", Files.readAllBytes(new File(apk("chat.apk")).toPath())),
                new ByteSource("split_config.armeabi_v7a.apk", Files.readAllBytes(split.toPath())),
                new ByteSource("main.obb", new byte[]{1}), new ByteSource("patch.obb", new byte[]{2})}, bundle);
        File obbDir = new File(Environment.getExternalStorageDirectory(), obb);
        // The provider's root is the obb folder itself, so the id
        // primary:Android/obb/com.example.chat maps to root/com.example.chat.
        ObbTree.root = obbDir.getParentFile();
        ObbTree.root.mkdirs();
        // Registered under the external storage documents authority, so tree URIs for that
        // authority reach ObbTree.
        Robolectric.buildContentProvider(ObbTree.class).create("com.android.externalstorage.documents");

        assertTrue(ApkManager.installBundle(bundle.getPath(), false)); // Android 15: through the granted tree
        // Both OBB files arrive in the package's folder.
        assertEquals(2, obbDir.list().length);

        // again before Android 11, straight to storage, over the libraries of the first install
        File arm = new File(new File(VirtualCore.get().getInstalledAppInfo("com.example.chat", 0).getApkPath()).getParent(), "lib/arm");
        Files.write(new File(arm, "libold.so").toPath(), new byte[]{0});
        // SDK_INT is forced to Q for the second install and restored in finally, so later code
        // sees the default level again even if the install throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            assertTrue(ApkManager.installBundle(bundle.getPath(), false));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals(2, obbDir.list().length);
        // Only the split's library remains; the planted file is gone.
        assertArrayEquals(new String[]{"libgame.so"}, arm.list());
    }

    /** The Android/obb folder as the phone's documents provider serves it, the tree granted to the app. */
    public static class ObbTree extends ContentProvider {
        /**
         * Must be set before the provider is used; every document id is mapped to a file under it.
         */
        static File root;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A path ending in /children yields one row per child of the document; otherwise a
            // single null name stands for the document itself and gives one row.
            String id = DocumentsContract.getDocumentId(uri);
            String[] names = uri.getPath().endsWith("/children") ? file(id).list() : new String[]{null};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : names) {
                File file = name == null ? file(id) : new File(file(id), name);
                // Child ids append a slash and the name to the parent id, a shape file() maps
                // back; every row allows create and delete, so the installer may make and remove
                // entries anywhere in the tree.
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, name == null ? id : id + "/" + name)
                        .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                        .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                        .add(Document.COLUMN_FLAGS, Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_DELETE);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            File file = file(DocumentsContract.getDocumentId(uri));
            if (method.equals("android:deleteDocument")) {
                FileManager.DelFile(file.getPath());
                return null;
            }
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            // The new document's id is the parent id, a slash and the name, the same shape query
            // returns.
            Uri created = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getDocumentId(uri) + "/" + name);
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) {
                new File(file, name).mkdir();
            } else {
                // No file is made yet; opening the new URI for writing gets a stream to the real
                // file, so the file appears when the installer writes it.
                shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(created, () -> {
                    try {
                        return new FileOutputStream(new File(file, name));
                    } catch (FileNotFoundException e) {
                        throw new AssertionError(e);
                    }
                });
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, created);
            return out;
        }

        private static File file(String id) {
            // Drops the primary:Android/obb prefix from the id; an id that does not start with it
            // maps to the wrong path, or throws if it is shorter.
            return new File(root, id.substring("primary:Android/obb".length()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the picker from the space's "+" cell, checks the apps and adds them; the picker's intent. */
    private Intent pickApps(Activity main, String... labels) throws Exception {
        idleUntil(() -> texts(main).contains("添加应用"));
        tap(main, "添加应用");
        // The main screen starts the picker for a result; returning its intent lets the caller
        // pass it to receiveResult.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(AddAppActivity.class, pick).setup().get();
        idleUntil(() -> texts(picker).containsAll(Arrays.asList(labels)));
        for (String label : labels) {
            tap(picker, label);
        }
        picker.findViewById(R.id.btnAdd).performClick();
        // Adding closes the picker, so waiting for finishing means the add has run.
        idleUntil(picker::isFinishing);
        return pick;
    }

    /**
     * Registers a host package with a label and source apk, which may be null as in the first
     * test; the uid is 10000 plus the name's length, so com.example.chat gets 10016.
     */
    private void host(String pkg, String label, String apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.uid = 10000 + pkg.length(); // an app's uid, not a system one
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String apk(String name) throws Exception {
        // Resolves a test resource under /apk/ to a file path.
        return new File(MainActivityTest.class.getResource("/apk/" + name).toURI()).getPath();
    }

    /**
     * Clicks the cell around the first view showing that text.
     */
    private static void tap(Activity activity, String text) {
        cell(find(activity, text).get(0)).performClick();
    }

}
