// Stand-in for the carrier one-key login SDK (the carriers' number-auth service; no such SDK is
// served and the code does not name one): it lets LoginFlow run and always reports that one-key
// login is unavailable on this device, so the flow falls back to the phone-code popup.
package com.hy.multiapp.master.m_login;

import android.app.Activity;

/**
 * 运营商一键登录
 */
public class OneKeyLoginManager {

    public interface LoginCallback {
        /** The user chose another way on the carrier's page. */
        void onOtherWayRequested();

        /** The carrier's page was closed without a result. */
        void onFallbackRequested();

        void onFailed(String reason);

        /** token: the carrier's access token for the number on this device. */
        void onSuccess(String token);
    }

    public OneKeyLoginManager(Activity activity) {
    }

    public void startLogin(Activity activity, LoginCallback callback) {
        callback.onFailed("本机号码一键登录不可用，请使用其他方式登录");
    }
}
