package com.hy.multiapp.master.m_pay;

/**
 * 付款结果回调
 */
public interface PayResultListener {

    // 支付后的回调
    // outTradeNo:      订单号
    void onPayResult(int resultCode, String message, String outTradeNo, String payType);
}
