/*
 * Runs ServerApi, ConfigApi and LibNetwork requests against a StandInServer started fresh for each
 * test, with PrefStore pointed at its URL. Each request gets a Result callback, and idleUntil runs
 * the main looper until one of the callback's three methods marks it done, so callbacks posted to
 * the main thread arrive. The tests cover a parsed login, the clock offset, failure, token-invalid
 * and banned answers, an unparseable body, and an APK download with progress and a 404.
 */
package com.hy.multiapp.master.core.api;

import static com.hy.multiapp.master.TestScreens.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.exception.ConvertException;
import com.hy.multiapp.libnetwork.exception.ServerFailureException;
import com.hy.multiapp.libnetwork.exception.UserBannedException;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** ServerApi and LibNetwork against the stand-in backend, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Files served through fileUrl come from this temporary folder, which JUnit deletes after
        // each test.
        server.filesDir = tmp.newFolder("files").toPath();
        // Saved before any call, so the requests in each test go to this server's URL.
        PrefStore.saveApiBaseUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        // Stopped after every test, so no server outlives the test that started it.
        server.stop();
    }

    @Test
    public void deviceLoginAnswerParsesIntoRespInfo() {
        Result r = await(call -> ServerApi.loginDevice(call));
        assertEquals(LibNetwork.CODE_SUCCESS, r.success.getCode());
        UserInfo user = r.success.getDataObject(UserInfo.class);
        assertFalse(user.getToken().isEmpty());
        assertEquals(SdkConfig.getCustomDeviceId(), user.getDevice_id());
        // The first login of this device on a fresh server counts as one.
        assertEquals(1, user.getLogin_count());
        assertFalse(user.isVipUser());
    }

    @Test
    public void serverTimeSyncSetsTheClockOffset() {
        // The server reports its time one hour ahead; the offset LibNetwork derives must land
        // within a minute of that, which leaves room for the request time.
        server.state.clockSkewMillis = 3_600_000L;
        await(call -> ServerApi.getServerTime(call));
        long offset = LibNetwork.getServerTimeMillis() - System.currentTimeMillis();
        assertTrue("offset " + offset, Math.abs(offset - 3_600_000L) < 60_000L);
    }

    @Test
    public void failureCodeInvalidTokenAndBanReachTheirCallbacks() {
        // A wrong code arrives as a ServerFailureException, with the answer's code 400 kept in
        // failureResp.
        Result wrongCode = await(call -> ServerApi.loginByPhone("13800000000", "000000", call));
        assertTrue(wrongCode.failure instanceof ServerFailureException);
        assertEquals(400, wrongCode.failureResp.getCode());

        // The stored token comes from one device login; the next login makes that token stale on
        // the server.
        PrefStore.saveUserInfo(await(call -> ServerApi.loginDevice(call)).success.getDataObject(UserInfo.class));
        await(call -> ServerApi.loginDevice(call)); // a newer login replaces the stored token
        Result stale = await(call -> ServerApi.bindMobile("13800000000", "123456", call));
        // A stale token reaches only onTokenInvalidate, never onFailure.
        assertEquals(LibNetwork.CODE_TOKEN_INVALID, stale.tokenInvalid.getCode());
        assertNull(stale.failure);

        // Marks every user the server holds as banned, so the next device login is refused
        // whichever account it maps to.
        for (StandInServer.User u : server.state.users.values()) u.banned = true;
        Result banned = await(call -> ServerApi.loginDevice(call));
        assertTrue(banned.failure instanceof UserBannedException);
        assertEquals(LibNetwork.CODE_USER_BANNED, banned.failureResp.getCode());
    }

    @Test
    public void brokenAnswerReachesTheConvertError() throws Exception {
        Files.write(server.filesDir.resolve("broken.html"), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        // An HTML body where JSON is expected must fail conversion; there is no RespInfo to pass
        // on, so failureResp is null.
        Result r = await(call -> ConfigApi.requestVersion(server.fileUrl("broken.html"), "1.1.2", "jl", call));
        assertTrue(r.failure instanceof ConvertException);
        assertNull(r.failureResp);
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        // 300,000 random bytes from the fixed seed 1, so runs repeat; the first two are set to P
        // and K, the zip archive signature.
        byte[] apk = new byte[300_000];
        new Random(1).nextBytes(apk);
        apk[0] = 'P';
        apk[1] = 'K';
        Files.write(server.filesDir.resolve("update.apk"), apk);
        File dest = new File(tmp.getRoot(), "dl/update.apk");
        Download ok = new Download();
        LibNetwork.downloadApk(server.fileUrl("update.apk"), dest.getPath(), "ShellHost", ok);
        idleUntil(() -> ok.done);
        assertNull(ok.error);
        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
        // The last progress value must be 100 and more than one value must arrive, so progress is
        // reported during the transfer and not only at its end.
        assertEquals(100, (int) ok.percents.get(ok.percents.size() - 1));
        assertTrue(ok.percents.size() > 1);

        Download missing = new Download();
        LibNetwork.downloadApk(server.fileUrl("none.apk"), new File(tmp.getRoot(), "none.apk").getPath(), "ShellHost", missing);
        idleUntil(() -> missing.done);
        // A missing file reaches onError with error code 404.
        assertEquals(404, missing.error.getErrorCode());
    }

    private interface Call {
        void run(Result callback);
    }

    /**
     * Starts the request and runs the main looper until a callback sets done; idleUntil fails the
     * test after ten seconds.
     */
    private static Result await(Call call) {
        Result r = new Result();
        call.run(r);
        idleUntil(() -> r.done);
        return r;
    }

    /**
     * Records whichever callback fired; only that callback's fields are set, and the rest stay
     * null.
     */
    private static class Result implements OnNetworkCallbackWithTokenInvalidate {
        RespInfo success, failureResp, tokenInvalid;
        Throwable failure;
        boolean done;

        @Override
        public void onSuccess(RespInfo respInfo) {
            success = respInfo;
            done = true;
        }

        @Override
        public void onFailure(Throwable throwable, RespInfo respInfo) {
            failure = throwable;
            failureResp = respInfo;
            done = true;
        }

        @Override
        public void onTokenInvalidate(RespInfo respInfo) {
            tokenInvalid = respInfo;
            done = true;
        }
    }

    /**
     * Collects every reported percent; done is set by success or by error, and error stays null on
     * success.
     */
    private static class Download implements LibNetwork.OnDownloadCallback {
        final List<Integer> percents = new ArrayList<>();
        ErrorInfo error;
        boolean done;

        @Override
        public void onProgress(int percent, long current, long total) {
            percents.add(percent);
        }

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            error = errorInfo;
            done = true;
        }
    }
}
