/*
 * Routes the app's HTTP through RxHttp. init keeps the delegates and installs an OkHttp client
 * with 15 s connect and 30 s read timeouts, plus ParamFunction as the assembly hook. send builds a
 * GET or JSON POST, adds the method query and token, and hands the text to onAnswer, which parses
 * the envelope, updates the clock offset and dispatches by code. Downloads switch assembly off and
 * report errors through handler objects given the url and callback. init must run before anything
 * else, since every path reads the static context or delegates.
 */
package com.hy.multiapp.libnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.hy.multiapp.libencryptor.Crypto;
import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.libnetwork.bean.ReqInfo;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.delegate.AppInfoDelegate;
import com.hy.multiapp.libnetwork.delegate.ChannelInfoDelegate;
import com.hy.multiapp.libnetwork.delegate.DeviceInfoDelegate;
import com.hy.multiapp.libnetwork.delegate.EncryptorDelegate;
import com.hy.multiapp.libnetwork.delegate.RequestParamDelegate;
import com.hy.multiapp.libnetwork.delegate.UserInfoDelegate;
import com.hy.multiapp.libnetwork.exception.ConvertException;
import com.hy.multiapp.libnetwork.exception.ServerFailureException;
import com.hy.multiapp.libnetwork.exception.TokenInvalidatedException;
import com.hy.multiapp.libnetwork.exception.UserBannedException;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.libnetwork.parser.ApkStreamParser;
import com.hy.multiapp.libnetwork.rxhttp.RxHttp;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.RxHttpPlugins;
import rxhttp.wrapper.param.Param;
import rxhttp.wrapper.utils.GsonUtil;
import rxhttp.wrapper.utils.LogUtil;

/**
 * The app's network layer. Every request is a call of a server method on a gateway URL; the answer
 * is the envelope RespInfo. Callbacks run on the main thread. Code 200 is success; 401 means the
 * token is no longer accepted, 504 that the user is banned; any other code is a server failure.
 * Each answer carrying a server time moves the clock getServerTimeMillis reads.
 */
public class LibNetwork {
    /**
     * These are codes inside the answer body, not HTTP status codes.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_TOKEN_INVALID = 401;
    public static final int CODE_USER_BANNED = 504;

    /**
     * Always the application context, so holding it statically does not keep an Activity alive.
     */
    private static Context context;
    private static AppInfoDelegate appInfoDelegate;
    private static UserInfoDelegate userInfoDelegate;
    private static RequestParamDelegate requestParamDelegate;
    private static DeviceInfoDelegate deviceInfoDelegate;
    private static ChannelInfoDelegate channelInfoDelegate;
    /**
     * Server time minus device time in ms, from the latest answer; volatile since it is written on
     * the main thread and may be read anywhere. It stays 0 until an answer carries a time, so
     * getServerTimeMillis then equals device time.
     */
    private static volatile long serverTimeOffset;

    /**
     * Stateless adapter passing each of ApkStreamParser's needs to one Crypto call; one instance
     * is shared by all downloads.
     */
    private static final EncryptorDelegate encryptorDelegate = new EncryptorDelegate() {
        @Override
        public boolean isEncryptApk(byte[] head) {
            return Crypto.isNotZip(head);
        }

        @Override
        public byte[] getKey(String key) {
            return Crypto.md5LowerBytes(key);
        }

        @Override
        public long crc32(byte[] key) {
            return Crypto.crc32(key);
        }

        @Override
        public byte[] onDecryptBin(byte[] key, byte[] data, int len, long start, long pos) {
            return Crypto.xorBytes(key, data, len, start, pos);
        }
    };

    public interface OnDownloadCallback {
        void onProgress(int percent, long current, long total);

        void onSuccess();

        void onError(ErrorInfo errorInfo);
    }

    public static void init(Context ctx, AppInfoDelegate appInfo, UserInfoDelegate userInfo,
                            RequestParamDelegate requestParam, DeviceInfoDelegate deviceInfo,
                            ChannelInfoDelegate channelInfo) {
        context = ctx.getApplicationContext();
        appInfoDelegate = appInfo;
        userInfoDelegate = userInfo;
        requestParamDelegate = requestParam;
        deviceInfoDelegate = deviceInfo;
        channelInfoDelegate = channelInfo;
        // RxHttpPlugins.init sets the client used by RxHttp requests, so calling init again
        // installs a new client.
        RxHttpPlugins.init(new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build())
                .setOnParamAssembly(ParamFunction.INSTANCE);
    }

    public static void setEnableLog(boolean enable) {
        // Toggles RxHttp's own request logging.
        LogUtil.setDebug(enable);
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and no active network both read as offline, and isConnected
        // is false for a network still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static long getServerTimeMillis() {
        // Example: device at 1,000,000 ms and a last answer saying 1,005,000 ms give an offset of
        // 5,000, so later reads run 5 s ahead of the device clock.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static void request(String apiMethod, ReqInfo reqInfo, OnNetworkCallback callback) {
        // Defaults to sending the user's token.
        request(apiMethod, reqInfo, true, callback);
    }

    /**
     * withToken false leaves the user's token off the request.
     */
    public static void request(String apiMethod, ReqInfo reqInfo, boolean withToken, OnNetworkCallback callback) {
        send(apiMethod, reqInfo, withToken, callback);
    }

    public static void requestStatisticsLog(ReqInfo reqInfo, OnNetworkCallback callback) {
        // Statistics logs go straight to the ReqInfo URL, with no method query and never a token.
        send(null, reqInfo, false, callback);
    }

    private static void send(String apiMethod, ReqInfo reqInfo, boolean withToken, OnNetworkCallback callback) {
        // For GET the body fields become query parameters; for POST they form a JSON object body.
        RxHttp<?, ?> http = reqInfo.getMethod() == ReqInfo.Method.GET
                ? RxHttp.get(reqInfo.getUrl()).addAll(reqInfo.getBody())
                : RxHttp.postJson(reqInfo.getUrl()).addAll(reqInfo.getBody());
        if (apiMethod != null) {
            http.addQuery("method", apiMethod);
        }
        // withToken false, or a null or empty token, sends no token header.
        String token = withToken ? userInfoDelegate.getToken() : null;
        if (!TextUtils.isEmpty(token)) {
            http.addHeader("token", token);
        }
        // Both outcomes are moved to the main thread; errors from the call reach onFailure with no
        // envelope.
        http.asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> onAnswer(text, callback), t -> callback.onFailure(t, null));
    }

    private static void onAnswer(String text, OnNetworkCallback callback) {
        // When GsonUtil yields null the text is reported as a ConvertException.
        RespInfo respInfo = GsonUtil.getObject(text, RespInfo.class);
        if (respInfo == null) {
            callback.onFailure(new ConvertException(), null);
            return;
        }
        // ts in ms wins; otherwise time in seconds is scaled, e.g. time 1,000 gives 1,000,000 ms;
        // with both 0 the offset keeps its last value.
        long serverTime = respInfo.getTs() > 0 ? respInfo.getTs() : respInfo.getTime() * 1000L;
        if (serverTime > 0) {
            // The offset is taken on arrival, so delay in transit makes the computed server clock
            // read slightly behind.
            serverTimeOffset = serverTime - System.currentTimeMillis();
        }
        // The clock is updated before the code is checked, so failed answers also move it.
        int code = respInfo.getCode();
        if (code == CODE_SUCCESS) {
            callback.onSuccess(respInfo);
        } else if (code == CODE_TOKEN_INVALID && callback instanceof OnNetworkCallbackWithTokenInvalidate) {
            ((OnNetworkCallbackWithTokenInvalidate) callback).onTokenInvalidate(respInfo);
        } else if (code == CODE_TOKEN_INVALID) {
            // Callbacks without token handling see a 401 as TokenInvalidatedException, with the
            // envelope attached.
            callback.onFailure(new TokenInvalidatedException(), respInfo);
        } else if (code == CODE_USER_BANNED) {
            callback.onFailure(new UserBannedException(), respInfo);
        } else {
            // Every other code, such as 500 in the body, is a generic server failure carrying the
            // envelope.
            callback.onFailure(new ServerFailureException(), respInfo);
        }
    }

    /**
     * Downloads a package to destPath, undoing its obfuscation (keyed by key) when it is not a
     * plain zip.
     */
    public static void downloadApk(String url, String destPath, String key, OnDownloadCallback callback) {
        // The parser gets the destination, the key and the shared delegate; its progress reports
        // are reposted to the main thread whatever thread sends them.
        ApkStreamParser<String> parser = new ApkStreamParser<>(destPath, key, encryptorDelegate);
        parser.setProgressCallback((progress, current, total) -> AndroidSchedulers.mainThread()
                .scheduleDirect(() -> callback.onProgress(progress, current, total)));
        // Assembly is off, so the ParamFunction hook does not run on this download request.
        RxHttp.get(url).setAssemblyEnabled(false)
                .asParser(parser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> callback.onSuccess(), new DownloadErrorHandler(url, callback));
    }

    public static void downloadFile(String url, String destPath, OnDownloadCallback callback) {
        // asDownload is given the main scheduler for progress, so unlike downloadApk no repost is
        // needed here.
        RxHttp.get(url).setAssemblyEnabled(false)
                .asDownload(destPath, AndroidSchedulers.mainThread(),
                        p -> callback.onProgress(p.getProgress(), p.getCurrentSize(), p.getTotalSize()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> callback.onSuccess(), new DownloadFailureHandler(url, callback));
    }

    /**
     * Package-private entry points, one per download kind; both end in onDownloadError.
     */
    static void onApkDownloadError(String url, OnDownloadCallback callback, ErrorInfo error) {
        onDownloadError(url, callback, error);
    }

    static void onFileDownloadError(String url, OnDownloadCallback callback, ErrorInfo error) {
        onDownloadError(url, callback, error);
    }

    private static void onDownloadError(String url, OnDownloadCallback callback, ErrorInfo error) {
        // Logs the URL, message and stack trace before telling the caller.
        Log.e("LibNetwork", "download failed: " + url + " " + error.getErrorMsg(), error.getThrowable());
        callback.onError(error);
    }

    /**
     * Adds the app, channel and device fields and the app's extra parameters to a request, as
     * headers.
     */
    static void addCommonHeaders(Param<?> param) {
        // The version code is always non-empty once turned to text, so it is always sent; the
        // other fields may be skipped.
        addHeader(param, "app-version", appInfoDelegate.getVersionName());
        addHeader(param, "app-version-code", String.valueOf(appInfoDelegate.getVersionCode()));
        addHeader(param, "channel", channelInfoDelegate.getChannel());
        addHeader(param, "channel-id", channelInfoDelegate.getChannelId());
        addHeader(param, "device-id", deviceInfoDelegate.getDeviceId());
        addHeader(param, "oaid", deviceInfoDelegate.getOaid());
        addHeader(param, "android-id", deviceInfoDelegate.getAndroidId());
        addHeader(param, "imei", deviceInfoDelegate.getImei());
        addHeader(param, "manufacture", deviceInfoDelegate.getManufacture());
        addHeader(param, "brand", deviceInfoDelegate.getBrand());
        addHeader(param, "model", deviceInfoDelegate.getModel());
        addHeader(param, "os-version", deviceInfoDelegate.getOsVersion());
        addHeader(param, "idfa", deviceInfoDelegate.getIdfa());
        // App-supplied parameters go out as headers too, one per entry, after the fixed fields.
        for (Map.Entry<String, String> e : requestParamDelegate.getRequestParams().entrySet()) {
            addHeader(param, e.getKey(), e.getValue());
        }
    }

    /**
     * Null and empty values are dropped, so an absent field sends no header at all rather than an
     * empty one.
     */
    private static void addHeader(Param<?> param, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            param.addHeader(key, value);
        }
    }
}
