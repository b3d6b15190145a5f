/*
 * Drives the login and account-binding UI: a one-key carrier flow, an SMS-code popup and WeChat
 * login or bind, each ending in a server request whose success runs the caller's LoginCallback.
 * quickLogin and authenticate start the one-key flow, which can fall back to showLoginPopup. The
 * popup routes code sending and code submission either to the login endpoints or to the bind
 * endpoints. Each request shows a loading popup and hides it in every callback. On success the
 * stored user and login pattern in PrefStore are updated. Known server codes (already bound,
 * banned) turn into warning or banned dialogs, and other failures become toasts that prefer the
 * server's message.
 */
package com.hy.multiapp.master.m_login;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.ChannelInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.manager.DialogManager;
import com.hy.multiapp.master.core.api.ServerApi;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：登录操作工具类
 */
public class LoginFlow {

    /**
     * Response code for a phone number that is already bound; bindPhoneByOneKey and sendBindSms
     * check for it.
     */
    public static final int ACCOUNT_BOUND_CODE = 10020;

    /**
     * Code passed to onBindFailed when the WeChat account is already bound; it triggers a warning
     * dialog that offers WeChat login instead.
     */
    public static final int WX_BOUND_CODE = 10010;

    /**
     * isLogin picks which SMS endpoint sends the code and whether the WeChat button logs in or
     * binds. Submitting a code follows view.isLogin() instead, which the SMS success handlers set,
     * so verification always matches the endpoint that sent the code. The popup spans the screen
     * width, ignores outside touches and is destroyed on dismiss.
     */
    public static void showLoginPopup(Activity activity, LoginManager.LoginCallback callback, boolean isLogin) {
        UserInfo userInfo = PrefStore.getUserInfo();
        boolean isBindWx = null != userInfo && userInfo.isIs_bind_wx();
        LoginPopupView loginPopupView = new LoginPopupView(activity, isBindWx, new LoginPopupView.LoginCallback() {
            @Override
            public void onSendCode(LoginPopupView view, String phone) {
                if (isLogin) {
                    sendLoginSms(activity, view, phone);
                } else {
                    sendBindSms(activity, view, phone);
                }
            }

            @Override
            public void onOneKeyLogin(LoginPopupView view) {
                view.dismiss();
                authenticate(activity, callback, false, isLogin);
            }

            @Override
            public void onLogin(LoginPopupView view, String phone, String verCode) {
                if (view.isLogin()) {
                    loginPhoneCode(view, activity, phone, verCode, callback);
                } else {
                    bindPhoneWithCode(view, activity, phone, verCode, callback);
                }
            }

            @Override
            public void onWechatLogin(LoginPopupView view) {
                view.dismiss();
                if (isLogin) {
                    startWxLogin(activity, callback);
                } else {
                    bindWechatAccount(activity, callback);
                }
            }
        });
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .popupWidth(ScreenUtils.getScreenWidth())
                .maxWidth(ScreenUtils.getScreenWidth())
                .dismissOnTouchOutside(Boolean.FALSE)
                .asCustom(loginPopupView)
                .show();
    }

    /**
     * When no phone or WeChat is bound the one-key flow runs as a login; otherwise it runs as a
     * bind. A failure reopens the SMS popup.
     */
    public static void quickLogin(Activity activity, LoginManager.LoginCallback callback) {
        authenticate(activity, callback, true, !isAccountBound());
    }

    /**
     * 正式进行一键登录或一键绑定
     */
    public static void authenticate(Activity activity, LoginManager.LoginCallback callback, boolean showPopupWhenFailed, boolean isLogin) {
        // Hidden on every outcome. The follow-up requests in onSuccess show their own loading popup.
        LoadingPopupView loading = DialogManager.showLoading(activity);
        // The four callbacks are the only exits. onOtherWayRequested opens the SMS popup,
        // onFallbackRequested only hides the loading, onFailed toasts the reason and optionally
        // opens the popup, and onSuccess hands the returned code to the login or bind request.
        OneKeyLoginManager oneKeyLoginManager = new OneKeyLoginManager(activity);
        oneKeyLoginManager.startLogin(activity, new OneKeyLoginManager.LoginCallback() {
            @Override
            public void onOtherWayRequested() {
                DialogManager.hideLoading(loading);
                showLoginPopup(activity, callback, isLogin);
            }

            @Override
            public void onFallbackRequested() {
                DialogManager.hideLoading(loading);
            }

            @Override
            public void onFailed(String reason) {
                DialogManager.hideLoading(loading);
                ToastUtils.showShort(reason);
                if (showPopupWhenFailed) {
                    showLoginPopup(activity, callback, isLogin);
                }
            }

            @Override
            public void onSuccess(String data) {
                DialogManager.hideLoading(loading);
                if (isLogin) {
                    loginByCode(activity, data, callback);
                } else {
                    bindPhoneByOneKey(activity, data, callback, showPopupWhenFailed);
                }
            }
        });
    }

    /**
     * Both the login popup and the "WeChat already bound" dialog enter WeChat login through here.
     */
    static void startWxLogin(Activity activity, LoginManager.LoginCallback callback) {
        loginWx(activity, callback);
    }

    /**
     * 发起微信的绑定流程
     *
     * @param activity 活动实例
     * @param callback 绑定成功回调
     */
    private static void bindWechatAccount(Activity activity, LoginManager.LoginCallback callback) {
        // The loading popup is hidden in both bind callbacks before any toast or dialog appears.
        LoadingPopupView loading = DialogManager.showLoading(activity);
        WeixinLoginManager weixinLoginManager = new WeixinLoginManager(activity);
        weixinLoginManager.startBind(new WeixinLoginManager.BindListener() {
            @Override
            public void onBindSuccess(UserInfo userInfo) {
                DialogManager.hideLoading(loading);
                ToastUtils.showShort("绑定成功");
                if (null != callback) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onBindFailed(int code, String msg) {
                DialogManager.hideLoading(loading);
                // For an already-bound WeChat, the dialog text takes the nickname from msg through
                // wxBoundMessage, and its 登录 button switches to WeChat login with the same
                // callback.
                if (code == WX_BOUND_CODE) {
                    showWarningDialog(activity, wxBoundMessage(msg), () -> startWxLogin(activity, callback));
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * 进行一键绑定手机号的请求
     * @param code 一键绑定流程返回的code
     * @param callback 绑定成功后的回调
     * @param showPopupWhenFailed 绑定失败后是否需要展示弹窗
     */
    private static void bindPhoneByOneKey(Activity activity, String code, LoginManager.LoginCallback callback, boolean showPopupWhenFailed) {
        // On success only the mobile from the response is copied onto the stored user, so other
        // stored fields stay as they were. Login pattern 3 is recorded even when no user is
        // stored, and in that case nothing is saved.
        LoadingPopupView loading = DialogManager.showLoading(activity);
        ServerApi.bindMobileV2(code, new OnNetworkCallback() {
            @Override
            public void onSuccess(RespInfo response) {
                DialogManager.hideLoading(loading);
                ToastUtils.showShort("绑定成功");
                PrefStore.setUserLoginPattern(3);
                UserInfo newUserInfo = response.getDataObject(UserInfo.class);
                UserInfo oldUserInfo = PrefStore.getUserInfo();
                if (null != oldUserInfo) {
                    oldUserInfo.setMobile(newUserInfo.getMobile());
                    PrefStore.saveUserInfo(oldUserInfo);
                }
                if (null != callback) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(Throwable t, RespInfo respInfo) {
                DialogManager.hideLoading(loading);
                if (respInfo != null && respInfo.getCode() == ACCOUNT_BOUND_CODE) {
                    // The message is expected to start with the 11-digit number. For example,
                    // "13812345678…" yields "13812345678", shown as 138****5678. The dialog then
                    // reruns the one-key flow as a login for that account.
                    String phoneNumber = respInfo.getMsg().substring(0, 11);
                    CharSequence text = phoneBoundMessage(phoneNumber);
                    showWarningDialog(activity, text, () -> authenticate(activity, callback, showPopupWhenFailed, true));
                } else {
                    showErrorToast(respInfo, "一键绑定失败");
                }
            }
        });
    }

    /**
     * A failed bind clears the code field and keeps the popup open for another try; only success
     * dismisses it.
     */
    private static void bindPhoneWithCode(LoginPopupView popupView, Activity activity, String phone, String verCode, LoginManager.LoginCallback callback) {
        LoadingPopupView loading = DialogManager.showLoading(activity);
        ServerApi.bindMobile(phone, verCode, new OnNetworkCallback() {

            @Override
            public void onFailure(Throwable t, RespInfo respInfo) {
                DialogManager.hideLoading(loading);
                popupView.clearCodeInput();
                showErrorToast(respInfo, "绑定失败");
            }

            @Override
            public void onSuccess(RespInfo response) {
                DialogManager.hideLoading(loading);
                popupView.dismiss();
                ToastUtils.showShort("绑定成功");
                PrefStore.setUserLoginPattern(3);
                UserInfo newUserInfo = response.getDataObject(UserInfo.class);
                UserInfo oldUserInfo = PrefStore.getUserInfo();
                if (null != oldUserInfo) {
                    oldUserInfo.setMobile(newUserInfo.getMobile());
                    PrefStore.saveUserInfo(oldUserInfo);
                }
                if (null != callback) {
                    callback.onLoginSuccess();
                }
            }
        });
    }

    /**
     * The bind SMS endpoint reports an already-bound number as ACCOUNT_BOUND_CODE, which gets its
     * own toast; any other failure uses the server message or the default.
     */
    private static void sendBindSms(Activity activity, LoginPopupView popupView, String phone) {
        LoadingPopupView loading = DialogManager.showLoading(activity);
        ServerApi.verifyCode(phone, new OnNetworkCallback() {

            @Override
            public void onFailure(Throwable t, RespInfo respInfo) {
                DialogManager.hideLoading(loading);
                if (null == respInfo || respInfo.getCode() != ACCOUNT_BOUND_CODE) {
                    showErrorToast(respInfo, "验证码发送失败！");
                } else {
                    ToastUtils.showShort("该手机号已被绑定");
                }
            }

            @Override
            public void onSuccess(RespInfo response) {
                DialogManager.hideLoading(loading);
                // Marks the popup as being in bind mode before it switches to code entry, so
                // onLogin later calls bindPhoneWithCode.
                popupView.setIsLogin(false);
                popupView.setState(LoginPopupView.LoginState.CODE_INPUT);
            }
        });
    }

    private static void sendLoginSms(Activity activity, LoginPopupView popupView, String phone) {
        LoadingPopupView loading = DialogManager.showLoading(activity);
        ServerApi.getLoginCode(phone, new OnNetworkCallback() {

            @Override
            public void onFailure(Throwable t, RespInfo respInfo) {
                DialogManager.hideLoading(loading);
                showErrorToast(respInfo, "验证码发送失败！");
            }

            @Override
            public void onSuccess(RespInfo response) {
                DialogManager.hideLoading(loading);
                // Marks the popup as being in login mode so the submitted code goes to
                // loginPhoneCode.
                popupView.setIsLogin(true);
                popupView.setState(LoginPopupView.LoginState.CODE_INPUT);
            }
        });
    }


    /**
     * Keeps the first 3 and last 4 characters around four asterisks. For example, "13812345678"
     * becomes "138****5678", and null is returned unchanged.
     */
    private static String maskPhone(String phoneNumber) {
        String result = phoneNumber;
        if (null != phoneNumber) {
            result = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4);
        }
        return result;
    }

    public static SpannableStringBuilder phoneBoundMessage(String phone) {
        String maskPh = maskPhone(phone);
        String text = String.format("%s已被绑定，是否登录该账号？", maskPh);

        SpannableStringBuilder phTextBuilder = new SpannableStringBuilder()
                .append(text);
        ForegroundColorSpan phSpan = new ForegroundColorSpan(Color.parseColor("#6FA9D6"));
        // The span runs from 0 to the raw phone's length. For an 11-digit number the masked form
        // is also 11 characters (3+4+4), so the span covers exactly the masked number at the start
        // of the text.
        phTextBuilder.setSpan(phSpan, 0, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return phTextBuilder;
    }

    /**
     * 微信账号已绑定的弹窗内容
     */
    public static SpannableStringBuilder wxBoundMessage(String originTxt) {
        // The greedy group takes everything between the first 【 and the last 】. For example,
        // "微信【小明】已绑定" gives the nickname 小明.
        Pattern pattern = Pattern.compile("【(.*)】");
        Matcher matcher = pattern.matcher(originTxt);
        String nickname = null;
        if (matcher.find()) {
            nickname = matcher.group(1);
        }
        SpannableStringBuilder wxTextBuilder = new SpannableStringBuilder();
        if (null == nickname) {
            wxTextBuilder.append("该微信已被绑定，是否登录该账号？");
        } else {
            wxTextBuilder.append(String.format("该微信(%s)已被绑定，是否登录该账号？", nickname));
            ForegroundColorSpan wxSpan = new ForegroundColorSpan(Color.parseColor("#6FA9D6"));
            // Offset 4 is the length of the prefix 该微信(, so the span covers exactly the inserted
            // nickname.
            wxTextBuilder.setSpan(wxSpan, 4, 4 + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return wxTextBuilder;
    }

    /**
     * true-- 表示已绑定微信或手机号 false--表示当前游客模式状态
     */
    public static boolean isAccountBound() {
        UserInfo userInfo = PrefStore.getUserInfo();
        // A guest is a stored user with no WeChat binding and an empty mobile; a missing user also
        // counts as unbound.
        return null != userInfo && (userInfo.isIs_bind_wx() || !TextUtils.isEmpty(userInfo.getMobile()));
    }

    /**
     * 使用授权码进行一键登录
     * @param activity 激活的activity
     * @param authCode 授权码
     * @param callback 登录成功回调
     */
    private static void loginByCode(Activity activity, String authCode, LoginManager.LoginCallback callback) {
        // The authorization code comes from OneKeyLoginManager's onSuccess. On success, login
        // pattern 4 is recorded and LoginManager.saveLoginInfo stores the returned user and the
        // login time.
        LoadingPopupView loading = DialogManager.showLoading(activity);
        ServerApi.loginByAccessToken(authCode, new OnNetworkCallback() {

            @Override
            public void onSuccess(RespInfo response) {
                DialogManager.hideLoading(loading);
                ToastUtils.showShort("登录成功");
                PrefStore.setUserLoginPattern(4);
                LoginManager.saveLoginInfo(response);
                if (null != callback) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(Throwable t, RespInfo respInfo) {
                DialogManager.hideLoading(loading);
                // Code 504 is treated as a banned account and shows the appeal dialog instead of a
                // toast.
                if (null != respInfo && respInfo.getCode() == 504) {
                    showBannedDialog(activity);
                } else {
                    showErrorToast(respInfo, "一键登录失败");
                }
            }
        });
    }

    /**
     * Any failure clears the code field. For a banned account (504) the popup is also dismissed so
     * the banned dialog is not layered over it.
     */
    private static void loginPhoneCode(LoginPopupView popupView, Activity activity, String phone, String verCode, LoginManager.LoginCallback callback) {
        LoadingPopupView loading = DialogManager.showLoading(activity);
        ServerApi.loginByPhone(phone, verCode, new OnNetworkCallback() {

            @Override
            public void onSuccess(RespInfo response) {
                DialogManager.hideLoading(loading);
                popupView.dismiss();
                ToastUtils.showShort("登录成功");
                PrefStore.setUserLoginPattern(4);
                LoginManager.saveLoginInfo(response);
                if (null != callback) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(Throwable t, RespInfo respInfo) {
                DialogManager.hideLoading(loading);
                popupView.clearCodeInput();
                if (null != respInfo && respInfo.getCode() == 504) {
                    popupView.dismiss();
                    showBannedDialog(activity);
                } else {
                    showErrorToast(respInfo, "登录失败");
                }
            }
        });
    }

    /**
     * Without WeChat installed only a toast appears and no loading popup is shown; otherwise the
     * loading popup stays until one of the listener callbacks hides it.
     */
    private static void loginWx(Activity activity, LoginManager.LoginCallback callback) {
        WeixinLoginManager weixinLoginManager = new WeixinLoginManager(activity);
        boolean isWxInstalled = weixinLoginManager.isWeixinInstalled();
        if (!isWxInstalled) {
            ToastUtils.showShort(R.string.wx_not_installed);
        } else {
            LoadingPopupView loading = DialogManager.showLoading(activity);
            weixinLoginManager.startWeixinLogin(new WeixinLoginManager.LoginListener() {
                @Override
                public void onLoginFailed(int code, String msg) {
                    DialogManager.hideLoading(loading);
                    if (code == 504) {
                        showBannedDialog(activity);
                    } else {
                        ToastUtils.showShort(msg);
                    }
                }

                @Override
                public void onLoginSuccess(UserInfo user) {
                    DialogManager.hideLoading(loading);
                    ToastUtils.showShort("登录成功");
                    if (null != callback) {
                        callback.onLoginSuccess();
                    }
                }
            });
        }
    }

    /**
     * The dismiss button has no listener; the appeal button opens WeChat customer service through
     * contactService.
     */
    public static void showBannedDialog(Activity activity) {
        DialogManager.showConfirm(
                activity,
                "",
                "该账号已被封禁，不可登录",
                "我知道了",
                null,
                "去申诉",
                () -> contactService(activity)
        );
    }

    /**
     * Returns early with a toast when WeChat is not installed. When the installed WeChat supports
     * a lower API level than customer-service chat needs, the method ends without sending anything
     * or showing a message.
     */
    public static void contactService(Activity activity) {
        String appId = ChannelInfo.getWxAppId(activity);
        String corpId = ChannelInfo.getWxCorpId(activity);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        boolean isAppInstalled = api.isWXAppInstalled();
        if (!isAppInstalled) {
            ToastUtils.showShort("请确定手机是否安装微信应用");
            return;
        }
        if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"; // 客服URL
            api.sendReq(req);
        }
    }

    public static void showWarningDialog(Activity activity, CharSequence text, OnCancelListener listener) {
        // In the other showConfirm calls, the argument after the first label is the
        // OnCancelListener, so here the listener belongs to the button labelled 登录 and the 取消
        // button has no action.
        DialogManager.showConfirm(activity, "温馨提示", text, "登录", listener, "取消", null);
    }

    /**
     * Prefers a non-empty server message and falls back to defaultMessage when respInfo is null or
     * its message is empty.
     */
    private static void showErrorToast(RespInfo respInfo, String defaultMessage) {
        String tips;
        if (null == respInfo || TextUtils.isEmpty(respInfo.getMsg())) {
            tips = defaultMessage;
        } else {
            tips = respInfo.getMsg();
        }
        ToastUtils.showShort(tips);
    }

}
