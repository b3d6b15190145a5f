/*
 * Plain data holder for the alipay_trade_app_pay_response object in the synchronous pay result.
 * AlipayPayHandler fills it through fastjson's getObject, which uses these setters. In the handler
 * only msg is read. The other fields carry the result code, merchant order number, amount, app and
 * seller ids, timestamp, charset and signing details.
 */
package com.hy.multiapp.master.m_pay.alipay;

public class AlipayTradeAppPayResponse {

    private String code;
    private String outTradeNo;
    private String totalAmount;
    private String appId;
    /**
     * The only field AlipayPayHandler uses: its value replaces the memo that goes to the listener.
     */
    private String msg;
    private String timestamp;

    private String sellerId;
    private String charset;
    private String signType;
    private String sign;



    public String getCode() {
        return code;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getAppId() {
        return appId;
    }

    public String getMsg() {
        return msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getCharset() {
        return charset;
    }

    public String getSignType() {
        return signType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

}
