/*
 * Routes SdkConfig's VIP check back to SwitchIconActivity: having no user or not being VIP sends
 * the user to purchase, and being VIP starts the icon download.
 */
package com.hy.multiapp.master.m_switchicon;

import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.SdkConfig;

class VipPurchaseCallback implements SdkConfig.VipStateCallback {
    final SwitchIconActivity activity;

    VipPurchaseCallback(SwitchIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoUser() {
        activity.showVipDialog();
    }

    @Override
    public void onNonVip(UserInfo user, boolean callServer) {
        activity.showVipDialog();
    }

    @Override
    public void onVip(UserInfo user, boolean callServer, long currentTime, boolean isFreeUser) {
        activity.startDownload();
    }
}
