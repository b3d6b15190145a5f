/*
 * Robolectric tests of hide mode: the calculator that covers the app, setting the password, the
 * main screen's hide-mode key, the flip-to-lock sensor path, the lock on return and the auto-lock
 * timer. setUp trims the shared ActivityStackManager so only this test's App callback is left. The
 * helpers press calculator keys by label and type digits on the password pad through "btn" plus
 * digit ids. Others click RecyclerView rows by position or label, pop the next started intent, or
 * drain intents until a home intent appears. Many checks read the saved state in PrefStore after a
 * screen has acted.
 */
package com.hy.multiapp.master.m_hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.calculator.CalculatorActivity;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.manager.ActivityStackManager;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.idle.IdleLogoutManager;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_main.appmodel.FunctionItem;
import com.hy.multiapp.master.m_setting.lock.AutoLockTimePopView;
import com.hy.multiapp.master.util.HideModeState;
import com.lxj.xpopup.XPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Hide mode: the calculator lock, the password, App's lock on return, auto-lock, the intro rows. */
@RunWith(RobolectricTestRunner.class)
public class HideModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a singleton: earlier tests in this JVM leave their count and their Apps' callbacks in it
        ActivityStackManager stack = ActivityStackManager.getInstance(app);
        // Resets the count of tracked activities in the singleton.
        stack.clear();
        Field callbacks = ActivityStackManager.class.getDeclaredField("applicationCallbacks");
        callbacks.setAccessible(true);
        List<?> list = (List<?>) callbacks.get(stack);
        // Keeps only the last callback, the one registered most recently by this test's App; the
        // list must hold at least one, or subList(0, -1) throws.
        list.subList(0, list.size() - 1).clear(); // keep this test's App
    }

    @Test
    public void calculatorComputesOnTheScreen() {
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Checks precedence: 3 × 4 = 12 first, then 2 − 12 − 5 = −15; strict left-to-right would
        // give (2 − 3) × 4 − 5 = −9.
        assertEquals("-15", press(calc, "2 - 3 × 4 - 5 ="));
        // Division by zero shows the error text instead of a number.
        assertEquals("错误", press(calc, "7 ÷ 0 ="));
    }

    @Test
    public void passwordIsSetTwiceAndAMismatchAsksAgain() {
        HideModeGuideActivity guide = Robolectric.buildActivity(HideModeGuideActivity.class).setup().get();
        guide.findViewById(R.id.btnSetPwd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(guide).getNextStartedActivityForResult();
        // The guide starts the password screen for a result with request code 1004.
        assertEquals(1004, started.requestCode);
        SetHideModePwdActivity pwd = Robolectric.buildActivity(SetHideModePwdActivity.class, started.intent).setup().get();
        TextView title = pwd.findViewById(R.id.tvTitle);
        String firstPrompt = title.getText().toString();

        type(pwd, "123456");
        // After the first six digits, the title changes to the confirm prompt.
        assertFalse(firstPrompt.equals(title.getText().toString()));
        type(pwd, "654321");
        // A mismatched confirmation returns to the first prompt, keeps the screen open and saves
        // nothing.
        assertEquals(firstPrompt, title.getText().toString());
        assertFalse(pwd.isFinishing());
        assertEquals("", PrefStore.getSecurityPassword());

        // Typed as 1, 2, 9, then a delete removing the 9, then 3, 4, 5, 6, so the entry is 123456.
        type(pwd, "129D3456"); // D: delete
        type(pwd, "123456");
        assertEquals("123456", PrefStore.getSecurityPassword());
        assertTrue(pwd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());

        // The OK result is passed back to the guide, which finishes with OK as well.
        shadowOf(guide).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    @Test
    public void theMainScreensKeyEntersHideModeAfterThePasswordAndLeavesItAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hide-mode entry of the main screen's function list, passed straight to
        // onFunctionClick.
        FunctionItem key = new FunctionItem(FunctionItem.HIDE_MODE, null, "");
        // the first time the important-functions page comes between: its rows, then its tips popup
        ImportantFuncUsageActivity page = Robolectric.buildActivity(ImportantFuncUsageActivity.class,
                passwordSet(main, key)).setup().get();
        // The first time, the main screen opens the important-functions page and finishes itself.
        assertTrue(main.isFinishing());
        RecyclerView rows = page.findViewById(R.id.rvFunction);
        // Row 1 turns on the flip setting that PrefStore reports as shake enabled.
        click(rows, 1); // flip to exit
        assertTrue(PrefStore.isShakeEnabled());
        click(rows, 0); // floating window
        // Row 0 opens the system screen for the overlay permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        page.findViewById(R.id.btnOk).performClick();
        // The tips popup's OK works only after 3 s of looper time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the tips' OK waits 3 s
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        // The tips popup is the last child added to the page's decor view.
        decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.btnOk).performClick(); // the tips popup
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stands in for the next background, which applies the pending switch.
        HideModeState.switchHideIfNeed(main); // the next background
        assertTrue(PrefStore.isHideMode());

        // the key leaves it after a confirm; cancelling keeps it
        View mainDecor = main.getWindow().getDecorView();
        main.onFunctionClick(key);
        // The key asks for confirmation in an alert dialog before leaving hide mode.
        assertEquals(main.getString(R.string.main_leave_hide_mode_tips),
                ((TextView) mainDecor.findViewById(android.R.id.message)).getText().toString());
        mainDecor.findViewById(android.R.id.button2).performClick();
        // The negative button dismisses the dialog, so its button is gone from the decor view.
        assertNull(mainDecor.findViewById(android.R.id.button2));
        main.onFunctionClick(key);
        mainDecor.findViewById(android.R.id.button1).performClick();
        HideModeState.switchHideIfNeed(main);
        assertFalse(PrefStore.isHideMode());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Out of hide mode, the launcher intent resolves to FakeHomeActivity again.
        assertEquals(FakeHomeActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);

        // once read, the password leads straight back
        assertNull(passwordSet(main, key));
        assertFalse(main.isFinishing());
        HideModeState.switchHideIfNeed(main);
        assertTrue(PrefStore.isHideMode());
    }

    /** The key opens the guide; its OK comes back. Returns what the main screen opens then. */
    private Intent passwordSet(MainActivity main, FunctionItem key) {
        // The key starts the guide for a result; its intent is read from the main screen's shadow.
        main.onFunctionClick(key);
        ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HideModeGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        while (next() != null) ; // the guide's own entry
        shadowOf(main).receiveResult(guide.intent, Activity.RESULT_OK, null);
        return next();
    }

    @Test
    public void flippingFaceDownLocksBehindTheCalculatorWhenTheSettingIsOn() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no sensors by default; the accelerometer and proximity sensors are added
        // before the main screen registers its listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        PrefStore.setHideMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Hide mode is on from the start, so the first start's lock request is consumed before
        // counting.
        shadowOf(main).getNextStartedActivityForResult(); // App's lock of the first start
        // Gravity of −9.8 on z means the screen faces down, and a proximity value of 0 means
        // covered; both events are sent.
        SensorEvent faceDown = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{0f, 0f, -9.8f}).build();
        SensorEvent covered = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                new float[]{0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(faceDown);
        shadowOf(sensors).sendSensorEventToListeners(covered);
        // With the flip setting off, no lock is started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        PrefStore.setShakeEnabled(true);
        shadowOf(sensors).sendSensorEventToListeners(faceDown);
        shadowOf(sensors).sendSensorEventToListeners(covered);
        ShadowActivity.IntentForResult lock = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalculatorActivity.class.getName(), lock.intent.getComponent().getClassName());
        // The flip lock starts the calculator for result code 1009.
        assertEquals(1009, lock.requestCode);
    }

    @Test
    public void inHideModeTheLauncherOpensTheCalculatorAndOnlyThePasswordEntersTheApp() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            PrefStore.saveApiBaseUrl(server.getUrl());
            PrefStore.setPrivacyAgreed(true);
            UserInfo vip = new UserInfo();
            vip.setVip_expire_time("2099-01-01 00:00:00");
            PrefStore.saveUserInfo(vip);
            PrefStore.setSecurityPassword("012345");
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            HideModeState.setEnabled(true);
            // The activity is only constructed, never set up; it just serves as the context for
            // the switch.
            HideModeState.switchHideIfNeed(Robolectric.buildActivity(HideModeUsageActivity.class).get());
            ResolveInfo entry = app.getPackageManager().resolveActivity(launcher, 0);
            // The launcher entry is an alias whose target is the calculator.
            assertEquals(CalculatorActivity.class.getName(), entry.activityInfo.targetActivity);
            CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class, launcher).setup().get();
            press(calc, "1 2 3 4 5 =");
            // An entry that only ends with the password does not unlock.
            press(calc, "9 0 1 2 3 4 5 =");
            assertFalse(calc.isFinishing());
            assertNull(next());
            // The exact password finishes the calculator and opens the main screen.
            press(calc, "0 1 2 3 4 5 =");
            assertTrue(calc.isFinishing());
            assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void returnAfter30sLocksBehindTheCalculatorForResult1009() {
        PrefStore.setHideMode(true);
        PrefStore.setSecurityPassword("123456");
        ActivityController<HideModeUsageActivity> screen = Robolectric.buildActivity(HideModeUsageActivity.class).setup();
        ShadowActivity shadow = shadowOf(screen.get());
        // Consumes the lock of the first start.
        shadow.getNextStartedActivityForResult(); // the first start locks too
        // With this flag set just before the background, the next return does not lock.
        SdkConfig.setTrackingEnabled(true); // e.g. a clone was just opened from the app
        screen.pause().stop().restart().resume();
        assertNull(shadow.getNextStartedActivityForResult());

        SdkConfig.setTrackingEnabled(true);
        screen.pause().stop();
        // A background time 31,000 ms in the past, more than 30 s, makes the return lock even
        // though the flag was set again.
        PrefStore.setToBackgroundTime(System.currentTimeMillis() - 31_000);
        screen.restart().resume();
        ShadowActivity.IntentForResult lock = shadow.getNextStartedActivityForResult();
        assertEquals(1009, lock.requestCode);
        assertEquals(CalculatorActivity.class.getName(), lock.intent.getComponent().getClassName());

        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class, lock.intent).setup().get();
        // The calculator must see a calling activity in order to return its result to the locked
        // screen.
        shadowOf(calc).setCallingActivity(screen.get().getComponentName());
        // Back does not get past the lock.
        calc.onBackPressed();
        assertFalse(calc.isFinishing());
        // The password finishes the calculator with RESULT_OK.
        press(calc, "1 2 3 4 5 6 =");
        assertTrue(calc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calc).getResultCode());
    }

    @Test
    public void autoLockTimeChosenInThePopupIsSavedAndUsed() {
        SetHideModePwdActivity screen = Robolectric.buildActivity(SetHideModePwdActivity.class).setup().get();
        // The timer is stopped and started again so it is scheduled on this test's main looper.
        IdleLogoutManager.getInstance().stop(); // a singleton: restart its timer on this test's looper
        IdleLogoutManager.getInstance().start();
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        // After 2 minutes idle no home intent has been started.
        assertNull(home()); // the default, 15 minutes

        long[] reported = {0};
        // The popup's callback records the chosen time in ms.
        new XPopup.Builder(screen).asCustom(new AutoLockTimePopView(screen, t -> reported[0] = t)).show();
        RecyclerView rv = screen.getWindow().getDecorView().findViewById(R.id.recycler_view);
        click(rv, 0); // 1分钟
        assertEquals(60_000L, PrefStore.getAutoLockTime());
        assertEquals(60_000L, reported[0]);
        // The timer has already run 2 minutes, so one more minute meets the new 60,000 ms limit
        // and a home intent is started.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(home() != null);
    }

    /**
     * Clicks each space-separated label in the key grid and returns the display text after the
     * last key.
     */
    private String press(CalculatorActivity calc, String keys) {
        RecyclerView rv = calc.findViewById(R.id.rvKeys);
        for (String key : keys.split(" ")) {
            click(rv, key);
        }
        return ((EditText) calc.findViewById(R.id.etDisplay)).getText().toString();
    }

    private void type(SetHideModePwdActivity pwd, String digits) {
        for (char c : digits.toCharArray()) {
            // 'D' maps to the delete button; any other character c is looked up as the id "btn"
            // followed by c.
            int id = c == 'D' ? R.id.btnDelete
                    : app.getResources().getIdentifier("btn" + c, "id", app.getPackageName());
            pwd.findViewById(id).performClick();
        }
    }

    private static void click(RecyclerView rv, Object labelOrPosition) {
        // Idles first so the RecyclerView has laid out its rows; a label is turned into a position
        // by its index in the adapter data, so it must be present there and its row must be on
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        int position = labelOrPosition instanceof Integer ? (Integer) labelOrPosition
                : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().indexOf(labelOrPosition);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Pops started intents until one has the home category, discarding the others; returns null
     * once the queue is empty.
     */
    private Intent home() {
        for (Intent i = next(); i != null; i = next()) {
            if (i.hasCategory(Intent.CATEGORY_HOME)) return i;
        }
        return null;
    }
}
