/*
 * Checks the settings screen in Robolectric against a fresh StandInServer per test, opening it
 * from MainActivity's key or building it directly. The tests cover its rows, the prefs those rows
 * write, the screens they start, logout, and the main screen's exit popup. Rows are found by their
 * visible text through TestScreens helpers and clicked through their enclosing cell. Started
 * intents are taken from the shadow and built into activities by hand. waitFor polls in real time
 * because some answers come back from the server on other threads.
 */
package com.hy.multiapp.master.m_setting;

import static com.hy.multiapp.master.TestScreens.cell;
import static com.hy.multiapp.master.TestScreens.find;
import static com.hy.multiapp.master.TestScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.AppConstants;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.WebViewActivity;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.api.bean.VersionInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.m_login.LoginManager;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_pay.BuyRecordActivity;
import com.hy.multiapp.master.m_switchicon.SwitchIconActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The settings screen from the main screen's key: its rows, what each one changes or opens, logout; the exit popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingActivityTest {
    /**
     * Started before and stopped after each test; its URL is saved as the API base in setUp.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        PrefStore.saveApiBaseUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMainKeyOpensTheRowsAndBackFromMainOffersExit() throws Exception {
        // A saved version one above the app's own code makes the update row show the new-version
        // label in red.
        VersionInfo newer = new VersionInfo();
        newer.version_code = AppConstants.VERSION_CODE + 1;
        PrefStore.saveVersionInfo(newer);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's keys may appear only after loading, so the test waits for the settings
        // key.
        waitFor(() -> texts(main).contains("设置"));
        cell(find(main, "设置").get(0)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        assertTrue(texts(screen).containsAll(Arrays.asList("自动锁定", "15分钟", "翻转退出", "购买记录", "切换图标",
                "检查更新", "用户协议", "隐私政策")));
        assertFalse(texts(screen).contains("退出登录")); // no bound account
        assertEquals(Color.parseColor("#CC0000"), find(screen, "发现新版本").get(0).getCurrentTextColor());
        // Tapping the shake row turns shake-to-exit on, starting from a fresh pref.
        cell(find(screen, "翻转退出").get(0)).performClick();
        assertTrue(PrefStore.isShakeEnabled());

        // Back on the main screen opens the exit popup; its exit button finishes the activity.
        main.onBackPressed();
        find(main, "退出").get(0).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickingAnAutoLockTimeSavesItAndTheRowShowsIt() {
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        cell(find(screen, "自动锁定").get(0)).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView times = screen.getWindow().getDecorView().findViewById(R.id.recycler_view);
        times.findViewHolderForAdapterPosition(1).itemView.performClick(); // 5分钟
        // 5 minutes in milliseconds: 5 × 60 × 1000 = 300,000.
        assertEquals(300_000L, PrefStore.getAutoLockTime());
        ShadowLooper.idleMainLooper();
        RecyclerView rows = screen.findViewById(R.id.rvSetting);
        // Row 0 is the auto-lock row; after the idle its right-hand text shows the new time.
        TextView right = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvContentRight);
        assertEquals("5分钟", right.getText().toString());
    }

    @Test
    public void logoutClearsTheAccountAndTheRow() throws Exception {
        UserInfo user = new UserInfo();
        // A mobile number on the saved user makes the account count as bound, which adds the
        // logout row.
        user.setMobile("13800001111");
        PrefStore.saveUserInfo(user);
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        cell(find(screen, "退出登录").get(0)).performClick();
        // The bound account is cleared at the click, before any server answer.
        assertFalse(LoginManager.hasBoundAccount());
        waitFor(screen::isDestroyed); // rebuilt after the device sign-in answers
        assertFalse(LoginManager.hasBoundAccount());

        // without a bound account the screen offers login: one-key is unavailable, so the phone popup
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh screen is needed, since the old one was destroyed when it was rebuilt.
        cell(find(again, "登录").get(0)).performClick();
        assertTrue(again.getWindow().getDecorView().findViewById(R.id.text_input_account).isShown());
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        cell(find(screen, "用户协议").get(0)).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // The agreement URL travels as the url extra to WebViewActivity.
        assertEquals(AppConstants.USER_AGREEMENT_URL, page.getStringExtra("url"));
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The web view loads exactly the URL it was given.
        assertEquals(AppConstants.USER_AGREEMENT_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // the https page loads no plain-http content
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) web.findViewById(R.id.webView)).getSettings().getMixedContentMode());

        cell(find(screen, "购买记录").get(0)).performClick();
        // Each getNextStartedActivity call consumes one intent, so the two rows' intents are read
        // in click order.
        assertEquals(BuyRecordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        cell(find(screen, "切换图标").get(0)).performClick();
        assertEquals(SwitchIconActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Polls the condition with a 10-second deadline; each pass advances the main looper by 100 ms
     * and sleeps 10 ms of real time so network threads can answer, and an expired deadline fails
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

}
