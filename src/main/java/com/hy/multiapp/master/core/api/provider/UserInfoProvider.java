/*
 * Gives the network library the current login token, read again from the stored UserInfo on each
 * call. It returns null when no user is stored.
 */
package com.hy.multiapp.master.core.api.provider;

import android.content.Context;

import com.hy.multiapp.libnetwork.delegate.UserInfoDelegate;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.PrefStore;

public class UserInfoProvider extends UserInfoDelegate {

    public UserInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getToken() {
        UserInfo userInfo = PrefStore.getUserInfo();
        return userInfo != null ? userInfo.getToken() : null;
    }
}
