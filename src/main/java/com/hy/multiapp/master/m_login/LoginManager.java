/*
 * Keeps the device-level session: silent order recovery or device login, login-state checks,
 * logout and kicked-out handling, plus the callback interfaces used by the login flows.
 * recoverOrder is throttled by lastRequestTime and branches on whether ads are enabled. In ad mode
 * it builds or updates a local user from the order-recovery response, and otherwise it performs a
 * device login. saveLoginInfo is the shared sink for login responses: it stores the user and sets
 * lastLoginTime, which isTokenExpired compares against a one-minute window. Logout clears the
 * stored user and pending orders, optionally logs the device in again, and runs its finish
 * callback one second later.
 */
package com.hy.multiapp.master.m_login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hy.lib_statistics.EventLog;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.master.common.api.bean.RecoverOrderInfo;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.manager.DialogManager;
import com.hy.multiapp.master.config.DeviceInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.core.api.ServerApi;
import com.hy.multiapp.master.m_pay.PendingOrderManager;
import com.lody.virtual.helper.utils.VLog;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.Date;

/**
 * Description: 登录管理器
 */
public class LoginManager {
    private static final String TAG = "LoginManager";

    /**
     * Minimum gap between sent recoverOrder requests, measured on elapsedRealtime.
     */
    private static final long REQUEST_INTERVAL_MS = 5000;
    /**
     * One minute in milliseconds; a login older than this counts as expired in isTokenExpired.
     */
    private static final long TOKEN_CHECK_INTERVAL_MS = (long) 1 * 60000;  // 1分钟


    /**
     * Set only by saveLoginInfo; until a login has been saved it stays 0, so isTokenExpired
     * returns true.
     */
    private static long lastLoginTime;
    private static long lastServerTime;
    private static long lastRequestTime;


    /**
     * Error codes passed to RecoverCallback.onError, one per failure path of recoverOrder.
     */
    public static final int CODE_TOO_FREQUENT = 1;
    public static final int CODE_REQUEST_FAILED = 2;
    public static final int CODE_TOKEN_INVALID = 3;
    public static final int CODE_EMPTY_DATA = 4;
    public static final int CODE_NO_DEVICE = 5;

    /**
     * Both public login entry points go through the one-key flow, which chooses login or bind from
     * the bound state.
     */
    public static void login(Activity activity, LoginCallback callback) {
        LoginFlow.quickLogin(activity, callback);
    }

    public static void refresh(Activity activity, boolean forceLogin) {
        recoverOrder(activity, forceLogin, null);
    }


    /**
     * canShowAd selects the mode. Ad mode recovers orders only when no user is stored or
     * forceLogin is set; otherwise it reports onResult(false). Device mode logs in when there is no
     * user, forceLogin is set, or the login is expired; otherwise it reports onResult(false).
     */
    public static void recoverOrder(Activity activity, boolean forceLogin, RecoverCallback callback) {
        long now = SystemClock.elapsedRealtime();
        // lastRequestTime starts at 0, so a call made within the first 5 s of elapsedRealtime is
        // also rejected. The timestamp is updated only on the branches that send a request, so
        // calls that end in onResult(false) do not start a new gap.
        boolean validRequest = Math.abs(now - lastRequestTime) > REQUEST_INTERVAL_MS;
        if (!validRequest) {
            if (null != callback) {
                callback.onError(CODE_TOO_FREQUENT, "发起请求太频繁");
            }
            return;
        }
        if (SdkConfig.canShowAd()) {
            UserInfo userInfo = PrefStore.getUserInfo();
            if (null == userInfo || forceLogin) {
                lastRequestTime = now;
                ServerApi.recoverOrder(new OnNetworkCallback() {
                    @Override
                    public void onSuccess(RespInfo respInfo) {
                        RecoverOrderInfo info = respInfo.getDataObject(RecoverOrderInfo.class);
                        if (null == info) {
                            VLog.e(TAG, "recoverOrder()==> response info IS NULL!!!");
                            if (null != callback) {
                                callback.onError(CODE_EMPTY_DATA, "数据为空");
                            }
                            return;
                        }
                        // Creates a device-based user when none is stored, using the response
                        // timestamp as the registration time, then overwrites the VIP expiry with
                        // the recovered value.
                        UserInfo userInfo = getOrCreateUser(respInfo.getTs());
                        userInfo.setVip_expire_time(info.getVip_expire_time());
                        PrefStore.saveUserInfo(userInfo);
                        PrefStore.setRewardFreeTime(true);
                        PrefStore.setVipExpireFreeTime(0);
                        VLog.e(TAG, "recoverOrder()==> success!!!");
                        if (null != callback) {
                            callback.onResult(true);
                        }


                    }

                    @Override
                    public void onFailure(Throwable t, RespInfo respInfo) {
                        // Falls back to the library's server clock when the response is missing or
                        // carries no positive timestamp.
                        long ts = LibNetwork.getServerTimeMillis();
                        if (null != respInfo && respInfo.getTs() > 0) {
                            ts = respInfo.getTs();
                        }
                        UserInfo userInfo = getOrCreateUser(ts);
                        // The first failure, when the reward flag is still unset, stamps the
                        // expiry at the timestamp and stores it. Later failures reuse the stored
                        // expiry, falling back to the timestamp when none is stored. Either way
                        // the flag ends up set.
                        if (!PrefStore.isRewardFreeTime()) {
                            long vipExpireTime = ts + 0;
                            userInfo.setVip_expire_time(TimeUtils.date2String(new Date(vipExpireTime), "yyyy-MM-dd HH:mm:ss"));
                            PrefStore.setVipExpireFreeTime(vipExpireTime);
                        } else {
                            long vipExpireTime = PrefStore.getVipExpireFreeTime();
                            if (vipExpireTime <= 0) {
                                vipExpireTime = ts;
                            }
                            userInfo.setVip_expire_time(TimeUtils.date2String(new Date(vipExpireTime), "yyyy-MM-dd HH:mm:ss"));
                        }
                        PrefStore.saveUserInfo(userInfo);
                        PrefStore.setRewardFreeTime(true);
                        // Code 540 is reported separately as a missing-device error; any other
                        // failure is reported as a generic request failure.
                        if (null != respInfo && respInfo.getCode() == 540) {
                            if (null != callback) {
                                callback.onError(CODE_NO_DEVICE, "无设备信息");
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(CODE_REQUEST_FAILED, "请求失败");
                            }
                        }
                    }
                });
            } else {
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        } else {
            UserInfo userInfo = PrefStore.getUserInfo();
            if (null == userInfo || forceLogin || isTokenExpired()) {
                lastRequestTime = now;
                ServerApi.loginDevice(new OnNetworkCallbackWithTokenInvalidate() {
                    @Override
                    public void onSuccess(RespInfo respInfo) {
                        saveLoginInfo(respInfo);
                        if (null != callback) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, RespInfo respInfo) {
                        t.printStackTrace();
                        if (null != callback) {
                            callback.onError(CODE_REQUEST_FAILED, "请求失败");
                        }

                    }

                    @Override
                    public void onTokenInvalidate(RespInfo respInfo) {
                        // A rejected token logs the user out and offers to log in again before the
                        // caller gets CODE_TOKEN_INVALID.
                        showKickedDialog(activity, respInfo);
                        if (null != callback) {
                            callback.onError(CODE_TOKEN_INVALID, "Token失效");
                        }
                    }
                });
            } else {
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        }

    }


    /**
     * Posts the callback to the main thread after 1000 ms; a null callback is allowed and skipped.
     */
    private static void runAfterDelay(FinishCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onFinish();
                }
            }
        }, 1000);
    }

    /**
     * Returns the stored user if one exists. Otherwise it builds one whose nickname, account and
     * device id all equal the preferred device id, and saves it immediately so later calls return
     * the same user.
     */
    public static UserInfo getOrCreateUser(long timeMills) {
        UserInfo user = PrefStore.getUserInfo();
        if (null == user) {
            String deviceId = SdkConfig.getDeviceIdByPriority();
            user = new UserInfo();
            user.setNickname(deviceId);
            user.setAccount(deviceId);
            user.setDevice_id(deviceId);
            user.setRegister_time(TimeUtils.date2String(new Date(timeMills), "yyyy-MM-dd HH:mm:ss"));
            PrefStore.saveUserInfo(user);
        }
        return user;
    }

    /**
     * true--表示已绑定过账号了，可以是手机号，也可以是微信
     *
     * @return 绑定结果
     */
    public static boolean hasBoundAccount() {
        UserInfo userInfo = PrefStore.getUserInfo();
        if (null == userInfo) {
            return false;
        }
        return !TextUtils.isEmpty(userInfo.getMobile()) || userInfo.isIs_bind_wx();
    }

    public static boolean isLoggedIn() {
        UserInfo userInfo = PrefStore.getUserInfo();
        return null != userInfo;
    }

    /**
     * 判断Token是否过期
     *
     * @return true:过期
     */
    public static boolean isTokenExpired() {
        // Math.abs also treats a wall clock set backwards by more than a minute as expired.
        return Math.abs(System.currentTimeMillis() - lastLoginTime) > TOKEN_CHECK_INTERVAL_MS;
    }


    public static void logout(Activity activity, FinishCallback finishCallback) {
        logoutWithOptions(activity, true, finishCallback);
    }

    public static void logoutWithOptions(Activity activity, boolean notifyServer, FinishCallback finishCallback) {
        logoutFull(activity, false, notifyServer, finishCallback);
    }

    /**
     * The device id is reset when the stored user's device id equals the custom device id, or when
     * resetDeviceId is set. User info and pending orders are cleared before the optional device
     * login, so a successful login stores a fresh user through saveLoginInfo. Every branch
     * finishes through runAfterDelay, even when the server call fails.
     */
    public static void logoutFull(Activity activity, boolean resetDeviceId, boolean notifyServer, FinishCallback finishCallback) {
        UserInfo userInfo = PrefStore.getUserInfo();
        String cacheDeviceId = null == userInfo ? null : userInfo.getDevice_id();
        String deviceId = SdkConfig.getCustomDeviceId();
        if (deviceId.equals(cacheDeviceId) || resetDeviceId) {
            DeviceInfo.resetDeviceId();
        }
        // Pattern 0 here, against 3 after a bind and 4 after a login in LoginFlow.
        PrefStore.setUserLoginPattern(0);

        // 清除用户信息
        PrefStore.saveUserInfo(null);

        // 清除本地订单数据
        PendingOrderManager.getInstance().clearPendingOrders();

        if (notifyServer) {
            ServerApi.loginDevice(new OnNetworkCallback() {
                @Override
                public void onSuccess(RespInfo respInfo) {
                    saveLoginInfo(respInfo);
                    runAfterDelay(finishCallback);
                }

                @Override
                public void onFailure(Throwable t, RespInfo respInfo) {
                    runAfterDelay(finishCallback);
                }

            });
        } else {
            runAfterDelay(finishCallback);
        }
    }

    public static void saveLoginInfo(RespInfo respInfo) {
        UserInfo userInfo = respInfo.getDataObject(UserInfo.class);
        // The stored user is replaced even when parsing yields null, which clears the login. In
        // that case the login time is not updated.
        PrefStore.saveUserInfo(userInfo);
        if (null == userInfo) {
            return;
        }
        // A login count of 1 marks a first login, which is posted at once as a registration event.
        if (userInfo.getLogin_count() == 1) {
            EventLog.addPostbackLogEvent("pb_app_register", 1L);
            EventLog.manualPost();
        }
        lastLoginTime = System.currentTimeMillis();
        // The response time is multiplied by 1000 to store it in milliseconds.
        lastServerTime = respInfo.getTime() * 1000L;
    }

    public static void showKickedDialog(Activity activity, RespInfo respInfo) {
        // Logs out with server notification first, which starts a new device login, then offers a
        // manual login through the one-key flow without a callback.
        logout(activity, null);
        DialogManager.showConfirm(
                activity,
                "温馨提示",
                "您的帐号已下线，是否重新登录？",
                "退出",
                new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                },
                "去登录",
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        login(activity, null);
                    }
                });
    }

    /**
     * Same message choice as LoginFlow.showErrorToast: the server message when non-empty,
     * otherwise the default.
     */
    private static void showError(RespInfo respInfo, String defaultMessage) {
        String msg = null == respInfo || TextUtils.isEmpty(respInfo.getMsg()) ?
                defaultMessage : respInfo.getMsg();
        ToastUtils.showShort(msg);
    }


    public interface FinishCallback {
        void onFinish();
    }

    public interface LoginCallback {
        void onLoginSuccess();
    }

    /**
     * onResult(true) means a request succeeded and the user was stored, and onResult(false) means
     * no request was needed. Every failure or throttled call goes to onError with one of the CODE_
     * constants.
     */
    public interface RecoverCallback {
        void onResult(boolean success);

        void onError(int errCode, String error);
    }
}
