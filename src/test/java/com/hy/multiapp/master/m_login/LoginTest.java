/*
 * Drives the login screens in Robolectric against a local HTTP server started for each test, whose
 * URL is saved as the API base so the app's requests go there. Each test opens a popup or screen,
 * fills views found by id in the current activity's window, and uses idleUntil to run the main
 * looper until a state is reached. The server's shared state (issued codes, users, event logs) is
 * read back to check what was sent. The calls list records callbacks so a test can check whether
 * and in what order they fired, and PrefStore holds the signed-in user and login pattern that the
 * assertions read.
 */
package com.hy.multiapp.master.m_login;

import static com.hy.multiapp.master.TestScreens.cell;
import static com.hy.multiapp.master.TestScreens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.lib_statistics.EventLog;
import com.hy.lib_statistics.IFinishPostCallback;
import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.TestScreens;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.m_pay.PendingOrderManager;
import com.hy.multiapp.master.m_setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rxhttp.wrapper.utils.GsonUtil;

/** Sign-in and account jobs through LoginManager / LoginFlow / LoginPopupView against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LoginTest {
    /**
     * Eleven digits; once a code is requested, the code sheet shows it masked to its first three
     * and last four digits with four stars between.
     */
    private static final String PHONE = "13800001111";
    private StandInServer server;
    private Activity activity;
    /**
     * Callback log written by the login, logout and recover callbacks; JUnit makes a new instance
     * per test, so each test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test keeps the codes, users and event logs of one test out of
        // the next; its URL must be saved before any screen is built so that the requests use it.
        server = new StandInServer().start();
        PrefStore.saveApiBaseUrl(server.getUrl());
        // A bare Activity hosts the popups; find() searches this field's window, so tests that
        // open another screen reassign it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneCodeLoginSignsInStoresUserAndPostsRegisterEvent() {
        boolean[] init = {false};
        // The event log must finish initialising before login, because the register event is
        // looked for on the server later; a one-element array lets the anonymous callback set the
        // flag that idleUntil polls.
        EventLog.init(activity, SdkConfig.getEventLogUrl(), "", "", "", "", "", "dev", "1.1.2", new IFinishPostCallback() {
            @Override
            public void onInitResult(boolean isSuccess, String userId) {
                init[0] = isSuccess;
            }

            @Override
            public void onPostSuccess(String postStatJson) {
            }
        });
        idleUntil(() -> init[0]);

        LoginManager.login(activity, () -> calls.add("login"));  // one-key unavailable: the popup
        requestCode(PHONE, true);
        assertEquals("已发送至：138****1111", text(R.id.tv_phone_number));
        assertEquals("60S后重发", text(R.id.tv_countdown));
        // The server keeps the code it issued for each number, so the test types the real one.
        enterCode(server.state.loginCodes.get(PHONE));
        idleUntil(() -> !calls.isEmpty());

        // Signing in closes the popup, so the account field is gone from the window.
        assertNull(find(R.id.text_input_account));
        UserInfo user = PrefStore.getUserInfo();
        assertEquals(PHONE, user.getMobile());
        assertFalse(user.getToken().isEmpty());
        // A phone-code sign-in leaves pattern 4; binding a number further down leaves 3.
        assertEquals(4, PrefStore.getUserLoginPattern());
        idleUntil(() -> server.state.eventLogs.stream().anyMatch(e -> e.contains("pb_app_register")));

        // signed in, the settings screen's row binds: a number bound elsewhere is refused, a free one binds
        StandInServer.User other = new StandInServer.User();
        other.id = "other";
        other.mobile = "13800003333";
        server.state.users.put(other.id, other);
        // find() now searches the settings screen, where the bind row opens the same account and
        // code views as the popup.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        cell(TestScreens.find(activity, "绑定账号").get(0)).performClick();
        requestCode(other.mobile, false);
        // The number belongs to another server user, so the request is refused with a toast and
        // the code group stays hidden.
        idleUntil(() -> "该手机号已被绑定".equals(toast()));
        assertEquals(View.GONE, find(R.id.group_code_input).getVisibility());
        requestCode("13800002222", true);
        enterCode(server.state.loginCodes.get("13800002222"));
        idleUntil(() -> "13800002222".equals(PrefStore.getUserInfo().getMobile()));
        assertTrue(server.state.users.values().stream().anyMatch(u -> "13800002222".equals(u.mobile)));
        assertEquals(3, PrefStore.getUserLoginPattern());

        activity = Robolectric.buildActivity(SettingActivity.class).setup().get(); // the bound screen was rebuilt
        cell(TestScreens.find(activity, "绑定账号").get(0)).performClick();
        ((CheckBox) find(R.id.checkbox_user_agreement)).setChecked(true);
        // The chat-app icon only reports that the client is missing, because nothing is installed
        // in Robolectric's package manager for it here.
        find(R.id.iv_login_wechat).performClick();
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    public void uncheckedAgreementStopsTheRequestAndWrongCodeIsRefused() throws Exception {
        // The agreement box is left unticked on purpose, so asking for a code must stop before any
        // request.
        LoginFlow.showLoginPopup(activity, () -> calls.add("login"), true);
        ((TextView) find(R.id.text_input_account)).setText(PHONE);
        find(R.id.btn_get_code).performClick();
        assertEquals("请勾选阅读并同意相关协议才可登录", toast());
        // A short real sleep and a looper idle give any request that did go out time to reach the
        // server, before the test checks that no code was issued.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state.loginCodes.isEmpty());
        assertEquals(View.GONE, find(R.id.group_code_input).getVisibility());

        requestCode(PHONE, true);
        String code = server.state.loginCodes.get(PHONE);
        // Adds one to the issued code modulo 10000 and pads it to four digits, so the typed code
        // differs from the real one: 0417 becomes 0418, and 9999 wraps to 0000.
        enterCode(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        idleUntil(() -> text(R.id.et_num4).isEmpty());  // refused: the boxes are cleared for another try
        assertEquals("验证码错误", toast());
        assertNotNull(find(R.id.et_num1));
        assertFalse(LoginManager.hasBoundAccount());
        assertTrue(calls.isEmpty());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(62, TimeUnit.SECONDS);  // the 60 s countdown
        assertEquals(View.VISIBLE, find(R.id.tv_re_get_code).getVisibility());
    }

    @Test
    public void deviceLoginGivesAGuestUserOnce() {
        // After the clock moves ten minutes, two back-to-back calls: one is refused at once with
        // the too-frequent code, and the other finishes after looper idling by storing a guest
        // user with the priority device id.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        LoginManager.recoverOrder(activity, false, recorder());
        LoginManager.recoverOrder(activity, true, recorder());
        assertEquals("error " + LoginManager.CODE_TOO_FREQUENT, calls.get(0));
        idleUntil(() -> calls.size() == 2);
        assertEquals("result true", calls.get(1));
        UserInfo guest = PrefStore.getUserInfo();
        assertEquals(SdkConfig.getDeviceIdByPriority(), guest.getDevice_id());
        assertFalse(LoginManager.hasBoundAccount());

        // Six seconds later a call is not refused as too frequent; with a user already stored, it
        // reports false.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        LoginManager.recoverOrder(activity, false, recorder());  // a user exists: nothing to recover
        assertEquals("result false", calls.get(2));
    }

    @Test
    public void aBannedUserGetsTheBannedDialog() {
        // A banned server user holding PHONE; signing in with the real code brings up an alert
        // whose text is read from android.R.id.message.
        StandInServer.User banned = new StandInServer.User();
        banned.id = "1";
        banned.mobile = PHONE;
        banned.banned = true;
        server.state.users.put(banned.id, banned);
        LoginFlow.showLoginPopup(activity, () -> calls.add("login"), true);
        requestCode(PHONE, true);
        enterCode(server.state.loginCodes.get(PHONE));
        idleUntil(() -> find(android.R.id.message) != null);
        assertEquals("该账号已被封禁，不可登录", text(android.R.id.message));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void tokenRefusedByServerShowsKickedDialogThatLeadsToLogin() {
        // A stored user whose token the server refuses; the order query is the request that gets
        // the refusal and triggers the kicked dialog.
        PrefStore.saveUserInfo(GsonUtil.getObject("{\"token\":\"stale\",\"mobile\":\"" + PHONE + "\"}", UserInfo.class));
        PendingOrderManager.getInstance().queryOrderWithCallback(activity, false, "T1", null);
        idleUntil(() -> find(android.R.id.message) != null);
        assertEquals("您的帐号已下线，是否重新登录？", text(android.R.id.message));
        // Being kicked clears the pending order list, then a device sign-in runs in the
        // background, so the user is left without a mobile.
        assertTrue(PrefStore.getOrderQueryList().isEmpty());
        idleUntil(LoginTest::signedIn);  // logged out, then signed in as the device
        assertNull(PrefStore.getUserInfo().getMobile());

        find(android.R.id.button1).performClick();  // 去登录
        assertNotNull(find(R.id.text_input_account));
    }

    @Test
    public void logoutClearsUserPatternAndPendingOrdersThenSignsInTheDevice() {
        // Seeds a phone user, pattern 4 and one pending order, so logout has something to clear in
        // each store.
        PrefStore.saveUserInfo(GsonUtil.getObject("{\"token\":\"t\",\"mobile\":\"" + PHONE + "\"}", UserInfo.class));
        PrefStore.setUserLoginPattern(4);
        PendingOrderManager.getInstance().addPendingOrder("T1");

        LoginManager.logout(activity, () -> calls.add("done"));
        // These three stores are cleared inside logout itself, before any looper idle.
        assertNull(PrefStore.getUserInfo());
        assertEquals(0, PrefStore.getUserLoginPattern());
        assertTrue(PrefStore.getOrderQueryList().isEmpty());
        idleUntil(LoginTest::signedIn);
        // An extra second of looper time shows that the done callback fires exactly once, not
        // again after the device sign-in.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(List.of("done"), calls);
        UserInfo device = PrefStore.getUserInfo();
        assertNull(device.getMobile());
        // Logout's device sign-in uses the custom device id, while recoverOrder's guest uses
        // getDeviceIdByPriority.
        assertEquals(SdkConfig.getCustomDeviceId(), device.getDevice_id());
    }

    @Test
    public void wechatLoginWithoutWechatSaysSo() {
        LoginFlow.showLoginPopup(activity, () -> calls.add("login"), true);
        ((CheckBox) find(R.id.checkbox_user_agreement)).setChecked(true);
        find(R.id.iv_login_wechat).performClick();
        assertEquals("您还未安装微信客户端", toast());
        assertNull(find(R.id.text_input_account));
        assertTrue(calls.isEmpty());
    }

    /**
     * True once a stored user has a token; right after logout the user is null, so polling waits
     * for the device sign-in to answer.
     */
    private static boolean signedIn() {
        UserInfo user = PrefStore.getUserInfo();
        return user != null && user.getToken() != null;
    }

    /**
     * Turns results into "result true/false" and errors into "error <code>", so the tests compare
     * calls as plain strings.
     */
    private LoginManager.RecoverCallback recorder() {
        return new LoginManager.RecoverCallback() {
            @Override
            public void onResult(boolean success) {
                calls.add("result " + success);
            }

            @Override
            public void onError(int errCode, String error) {
                calls.add("error " + errCode);
            }
        };
    }

    /** Types the number, ticks the agreement and asks for a code; waits for the code boxes when expected. */
    private void requestCode(String phone, boolean expectCodeInput) {
        ((TextView) find(R.id.text_input_account)).setText(phone);
        ((CheckBox) find(R.id.checkbox_user_agreement)).setChecked(true);
        find(R.id.btn_get_code).performClick();
        // The refused-number case passes false, because there the code boxes stay hidden.
        if (expectCodeInput) {
            idleUntil(() -> find(R.id.group_code_input).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Types one digit into each of the four boxes from left to right; a code shorter than four
     * characters makes substring throw.
     */
    private void enterCode(String code) {
        int[] boxes = {R.id.et_num1, R.id.et_num2, R.id.et_num3, R.id.et_num4};
        for (int i = 0; i < 4; i++) {
            ((TextView) find(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Text of the latest toast's message view, or null when no toast has been shown yet, so
     * idleUntil can poll it.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Searches the decor view of whichever activity the field holds at the time of the call.
     */
    private View find(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }
}
