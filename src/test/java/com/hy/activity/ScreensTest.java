/*
 * Exercises several activities under Robolectric. Each must be declared in the manifest and stay
 * open after setup, and the landscape variant must be locked to landscape. The H5 screen must load
 * its page into its WebView. The message tip must be started through LaunchHelper with its extras
 * and close on a tap. The permission screen must ask for the battery-optimization whitelist only
 * when the app is not on it.
 */
package com.hy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.provider.Settings;

import com.hy.multiapp.master.TestScreens;
import com.hy.multiapp.master.launch.LaunchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachScreenIsDeclaredAndOpens() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(CheckPermissionsActivity.class,
                GameBackEntryActivity.class, GameH5Activity.class, ScreenTimeActivity.class,
                LandscapeScreenTimeActivity.class)) {
            // getActivityInfo throws NameNotFoundException for an undeclared activity, which fails
            // the test before the screen is built.
            app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
            // The simple name is the failure message, so a screen that finishes during setup is
            // named in the report.
            assertFalse(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, LandscapeScreenTimeActivity.class), 0).screenOrientation);
        GameH5Activity h5 = Robolectric.buildActivity(GameH5Activity.class).setup().get();
        // Compares the last URL handed to the WebView's shadow, so the page is checked without any
        // network.
        assertEquals("http://res.game.example/h5/index.html",
                shadowOf((android.webkit.WebView) h5.findViewById(com.hy.multiapp.master.R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void messageTipOpensThroughLaunchHelperWithItsExtras() throws Exception {
        app.getPackageManager().getActivityInfo(new ComponentName(app, NewaMessageTipActivity.class), 0);
        // showTip starts the tip through LaunchHelper, so the helper is registered first.
        LaunchHelper.register(app, GameBackEntryActivity.class);
        NewaMessageTipActivity.showTip(app, 7, "com.tencent.mm", "WeChat", "http://icons.example/mm.png");

        // The intent that showTip started is read from the application's shadow and reused to
        // build the tip, so the tip sees the same extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewaMessageTipActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra(NewaMessageTipActivity.KEY_MSG_ID, 0));
        assertEquals("com.tencent.mm", started.getStringExtra(NewaMessageTipActivity.KEY_TIP_GAME_PACKAGE_NAME));
        // The tip must stay open when it is created from exactly that intent.
        assertFalse(Robolectric.buildActivity(NewaMessageTipActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void messageTipShowsTheGameNameAndATapClosesIt() {
        LaunchHelper.register(app, GameBackEntryActivity.class);
        NewaMessageTipActivity.showTip(app, 7, "com.tencent.mm", "WeChat", "http://icons.example/mm.png");
        NewaMessageTipActivity tip = Robolectric.buildActivity(NewaMessageTipActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // texts walks only visible views, so the game name must actually be shown, not merely set.
        assertTrue(TestScreens.texts(tip).contains("WeChat"));
        // The root layout is the tap target; a click anywhere on it must finish the tip.
        tip.findViewById(com.hy.multiapp.master.R.id.rootLayout).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void checkPermissionsAsksForTheWhitelistOnlyWhenNotOnIt() {
        PowerManager power = app.getSystemService(PowerManager.class);
        // Reports the package as not ignoring battery optimizations, which is the case that must
        // open the whitelist request.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        CheckPermissionsActivity notOnIt = Robolectric.buildActivity(CheckPermissionsActivity.class).setup().get();
        assertTrue(startedActions(notOnIt).contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
        // In this case the screen must also request coarse and fine location, in that order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(notOnIt).getLastRequestedPermission().requestedPermissions);

        // Flipping the shadow flag and building a second instance tests the opposite branch, using
        // a fresh queue of started intents.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        CheckPermissionsActivity onIt = Robolectric.buildActivity(CheckPermissionsActivity.class).setup().get();
        assertFalse(startedActions(onIt).contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
    }

    /**
     * Drains the activity's queue of started intents, so each call sees only intents not read
     * before; intents without an action add null entries.
     */
    private static List<String> startedActions(Activity activity) {
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }
}
