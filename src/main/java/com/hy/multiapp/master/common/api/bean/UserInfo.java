/*
 * The signed-in user, with setters that let local code update the profile fields. VIP status is
 * computed on each call, not stored.
 */
package com.hy.multiapp.master.common.api.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.hy.multiapp.libnetwork.LibNetwork;

/**
 * The signed-in user as the server sends it (user.login). Times are "yyyy-MM-dd HH:mm:ss".
 */
public class UserInfo {
    /**
     * The token has no setter, so it only changes when the object is rebuilt from a login answer.
     */
    private String token;
    private String account;
    private String nickname;
    private String mobile;
    private boolean is_bind_wx;
    private String device_id;
    private int login_count;
    private String register_time;
    private String vip_expire_time;

    /**
     * VIP while the expire time lies ahead of the server clock.
     */
    public boolean isVipUser() {
        // For example, an expiry one hour past the server time gives true, and one a minute before
        // it gives false. A null or empty value returns false without parsing. A string TimeUtils
        // cannot parse yields -1, which also reads as not VIP. The comparison uses LibNetwork's
        // server time, not the device clock.
        return !TextUtils.isEmpty(vip_expire_time)
                && TimeUtils.string2Millis(vip_expire_time) > LibNetwork.getServerTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isIs_bind_wx() {
        return is_bind_wx;
    }

    public void setIs_bind_wx(boolean is_bind_wx) {
        this.is_bind_wx = is_bind_wx;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getLogin_count() {
        return login_count;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getVip_expire_time() {
        return vip_expire_time;
    }

    public void setVip_expire_time(String vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }
}
