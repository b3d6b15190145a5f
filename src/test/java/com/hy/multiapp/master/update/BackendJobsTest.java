package com.hy.multiapp.master.update;

import static com.hy.multiapp.master.TestScreens.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.rxhttp.RxHttp;
import com.hy.multiapp.master.AppConstants;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.cloudconfig.CloudConfigManager;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.download.parser.FileDownloadParser;
import com.hy.multiapp.master.report.StatsReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** Cloud config, app update and statistics against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        app = RuntimeEnvironment.getApplication();
        // Saved before each test body, so the jobs it starts read this server's URL.
        PrefStore.saveApiBaseUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshDownloadsTheConfigAndTheAppRunsOnDefaultsAfterTheDecryptError() throws Exception {
        CloudConfigManager.init(app);
        CloudConfigManager.refresh();
        // The first LibNetwork log shows the download's error path has run; waiting on it keeps
        // the asserts below from racing the background thread.
        idleUntil(() -> !ShadowLog.getLogsForTag("LibNetwork").isEmpty());

        // the file the reader looks for holds what the server serves
        File local = new File(app.getFilesDir(), "cloudconfig/" + app.getPackageName() + ".dat");
        assertArrayEquals(served(app.getPackageName() + ".dat"), Files.readAllBytes(local.toPath()));
        // its decryption failed and went to the download's error path; nothing was kept
        assertEquals("NoSuchAlgorithmException",
                ShadowLog.getLogsForTag("LibNetwork").get(0).throwable.getMessage());
        assertEquals("", PrefStore.getCloudConfigCrypt());
        assertTrue(CloudConfigManager.getBannedTipPkgs().isEmpty());
        assertTrue(CloudConfigManager.getClonePkgList().isEmpty());
    }

    @Test
    public void newerVersionShowsTheDialogAndItsButtonDownloadsAndInstallsTheApk() throws Exception {
        // One above the app's own version code makes the offered version newer;
        // olderVersionShowsNothing uses one below.
        offerVersion(AppConstants.VERSION_CODE + 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater.checkUpdate(activity);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(AppUpdater.hasNewVersion());

        update.findViewById(R.id.tv_update_now).performClick();
        // Waits until a different dialog is the latest one, which is the prompt that follows the
        // finished download.
        idleUntil(() -> ShadowDialog.getLatestDialog() != update);
        assertFalse(update.isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertArrayEquals(served("update.apk"),
                Files.readAllBytes(new File(activity.getCacheDir(), "update.apk").toPath()));
        assertFalse(heldOpen(new File(activity.getCacheDir(), "update.apk"))); // the download let go of it

        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        // Registers an activity for ACTION_VIEW with the APK MIME type, so the install intent has
        // an activity to resolve to in Robolectric's package manager.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer,
                new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive"));
        prompt.findViewById(R.id.yes).performClick();
        Intent install = Shadows.shadowOf(activity).getNextStartedActivity();
        // The APK is handed over as a FileProvider content URI under the cache path, not as a
        // plain file path.
        assertEquals("content://com.hy.multiapp.master.fileprovider/cache/update.apk", install.getDataString());
    }

    @Test
    public void olderVersionShowsNothing() {
        offerVersion(AppConstants.VERSION_CODE - 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater.checkUpdate(activity);
        // A stored version info is the sign that the check has come back; only after it does a
        // missing dialog show anything.
        idleUntil(() -> PrefStore.getVersionInfo() != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AppUpdater.hasNewVersion());
    }

    @Test
    public void statsBatchReachesTheServerWithOaidAndChannelInTheirOwnFields() {
        StatsReporter.reportPackageEvent(StatsReporter.GAME_INSTALL, "com.tencent.mm");
        idleUntil(() -> !server.state.eventLogs.isEmpty());

        JsonObject body = JsonParser.parseString(server.state.eventLogs.get(0)).getAsJsonObject();
        // The request body carries the batch as JSON text in its data field, so it is parsed
        // twice: once for the body, then once for that text.
        JsonObject batch = JsonParser.parseString(body.get("data").getAsString()).getAsJsonObject();
        assertEquals(SdkConfig.getOaid(), batch.get("oaid").getAsString());
        assertEquals(AppConstants.CHANNEL_CODE, batch.get("channel").getAsString());
        JsonObject log = batch.getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("game_install", log.get("eventKey").getAsString());
        // eventValue is itself JSON text, parsed a third time to read the package name.
        assertEquals("com.tencent.mm", JsonParser.parseString(log.get("eventValue").getAsString())
                .getAsJsonObject().get("pkg").getAsString());
    }

    @Test
    public void aDownloadThroughTheFileParserLetsGoOfItsFileAlsoWhenItFails() throws Exception {
        File local = new File(app.getCacheDir(), "update.apk");
        // here the parser's key digest names no algorithm, so it fails once the first bytes are read
        RxHttp.get(server.fileUrl("update.apk")).setAssemblyEnabled(false)
                .asParser(FileDownloadParser.create(local.getPath(), "update.apk", null))
                .test().await().assertError(RuntimeException.class);
        // await() has already returned, so the parser's error path has run to its end before the
        // descriptors are listed.
        assertFalse(heldOpen(local));
    }

    /** Whether this process still has the file open (Linux lists what it holds under /proc/self/fd). */
    private static boolean heldOpen(File file) throws IOException {
        // toRealPath resolves links in the cache path so it matches the targets under
        // /proc/self/fd, and it throws if the file does not exist.
        Path path = file.toPath().toRealPath();
        // try-with-resources closes the directory listing, which holds a descriptor of its own
        // while it is open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    // Each entry is a symbolic link to what that descriptor refers to; a match
                    // means the file is still open.
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false; // closed meanwhile
                }
            });
        }
    }

    private void offerVersion(int versionCode) {
        server.data().getAsJsonObject("version").addProperty("version_code", versionCode);
    }

    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(StandInServer.DATA_DIR.resolve("files").resolve(name));
    }
}
