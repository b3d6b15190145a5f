/*
 * Sends WeChat payment requests through the WeChat open SDK and relays the reply to a
 * PayResultListener. The constructor registers the app id and subscribes the instance to the
 * default EventBus, so it stays subscribed until unregister is called. pay parses a JSON order on
 * the UI thread and routes it: "h5" opens HyH5PayActivity, "minipg" launches a mini program, and
 * any other case builds a PayReq. When sendReq accepts a request, payPending is set and the trade
 * number is kept. The next WxEntryEvent, delivered on the main thread, clears the flag and reports
 * the response.
 */
package com.hy.multiapp.master.m_pay.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.multiapp.master.config.ChannelInfo;
import com.hy.multiapp.master.config.event.WxEntryEvent;
import com.hy.multiapp.master.common.api.bean.PayOrderInfo;
import com.hy.multiapp.master.m_pay.HyH5PayActivity;
import com.hy.multiapp.master.m_pay.PayResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.wrapper.utils.GsonUtil;

import timber.log.Timber;

public class WechatPayHandler {
    private Activity activity;
    private String appId;
    private IWXAPI wxApi;
    private PayResultListener callback;
    /**
     * Set only when sendReq accepts a pay request. Mini-program launches never set it, and events
     * that arrive while it is false are ignored.
     */
    private boolean payPending = false;
    /**
     * Trade number of the last accepted pay request, passed back to the listener with the result.
     */
    private String outTradeNo;


    public WechatPayHandler(Activity activity) {
        this.activity = activity;
        appId = ChannelInfo.getWxAppId(activity);
        wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
        wxApi.registerApp(appId);
        EventBus.getDefault().register(this);
    }

    private void sendPayRequest(PayOrderInfo wxOrder) {
        if (wxOrder == null) return;
        PayReq payRequest = new PayReq();
        // signType is fixed to HMAC-SHA256, so the sign supplied by the order must have been made
        // with that algorithm.
        payRequest.signType = "HMAC-SHA256";
        payRequest.appId = wxOrder.getAppid();
        payRequest.partnerId = wxOrder.getPartnerid();
        payRequest.prepayId = wxOrder.getPrepayid();
        payRequest.nonceStr = wxOrder.getNoncestr();
        payRequest.timeStamp = wxOrder.getTimestamp();
        payRequest.packageValue = wxOrder.getPkg();
        payRequest.sign = wxOrder.getSign();
        payRequest.extData = "app data";

        boolean sendReq = wxApi.sendReq(payRequest);
        // When sendReq returns false, nothing is reported to the listener and no event is awaited.
        if (sendReq) {
            payPending = true;
            outTradeNo = wxOrder.getOut_trade_no();
        }
        Timber.e("wx_api.sendReq(req) = " + String.valueOf(sendReq));
    }


    /**
     * Opens the mini program whose original id is userName. In pay, type is 2 for a sandbox order
     * and 0 otherwise.
     */
    private void launchMiniProgram(String userName, String path, int type) {


        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type; // 正式版:0，测试版:1，体验版:2
        wxApi.sendReq(req);
    }


    public boolean isWeChatInstalled() {
        return wxApi == null ? false : wxApi.isWXAppInstalled();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(WxEntryEvent wxEntryActivityEvent) {
        // Clearing the flag before reporting means each accepted request is reported at most once.
        if (!payPending) {
            return;
        }
        payPending = false;

        if (callback != null) {
            BaseResp resp = wxEntryActivityEvent.getResp();
            callback.onPayResult(resp.errCode, resp.errStr, outTradeNo, "wechat");
        }
    }

    /**
     * The type match here is case-sensitive, unlike the Alipay handler's lowercased match, so "H5"
     * falls through to sendPayRequest.
     */
    public void pay(final Activity activity, final String orderData, PayResultListener callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(orderData)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayOrderInfo wxOrder = GsonUtil.fromJson(orderData, PayOrderInfo.class);

                    if (wxOrder != null) {
                        String type = wxOrder.getType();
                        if (type != null) {
                            if (TextUtils.equals(type, "h5")) {
                                HyH5PayActivity.start(activity, wxOrder.getUrl(), wxOrder.getScheme());
                                return;
                            }


                            if (TextUtils.equals(type, "minipg")) {
                                try {
                                    String api = wxOrder.getUrl();
                                    String pre_order = wxOrder.getPre_order();
                                    String originalId = wxOrder.getOriginalid();
                                    String path = wxOrder.getPath() + "?pre_order=" + pre_order + "&api=" + URLEncoder.encode(api, "UTF-8");
                                    int isTest = wxOrder.isSandbox() ? 2 : 0;
                                    launchMiniProgram(originalId, path, isTest);
                                } catch ( UnsupportedEncodingException e ) { }
                                return;
                            }
                        }
                    }

                    // Reached for a null order, a null type or any unmatched type, and
                    // sendPayRequest ignores a null order. Exceptions from parsing or sending are
                    // printed and never reach the listener.
                    sendPayRequest(wxOrder);
                } catch ( Throwable e ) {
                    e.printStackTrace();
                }
            }
        });
    }


}
