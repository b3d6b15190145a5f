package com.hy.multiapp.master.common.api.bean;

/**
 * The device's VIP state as user.nouser.recover_order sends it; null expiry when nothing was paid.
 */
public class RecoverOrderInfo {
    private String vip_expire_time;

    public String getVip_expire_time() {
        return vip_expire_time;
    }
}
