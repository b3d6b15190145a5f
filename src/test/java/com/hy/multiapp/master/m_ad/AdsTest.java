/*
 * Robolectric tests that drive the app's ad flows through its real screens, popups and the ad-lock
 * gate. Each test starts a fresh local backend, points PrefStore at it and initialises the ads. It
 * then builds activities with Robolectric, advances the main looper so ad callbacks can land, and
 * inspects ad views by their "ad_click" and "ad_close" tags. ATSDK.fill and TTMediationAdSdk.fill
 * are static switches: the tests set them to false to get a no-fill answer and tearDown sets them
 * back. The helpers at the end read the next started intent, wait for a dialog and close an ad
 * through its close tag.
 */
package com.hy.multiapp.master.m_ad;

import static com.hy.multiapp.master.TestScreens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.anythink.core.api.ATSDK;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.dravotor.lib_ads.AdsManager;
import com.dravotor.lib_ads.PlatformType;
import com.dravotor.lib_ads.Topon.SplashActivity;
import com.dravotor.lib_ads.IBannerCallBack;
import com.dravotor.lib_ads.INativeExViews;
import com.dravotor.lib_ads.Topon.SplashHotActivity;
import com.dravotor.lib_ads.Topon.SplashHotReloadActivity;
import com.dravotor.lib_ads.Topon.Topon_AdManager;
import com.dravotor.lib_ads.enums.SizeType;
import com.dravotor.lib_ads.pangle.PangleAdManager;
import com.google.gson.JsonParser;
import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.widget.ExitAppBottomPopup;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.m_main.MainActivity;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's ads as App, the main screen, the popups and the ad-lock gate reach them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Host package that the ad-lock test installs, clones as user 0 and locks.
     */
    private static final String PKG = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew for every test and stopped in tearDown; its state.eventLogs collects what the
     * app reported, which the splash test polls.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // PrefStore must hold this server's URL before initAds, so that anything the ads report
        // goes to this test's server.
        PrefStore.saveApiBaseUrl(server.getUrl());
        initAds(); // App does this once the event log has started
    }

    @After
    public void tearDown() throws Exception {
        // Restored so the next test's setUp preloads its splash with a fill, whatever this test
        // switched off.
        ATSDK.fill = true;
        TTMediationAdSdk.fill = true;
        // Drops the statistics callback set during this test so it does not outlive the test's App
        // and server.
        AdsManager.GetInstance().setAdStatisticsCallback(null);
        server.stop();
        // later tests in this JVM start with the platforms not initialised, as App is before consent
        for (Class<?> manager : new Class<?>[]{Topon_AdManager.class, PangleAdManager.class}) {
            // Reflection on the static singleton field; if either manager renames mAdManager,
            // getDeclaredField throws and tearDown fails.
            Field instance = manager.getDeclaredField("mAdManager");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void nonVipBackInFrontSeesTheSplashAdThenTheInterstitial() throws Exception {
        // With the main screen back after a 4000 ms absence, the app starts the splash on its own;
        // next() pops that intent.
        returnToFront();
        Intent splash = next();
        // setUp's preload answered with a fill, so the plain hot splash is chosen here rather than
        // the reload variant.
        assertEquals(SplashHotActivity.class.getName(), splash.getComponent().getClassName());
        SplashHotActivity screen = Robolectric.buildActivity(SplashHotActivity.class, splash).setup().get();
        // 100 ms lets the ad render, so its close view exists before it is clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        screen.getWindow().getDecorView().findViewWithTag("ad_close").performClick();
        assertTrue(screen.isFinishing());
        // the shown splash ad reaches the backend's statistics
        idleUntil(() -> server.state.eventLogs.stream().anyMatch(e -> e.contains("ad_splash_show")));
        // App's listener heard the close: the interstitial follows on the main screen
        closeAd(awaitDialog());
    }

    @Test
    public void splashNoFillReachesOnFailedAndTheInterstitialStillFollows() throws Exception {
        // setUp's initAds already preloaded with a fill, so the ads are initialised again with no
        // fill in place before returning to front.
        ATSDK.fill = false;
        initAds();
        returnToFront();
        Intent splash = next();
        // After the preload found no fill, the reload variant of the hot splash is started instead
        // of SplashHotActivity.
        assertEquals(SplashHotReloadActivity.class.getName(), splash.getComponent().getClassName());
        SplashHotReloadActivity screen = Robolectric.buildActivity(SplashHotReloadActivity.class, splash).setup().get();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // its retries run out
        assertTrue(screen.isFinishing());
        closeAd(awaitDialog());
    }

    @Test
    public void splashScreensStillEndWhenTheirTickerRunsOutBeforeTheAd() {
        // The same no-fill preload as above, so both splash screens keep retrying instead of
        // showing an ad.
        ATSDK.fill = false;
        initAds();
        MainActivity main = returnToFront();
        // the stand-in answers at once; on a phone each try may take its 8 s, so the ticker nears
        // its end while tries are left
        SplashHotReloadActivity hot = Robolectric.buildActivity(SplashHotReloadActivity.class, next()).setup().get();
        // Moves the screen's progress counter to 98 so its ticker runs out before the retries do.
        hot.percent = 98;
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(hot.isFinishing());

        // Starts the cold splash through AdsManager for the Topon platform from the returned main
        // screen; its intent is read back with next().
        AdsManager.GetInstance().showSplash(PlatformType.Topon, main, "splash", -1, false, null);
        SplashActivity cold = Robolectric.buildActivity(SplashActivity.class, next()).setup().get();
        cold.percent = 98;
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(cold.isFinishing());
    }

    @Test
    public void nativeAdInPixelsShowsTheAdItWasPreloadingAndAgainAfterItsClose() {
        // Only create: the screen is the context for the load and the show, and it is never
        // started or resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Topon_AdManager topon = Topon_AdManager.GetInstance();
        topon.loadNativeAd(main, "native", 0, 0); // its answer is still to come
        // Asked in pixel size with width 540 while the load is still pending; the root view comes
        // back at once and is filled once the ad arrives.
        View root = topon.showNativeAd("native", main, SizeType.Pixel, "native", null, 540, 0, false, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(root.findViewWithTag("ad_click"));

        root.findViewWithTag("ad_close").performClick();
        // The close hides the same root rather than removing it.
        assertEquals(View.GONE, root.getVisibility());
        // A second show for the same key reuses the hidden root; it must be the identical view and
        // visible again after the looper runs.
        assertEquals(root, topon.showNativeAd("native", main, SizeType.Pixel, "native", null, 540, 0, false, null));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertNotNull(root.findViewWithTag("ad_click"));
    }

    @Test
    public void nativeAdPreloadedWithTheApplicationServesTheExitPopup() {
        // Preloads with the Application, not an activity, so the ad is ready before any screen
        // exists.
        AdsManager.GetInstance().loadNativeExAd(PlatformType.Topon, app, "native", 1);
        ShadowLooper.idleMainLooper();
        // The exit popup is shown on a main screen created only after the preload was answered.
        View slot = showExitPopup(Robolectric.buildActivity(MainActivity.class).create().get());
        ShadowLooper.idleMainLooper();
        assertNotNull(slot.findViewWithTag("ad_click"));
    }

    @Test
    public void vipSeesNoAds() throws Exception {
        UserInfo vip = new UserInfo();
        // An expiry date far in the future makes this user a VIP.
        vip.setVip_expire_time("2099-01-01 00:00:00");
        PrefStore.saveUserInfo(vip);
        MainActivity main = returnToFront();
        // No splash intent is started for a VIP coming back to the front.
        assertNull(next());
        Thread.sleep(1500); // App asks for the interstitial a second after the main screen is back
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        // For a VIP the exit popup hides its ad container instead of filling it.
        assertEquals(View.GONE, showExitPopup(main).getVisibility());
    }

    @Test
    public void exitPopupShowsTheNativeAd() {
        View slot = showExitPopup(Robolectric.buildActivity(MainActivity.class).create().get());
        ShadowLooper.idleMainLooper();
        // Without a preload, the popup's container loads its own ad and becomes visible.
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertNotNull(slot.findViewWithTag("ad_click"));
    }

    @Test
    public void lockedCloneOpensTheGateAndTheRewardAdUnlocksIt() {
        // A host package with one launcher activity is registered in Robolectric's package
        // manager, which VirtualCore needs before it can install the clone for user 0.
        PackageInfo host = new PackageInfo();
        host.packageName = PKG;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = PKG;
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = PKG;
        launcher.name = PKG + ".Main";
        launcher.applicationInfo = host.applicationInfo;
        host.activities = new ActivityInfo[]{launcher};
        shadowOf(app.getPackageManager()).installPackage(host);
        assertTrue(VirtualCore.get().installPackageAsUser(0, PKG));
        // Locks the clone so that launching it first needs a watched reward ad.
        AdLockManager.lockApp(0, PKG);
        assertTrue(AdLockManager.needsAd(0, PKG));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

        // closing the popup leaves the clone locked
        Activity gate = openGate(main);
        gate.findViewById(R.id.btnClose).performClick();
        assertTrue(gate.isFinishing());
        assertTrue(AdLockManager.needsAd(0, PKG));

        // a reward ad with no fill reaches onFailed: the gate closes, still locked
        TTMediationAdSdk.fill = false;
        gate = openGate(main);
        gate.findViewById(R.id.btnWatchReward).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(gate.isFinishing());
        assertTrue(AdLockManager.needsAd(0, PKG));
        // No launch was recorded because the reward ad failed.
        assertNull(VActivityManager.get().getLastLaunch());

        // watched to the end, it unlocks the clone for an hour and launches it
        TTMediationAdSdk.fill = true;
        gate = openGate(main);
        gate.findViewById(R.id.btnWatchReward).performClick();
        ShadowLooper.idleMainLooper();
        // The reward ad appears as a dialog; closing it counts as watched to the end.
        closeAd(ShadowDialog.getLatestDialog());
        assertTrue(gate.isFinishing());
        assertFalse(AdLockManager.needsAd(0, PKG));
        assertEquals(PKG, VActivityManager.get().getLastLaunch().packageName);
        // The lock JSON nests user id "0", then the package, then expirationTime in ms; left is
        // that expiry minus now.
        long left = JsonParser.parseString(PrefStore.getVapAdLockJson()).getAsJsonObject()
                .getAsJsonObject("0").getAsJsonObject(PKG).get("expirationTime").getAsLong()
                - System.currentTimeMillis();
        // Accepts at most 10 s spent since the unlock: an expiry set to T + 3,600,000 and read 200
        // ms later gives left = 3,599,800, inside (3,590,000, 3,600,000].
        assertTrue(left > 3590000L && left <= 3600000L);
    }

    @Test
    public void pangleBannerShowsAgainInItsOverlayAndOnANewScreen() {
        PangleAdManager ads = PangleAdManager.GetInstance();
        // The controller is kept so the screen can be destroyed later; the page and slot are plain
        // views added to it.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Activity screen = first.get();
        LinearLayout page = new LinearLayout(screen);
        FrameLayout slot = new FrameLayout(screen);
        page.addView(slot);
        screen.setContentView(page);

        // in the caller's slot, then in the overlay, then in the overlay again
        assertSame(slot, ads.showBanner("banner", "b1", screen, slot, 100, -1, 6.4f, null));
        ShadowLooper.idleMainLooper();
        assertNotNull(slot.findViewWithTag("ad_click"));
        // With a null slot, the banner goes into an overlay the manager creates, a different view
        // from the slot.
        View overlay = ads.showBanner("banner", "b1", screen, null, 100, -1, 6.4f, null);
        ShadowLooper.idleMainLooper();
        assertNotSame(slot, overlay);
        assertNotNull(overlay.findViewWithTag("ad_click"));
        // A second null-slot show on the same screen returns the overlay it already made.
        assertSame(overlay, ads.showBanner("banner", "b1", screen, null, 100, -1, 6.4f, null));
        ShadowLooper.idleMainLooper();
        assertNotNull(overlay.findViewWithTag("ad_click"));

        // the next screen gets a banner of its own, not the destroyed one's
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup onNext = (ViewGroup) ads.showBanner("banner", "b1", next, null, 100, -1, 6.4f, null);
        ShadowLooper.idleMainLooper();
        // The banner view inside the new overlay was built with the new activity as its context.
        assertSame(next, onNext.getChildAt(0).getContext());
        assertNotNull(onNext.findViewWithTag("ad_click"));
    }

    @Test
    public void pangleBannerNoFillReachesOnShowFailed() {
        // Forces no fill so the banner's show fails.
        TTMediationAdSdk.fill = false;
        List<String> failed = new ArrayList<>();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PangleAdManager.GetInstance().showBanner("banner", "b1", screen, null, 100, -1, 6.4f, new IBannerCallBack() {
            @Override
            public void OnClose(String platform, String key, double ecpm) {
            }

            @Override
            public void OnClick(String platform, double ecpm) {
            }

            @Override
            public void OnShow(String platform, double ecpm) {
            }

            @Override
            public void OnShowFailed(String platform, String msg) {
                failed.add(msg);
            }
        });
        ShadowLooper.idleMainLooper();
        // A single no-fill reaches OnShowFailed exactly once.
        assertEquals(1, failed.size());
    }

    @Test
    public void pangleNativeAdShowsWhenAskedDuringAPreloadAndAgainAfterClose() {
        PangleAdManager ads = PangleAdManager.GetInstance();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads in percent size 100 and asks to show before the load has answered; the returned
        // root is filled once it does.
        ads.loadNativeAd(screen, "n1", 100, 0);
        View root = ads.showNativeAd("native", screen, SizeType.Percent, "n1", null, 100, 0, false, null);
        ShadowLooper.idleMainLooper();
        assertNotNull(root.findViewWithTag("ad_click"));

        // Closes the ad and preloads again, so the next show finds a loaded ad for the same key.
        ads.closeNativeAd("native", "n1");
        ads.loadNativeAd(screen, "n1", 100, 0);
        ShadowLooper.idleMainLooper();
        // The show after the close reuses the same root and makes it visible again.
        assertSame(root, ads.showNativeAd("native", screen, SizeType.Percent, "n1", null, 100, 0, false, null));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, root.getVisibility());
        assertNotNull(root.findViewWithTag("ad_click"));
    }

    @Test
    public void pangleNativeExLoadsWithTheApplicationContextAndReportsItsEvents() {
        PangleAdManager ads = PangleAdManager.GetInstance();
        // The first load fails; the second, with fill on, must still succeed for the same key.
        TTMediationAdSdk.fill = false;
        ads.loadNativeExAd(app, "x1", 1);
        ShadowLooper.idleMainLooper(); // the failed load is answered
        TTMediationAdSdk.fill = true;
        ads.loadNativeExAd(app, "x1", 1);
        ShadowLooper.idleMainLooper();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> views = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // The rendered view reaches OnViewRender during this call, before any looper idle, which
        // is why views is checked straight after.
        ads.getNativeExAd(screen, "native", "x1", new INativeExViews() {
            @Override
            public void OnViewRender(View view, String err) {
                views.add(view);
            }

            @Override
            public void OnShow(String platform) {
                events.add("show");
            }

            @Override
            public void OnClick(String platform) {
                events.add("click");
            }

            @Override
            public void OnDislike(String platform) {
                events.add("dislike");
            }
        });
        assertEquals(1, views.size());
        // OnShow fires only once the view is attached to a window and the looper has run.
        screen.setContentView(views.get(0));
        ShadowLooper.idleMainLooper();
        views.get(0).findViewWithTag("ad_click").performClick();
        views.get(0).findViewWithTag("ad_close").performClick();
        // The close tag reports a dislike, and the order is show, click, dislike.
        assertEquals(Arrays.asList("show", "click", "dislike"), events);
    }

    @Test
    public void pangleNativeAdStopsTickingOnceClosedWhileLoadsFail() {
        // No fill from the start, so every load of this native ad fails.
        TTMediationAdSdk.fill = false;
        PangleAdManager ads = PangleAdManager.GetInstance();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ads.showNativeAd("native", screen, SizeType.Percent, "n1", null, 100, 0, false, null);
        ShadowLooper.idleMainLooper();
        // Closes the ad while its load is still failing.
        ads.closeNativeAd("native", "n1");
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS); // its one refill try fails too
        // nothing is left to run each second
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // 0 means nothing is scheduled; otherwise the next task must be more than 1000 ms away,
        // e.g. uptime 20,000 with a task at 20,500 would show a per-second tick still running.
        assertTrue(next == 0 || next - SystemClock.uptimeMillis() > 1000);
    }

    /**
     * Initialises the ads as App does, for the Application with the arguments "u1" and "jl".
     */
    private void initAds() {
        AdManager.init(app, "u1", "jl");
        ShadowLooper.idleMainLooper(); // the splash ad loaded ahead answers
    }

    /** The main screen comes back after 4 s in the background. */
    private MainActivity returnToFront() {
        // The background time is written after create and before start, so the start and resume
        // that follow see a 4000 ms gap.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        PrefStore.setToBackgroundTime(System.currentTimeMillis() - 4000);
        return main.start().resume().get();
    }

    private View showExitPopup(Activity activity) {
        // Shows the exit popup through XPopup, with finish as its action; the ad container is then
        // looked up in the activity's decor view.
        new XPopup.Builder(activity).asCustom(new ExitAppBottomPopup(activity, 0, activity::finish)).show();
        return activity.getWindow().getDecorView().findViewById(R.id.flAdContainer);
    }

    /**
     * Starts the ad-lock gate for user 0 and PKG, checks which screen the intent names, and builds
     * that screen from the same intent.
     */
    private Activity openGate(MainActivity main) {
        VAppAdLockActivity.start(main, 0, PKG);
        Intent intent = next();
        assertEquals(VAppAdLockActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VAppAdLockActivity.class, intent).setup().get();
    }

    /**
     * Pops the next intent started anywhere in the app, or null when none is pending; each call
     * consumes one intent.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Polls in real time every 50 ms for up to 5000 ms, idling the main looper on each pass;
     * returns null if no dialog appeared by then.
     */
    private static Dialog awaitDialog() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The ad dialog must be showing, its close tag is clicked, and it must be dismissed once the
     * looper has run.
     */
    private static void closeAd(Dialog ad) {
        assertTrue(ad.isShowing());
        ad.getWindow().getDecorView().findViewWithTag("ad_close").performClick();
        ShadowLooper.idleMainLooper(); // the ad's close reaches its listener
        assertFalse(ad.isShowing());
    }
}
