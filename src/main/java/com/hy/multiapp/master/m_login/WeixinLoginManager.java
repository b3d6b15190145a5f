/*
 * Both login and bind share one auth request. The manager subscribes to the default EventBus just
 * before sending and leaves it when the auth reply arrives, or at once if nothing was sent. The
 * reply's code goes to the server through the call that matches the listener set. Failures from
 * WeChat, the network call or the server go through the two onFailed overloads to that same
 * listener. The listener fields are never cleared, so a login listener, once set, takes precedence
 * over a later bind.
 */
package com.hy.multiapp.master.m_login;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.ChannelInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.event.WxEntryEvent;
import com.hy.multiapp.master.core.api.ServerApi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信登录 / 绑定微信：向微信申请授权，WXEntryActivity 把授权结果以 WxEntryEvent 送回，
 * 授权码再交给服务端登录（ServerApi.loginByWechat）或绑定到当前账号（ServerApi.bindWechat）。
 */
public class WeixinLoginManager {
    /** Passed to the listeners when the request could not be sent to WeChat. */
    public static final int CODE_SEND_FAILED = -1;

    private final Activity activity;
    private final IWXAPI wxApi;
    private LoginListener loginListener;
    private BindListener bindListener;

    public WeixinLoginManager(Activity activity) {
        this.activity = activity;
        // One app id, taken from the channel config, is used both to create the API object and to
        // register with WeChat.
        String appId = ChannelInfo.getWxAppId(activity);
        wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
        wxApi.registerApp(appId);
    }

    public boolean isWeixinInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public void startWeixinLogin(LoginListener listener) {
        loginListener = listener;
        // A false return covers both a missing WeChat app and a request WeChat did not accept.
        // Both reach the listener as CODE_SEND_FAILED with the not-installed text.
        if (!sendAuthRequest()) {
            listener.onLoginFailed(CODE_SEND_FAILED, activity.getString(R.string.wx_not_installed));
        }
    }

    public void startBind(BindListener listener) {
        bindListener = listener;
        if (!sendAuthRequest()) {
            listener.onBindFailed(CODE_SEND_FAILED, activity.getString(R.string.wx_not_installed));
        }
    }

    private boolean sendAuthRequest() {
        if (!isWeixinInstalled()) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Registered before sendReq so the subscriber is in place when the reply is posted. It is
        // unregistered at once if the request was not sent.
        EventBus.getDefault().register(this);
        boolean sent = wxApi.sendReq(req);
        if (!sent) {
            EventBus.getDefault().unregister(this);
        }
        return sent;
    }

    /**
     * Only the answer to the auth request is taken; pay results pass by.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxEntryEvent(WxEntryEvent event) {
        BaseResp resp = event.getResp();
        // Only an auth reply ends the subscription; any other response leaves it in place.
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        EventBus.getDefault().unregister(this);
        // A user cancel and any other non-OK code get different messages, but both keep WeChat's
        // errCode.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            String msg = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信授权" : "微信授权失败";
            onFailed(resp.errCode, msg);
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        // Login is chosen whenever a login listener exists, even if a bind listener was set too.
        if (null != loginListener) {
            ServerApi.loginByWechat(code, new OnNetworkCallback() {
                @Override
                public void onSuccess(RespInfo respInfo) {
                    // The response is saved first because the listener is then handed the user
                    // read back from PrefStore.
                    LoginManager.saveLoginInfo(respInfo);
                    loginListener.onLoginSuccess(PrefStore.getUserInfo());
                }

                @Override
                public void onFailure(Throwable t, RespInfo respInfo) {
                    onFailed(respInfo, "微信登录失败");
                }
            });
        } else if (null != bindListener) {
            ServerApi.bindWechat(code, new OnNetworkCallback() {
                @Override
                public void onSuccess(RespInfo respInfo) {
                    // As with a phone bind, only the binding is copied into the stored user.
                    UserInfo newUserInfo = respInfo.getDataObject(UserInfo.class);
                    UserInfo userInfo = PrefStore.getUserInfo();
                    // If either the stored or the returned user is missing, nothing is saved and
                    // the listener gets the stored user, which may be null.
                    if (null != userInfo && null != newUserInfo) {
                        userInfo.setIs_bind_wx(newUserInfo.isIs_bind_wx());
                        PrefStore.saveUserInfo(userInfo);
                    }
                    bindListener.onBindSuccess(userInfo);
                }

                @Override
                public void onFailure(Throwable t, RespInfo respInfo) {
                    onFailed(respInfo, "微信绑定失败");
                }
            });
        }
    }

    private void onFailed(RespInfo respInfo, String defaultMessage) {
        // A null response gives CODE_SEND_FAILED and the default message. Otherwise the server's
        // code is kept, and its message too unless that is empty.
        int code = null == respInfo ? CODE_SEND_FAILED : respInfo.getCode();
        String msg = null == respInfo || TextUtils.isEmpty(respInfo.getMsg()) ? defaultMessage : respInfo.getMsg();
        onFailed(code, msg);
    }

    private void onFailed(int code, String msg) {
        // Failures go to the same listener that a success would reach, with login first.
        if (null != loginListener) {
            loginListener.onLoginFailed(code, msg);
        } else if (null != bindListener) {
            bindListener.onBindFailed(code, msg);
        }
    }

    public interface LoginListener {
        void onLoginFailed(int code, String msg);

        void onLoginSuccess(UserInfo userInfo);
    }

    public interface BindListener {
        void onBindSuccess(UserInfo userInfo);

        void onBindFailed(int code, String msg);
    }
}
