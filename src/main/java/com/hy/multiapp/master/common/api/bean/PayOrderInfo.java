package com.hy.multiapp.master.common.api.bean;

/**
 * An order as user.pay / user.nouser.pay send it. type picks how it is paid: "h5" (a pay page),
 * "minipg" (a mini program), "ser" (Alipay's H5 service) or, for anything else, the SDK: param
 * (Base64 order string) for Alipay, the prepay fields for WeChat.
 */
public class PayOrderInfo {
    private String out_trade_no;
    private String type;
    private String param;
    private String url;
    private String scheme;
    private String path;
    private String appId;
    private String pre_order;
    private String redirect_uri;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String pkg;
    private String sign;
    private String originalid;
    private boolean sandbox;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getType() {
        return type;
    }

    public String getParam() {
        return param;
    }

    public String getUrl() {
        return url;
    }

    public String getScheme() {
        return scheme;
    }

    public String getPath() {
        return path;
    }

    public String getAppId() {
        return appId;
    }

    public String getPre_order() {
        return pre_order;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSign() {
        return sign;
    }

    public String getOriginalid() {
        return originalid;
    }

    public boolean isSandbox() {
        return sandbox;
    }
}
