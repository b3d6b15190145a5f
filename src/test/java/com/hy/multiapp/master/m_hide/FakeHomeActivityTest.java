/*
 * Robolectric tests of the launcher route, which runs through FakeHomeActivity to the consent
 * splash, the welcome video or the main screen. Each test starts a local backend, and launch()
 * creates and destroys FakeHomeActivity the way the launcher would, then reports the intent it
 * started. The route depends on saved state in PrefStore: whether consent was given, whether the
 * user is a VIP, and whether hide mode is on. Hide mode is switched only when the main screen goes
 * to the background, and it changes which launcher component is enabled.
 */
package com.hy.multiapp.master.m_hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.hy.lib_statistics.EventLog;
import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.calculator.CalculatorActivity;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_splash.StartupSplashActivity;
import com.hy.multiapp.master.m_splash.WelcomeVideoActivity;
import com.hy.multiapp.master.util.HideModeState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher route as App (started from the manifest) and FakeHomeActivity join it. */
@RunWith(RobolectricTestRunner.class)
public class FakeHomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        PrefStore.saveApiBaseUrl(server.getUrl());
        // Resetting this static lets the consent in this test start the event log again, which is
        // what makes the "init" event reach this test's server.
        EventLog.mIsInit = false; // a static an earlier test in this JVM may have set
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartAsksForConsentAndAgreeingGoesOn() throws Exception {
        // With no consent saved, the launcher goes to the splash.
        Intent splash = launch();
        assertEquals(StartupSplashActivity.class.getName(), splash.getComponent().getClassName());

        StartupSplashActivity refused = Robolectric.buildActivity(StartupSplashActivity.class, splash).setup().get();
        assertEquals(View.VISIBLE, refused.findViewById(R.id.llPrivacy).getVisibility());
        // Disagreeing finishes the splash, saves nothing and starts nothing.
        refused.findViewById(R.id.btnDisagree).performClick();
        assertTrue(refused.isFinishing());
        assertFalse(PrefStore.isPrivacyAgreed());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second splash from the same intent, for the agreeing path.
        StartupSplashActivity agreed = Robolectric.buildActivity(StartupSplashActivity.class, splash).setup().get();
        agreed.findViewById(R.id.btnAgree).performClick();
        assertTrue(PrefStore.isPrivacyAgreed());
        assertTrue(agreed.isFinishing());
        Intent welcome = next();
        assertEquals(WelcomeVideoActivity.class.getName(), welcome.getComponent().getClassName());
        // statistics start with the consent: the event log registers at this machine's server
        long deadline = System.currentTimeMillis() + 5000;
        // Polls in real time for up to 5000 ms, because the event log is sent over the network off
        // the main thread.
        while (server.state.eventLogs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(server.state.eventLogs.get(0).contains("\"type\":\"init\""));

        WelcomeVideoActivity welcomeScreen = Robolectric.buildActivity(WelcomeVideoActivity.class, welcome).setup().get();
        welcomeScreen.findViewById(R.id.btnEnter).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void laterStartSkipsTheConsent() {
        PrefStore.setPrivacyAgreed(true);
        // With consent already saved, the route goes straight to the welcome video.
        assertEquals(WelcomeVideoActivity.class.getName(), launch().getComponent().getClassName());

        UserInfo vip = new UserInfo();
        vip.setVip_expire_time("2099-01-01 00:00:00");
        PrefStore.saveUserInfo(vip);
        // With a VIP user saved as well, the route skips the welcome video and opens the main
        // screen.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // opened again later (e.g. back from a clone), the splash shows no consent and goes on
        StartupSplashActivity splash = Robolectric.buildActivity(StartupSplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.llPrivacy).getVisibility());
        // Nothing starts at once; after 1 s of looper time the splash opens the main screen.
        assertNull(next());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void hideModeRoutesToTheCalculator() {
        PrefStore.setPrivacyAgreed(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Only the requested state changes here; the saved hide-mode flag stays false until the
        // next background.
        HideModeState.setEnabled(true);
        assertFalse(PrefStore.isHideMode());
        // the switch waits for the next background and puts the calculator icon in place
        main.pause().stop();
        assertTrue(PrefStore.isHideMode());
        PackageManager pm = app.getPackageManager();
        ComponentName alias = new ComponentName(app, "com.hy.multiapp.master.CalculatorAlias");
        // The calculator alias is enabled and FakeHomeActivity is disabled, so the launcher
        // resolves to the calculator.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, FakeHomeActivity.class)));

        // Even created directly, FakeHomeActivity now routes to the calculator.
        assertEquals(CalculatorActivity.class.getName(), launch().getComponent().getClassName());
        // back in front, the app locks itself behind the calculator
        main.restart().resume();
        assertEquals(CalculatorActivity.class.getName(), next().getComponent().getClassName());

        HideModeState.setEnabled(false);
        main.pause().stop();
        assertFalse(PrefStore.isHideMode());
        // Leaving hide mode puts the alias back to its manifest default rather than explicitly
        // disabling it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(alias));
    }

    /** As the launcher starts it: FakeHomeActivity finishes in onCreate, so it goes straight to onDestroy. */
    private Intent launch() {
        // create then destroy, with no start or resume, matches a screen that finishes in
        // onCreate.
        Robolectric.buildActivity(FakeHomeActivity.class).create().destroy();
        return next();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }
}
