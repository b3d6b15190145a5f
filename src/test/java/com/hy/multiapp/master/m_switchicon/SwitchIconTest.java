/*
 * Checks the switch-icon screen in Robolectric against a fresh StandInServer that serves the
 * disguise list and APK files. An Events object on the default EventBus records download state and
 * progress so tests can assert on them. The FileProvider root cache is cleared around each test.
 * VIP status comes from saving a user with a far-off expiry. Because IconSwitcher's download state
 * is static, two copies of the screen follow the same download. packageAdded sends a package
 * broadcast, and the tests then read FakeHomeActivity's component state to see whether the app's
 * entry was taken away.
 */
package com.hy.multiapp.master.m_switchicon;

import static com.hy.multiapp.master.TestScreens.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.m_hide.FakeHomeActivity;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_main.appmodel.FunctionItem;
import com.hy.multiapp.master.m_pay.VipBuyActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Switch icon against the stand-in backend's disguise packages. */
@RunWith(RobolectricTestRunner.class)
public class SwitchIconTest {
    private StandInServer server;
    private Application app;
    /**
     * A new recorder per test; it is registered in setUp and unregistered in tearDown, so events
     * from one test never land in another's lists.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        app = RuntimeEnvironment.getApplication();
        PrefStore.saveApiBaseUrl(server.getUrl());
        EventBus.getDefault().register(events);
        // Cleared before the test too, so the first FileProvider lookup records this test's cache
        // dir.
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        server.stop();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the first test's cache dir in a static map; each test has its own. */
    private static void forgetFileProviderRoots() throws Exception {
        // Reaches the private static map by its field name through reflection and clears it in
        // place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void screenListsTheDisguisesAndANonVipWhoConfirmsIsSentToBuyVip() {
        Activity activity = openScreen();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The server's data holds two disguises, listed in the order they are served.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("日历", name(list, 0));
        assertEquals("备忘录", name(list, 1));
        // A non-VIP user's confirm opens the VIP buy screen instead of downloading.
        activity.findViewById(R.id.btn_ensure).performClick();
        assertEquals(VipBuyActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the introduction is offered once; tapping its icon confirms as the button does
        idleUntil(() -> intro(activity) != null);
        // The intro flag is already off once the popup shows, so it is offered only once.
        assertFalse(PrefStore.isShowSwitchIconIntro());
        intro(activity).findViewById(R.id.iv_icon).performClick();
        assertEquals(null, intro(activity));
        assertEquals(VipBuyActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Neither path downloaded anything: no download, no state events and no cached APK.
        assertFalse(IconSwitcher.isDownloading());
        assertTrue(events.states.isEmpty());
        assertFalse(new File(app.getCacheDir(), "majia_calendar.apk").exists());
    }

    @Test
    public void vipDownloadsTheChosenDisguiseWithProgressAndItsInstallTakesTheAppsEntryAway() throws Exception {
        UserInfo vip = new UserInfo();
        // A far-off expiry makes the saved user a VIP.
        vip.setVip_expire_time("2099-01-01 00:00:00");
        PrefStore.saveUserInfo(vip);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        // Registers an installer that handles the APK MIME type, so the install intent resolves
        // and gets recorded as started.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer,
                new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive"));
        // a second copy of the screen is told of the download by its state events alone
        Button other = openScreen().findViewById(R.id.btn_ensure);
        Activity activity = openScreen();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Picks the second disguise instead of the default first one.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Button ensure = activity.findViewById(R.id.btn_ensure);
        ensure.performClick();
        assertTrue(IconSwitcher.isDownloading());
        assertFalse(ensure.isEnabled());
        // The other screen's button is disabled too, driven only by the state event.
        assertFalse(other.isEnabled());
        idleUntil(() -> !IconSwitcher.isDownloading());
        // Exactly one start event and one end event arrive, in that order.
        assertEquals(List.of(true, false), events.states);
        // The last progress event reports 100.
        assertEquals(100, (int) events.progress.get(events.progress.size() - 1));
        assertTrue(ensure.isEnabled());
        assertTrue(other.isEnabled());
        // The cached file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(StandInServer.DATA_DIR.resolve("files/majia_notes.apk")),
                Files.readAllBytes(new File(app.getCacheDir(), "majia_notes.apk").toPath()));
        // The install is started from the application, with the APK served through the
        // FileProvider's cache root.
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.hy.multiapp.master.fileprovider/cache/majia_notes.apk", install.getDataString());

        // the app's own entry stays until the disguise is installed, and not for another package
        ComponentName home = new ComponentName(app, FakeHomeActivity.class);
        PackageManager pm = app.getPackageManager();
        // A package that is not the downloaded disguise leaves the entry in its default state.
        packageAdded("com.other");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(home));
        // Adding the downloaded disguise's package disables FakeHomeActivity.
        packageAdded("com.hy.majia.notes");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(home));

        // restoreIcon puts the entry back to its default state.
        IconSwitcher.restoreIcon();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(home));
    }

    @Test
    public void failedDownloadEndsTheDownloadAndLeavesTheEntry() {
        UserInfo vip = new UserInfo();
        vip.setVip_expire_time("2099-01-01 00:00:00");
        PrefStore.saveUserInfo(vip);
        // Points the first disguise's download at a file name the server does not serve, so the
        // download fails.
        server.data().getAsJsonArray("majia_list").get(0).getAsJsonObject()
                .addProperty("download_url", server.fileUrl("missing.apk"));
        Activity activity = openScreen();
        activity.findViewById(R.id.btn_ensure).performClick();
        // The failure still sends an end event after the start event.
        idleUntil(() -> events.states.size() == 2);
        assertFalse(IconSwitcher.isDownloading());
        assertTrue(activity.findViewById(R.id.btn_ensure).isEnabled());
        // With nothing downloaded, installing the first disguise's package leaves the entry alone.
        packageAdded("com.hy.majia.calendar");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FakeHomeActivity.class)));
    }

    @Test
    public void mainScreensSwitchIconKeyOpensTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the click handler directly with a SWITCH_ICON item instead of tapping a view.
        main.onFunctionClick(new FunctionItem(FunctionItem.SWITCH_ICON, null, "切换图标"));
        assertEquals(SwitchIconActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        // Replaces the disguise list with an empty array before the screen loads.
        server.data().add("majia_list", new JsonArray());
        Activity activity = openScreen();
        ViewGroup defaultView = activity.findViewById(R.id.default_view);
        assertEquals(View.VISIBLE, defaultView.getVisibility());
        // Child 1 of the default view is its message text.
        assertEquals(View.VISIBLE, defaultView.getChildAt(1).getVisibility());
        assertEquals("暂无数据", ((TextView) defaultView.getChildAt(1)).getText().toString());
    }

    /**
     * Waits until the load finishes: the default view is either hidden after data or shows its
     * message.
     */
    private Activity openScreen() {
        Activity activity = Robolectric.buildActivity(SwitchIconActivity.class).setup().get();
        ViewGroup defaultView = activity.findViewById(R.id.default_view);
        // the answer is in when the page goes or shows its message
        idleUntil(() -> defaultView.getVisibility() == View.GONE || defaultView.getChildAt(1).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Scans only the decor view's direct children for the intro popup and returns null when it is
     * absent, which is how dismissal is checked.
     */
    private static View intro(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SwitchIconIntroductionPopView) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    private void packageAdded(String pkg) {
        // The package: URI carries the added package name that receivers compare against the
        // disguise.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Idling runs the broadcast receivers before the caller checks component state.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(RecyclerView list, int pos) {
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Public and static so EventBus can call its subscriber methods; both lists keep events in
     * arrival order.
     */
    public static class Events {
        final List<Boolean> states = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();

        @Subscribe
        public void onState(DownloadStateEvent event) {
            // Records true when a download starts and false when it ends.
            states.add(event.downloading);
        }

        @Subscribe
        public void onProgress(DownloadProgressEvent event) {
            progress.add(event.progress);
        }
    }
}
