package com.hy.multiapp.master.m_pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.hy.multiapp.billing.StandInPayTask;
import com.hy.multiapp.master.common.api.bean.PayOrderInfo;
import com.hy.multiapp.master.m_pay.HyH5PayActivity;
import com.hy.multiapp.master.m_pay.PayResultListener;
import com.lody.virtual.helper.utils.VLog;

import java.net.URLEncoder;
import java.util.Map;

import rxhttp.wrapper.utils.GsonUtil;

public class AlipayPayHandler {
    private Activity activity;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    private PayResultListener callback;


    /**
     * Bound to the main looper so that onPayResult runs on the UI thread even though the pay
     * result is posted from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned in startPay's worker thread.
                    AlipayPayResult payResult = new AlipayPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    VLog.e("AlipayProcessor", "resultStatus=" + resultStatus + ", resultInfo=" + resultInfo + ", memo=" + memo);
                    // When resultInfo is JSON carrying alipay_trade_app_pay_response, that
                    // response's msg replaces the memo. Any parse failure, or a missing response
                    // object, is swallowed and leaves the memo taken from the result map.
                    try {
                        JSONObject jo = (JSONObject) JSON.parse(resultInfo);
                        AlipayTradeAppPayResponse resp = jo.getObject("alipay_trade_app_pay_response", AlipayTradeAppPayResponse.class);
                        String  sig = jo.getString("sign");
                        String  sig_type = jo.getString("sign_type");
                        memo = resp.getMsg();
                    } catch (Throwable e) {
                    }


                    if(AlipayPayHandler.this.callback!=null){
                        // The status string is parsed as an integer, so "9000" becomes 9000. The
                        // trade number and channel arguments are passed empty on this route.
                        AlipayPayHandler.this.callback.onPayResult(Integer.valueOf(resultStatus),memo,"","");
                    }


                    break;
                }
                case SDK_CHECK_FLAG: {
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")) {
                        TextUtils.equals(authResult.getResultCode(), "200");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public AlipayPayHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Expects getParam to hold the order string Base64-encoded. An empty param reports code 1 and
     * does not start the cashier. A null order does nothing and reports nothing.
     */
    private void startPay(PayOrderInfo orderData,final Activity a) {
        if (orderData != null) {

            String param = orderData.getParam();
            if (TextUtils.isEmpty(param)) {
                if(this.callback!=null){
                    this.callback.onPayResult(1,"订单类型错误","","");
                }
                return;
            }
            final String orderString = new String(Base64.decode(param, Base64.DEFAULT));

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the user leaves the Alipay flow, which is why it runs on
                    // a separate thread. Here the cashier is a stand-in that answers unpaid.
                    PayTask alipay = new StandInPayTask(a);
                    Map<String, String> result = alipay.payV2(orderString, true);

                    // Tags the result map with SDK_PAY_FLAG so handleMessage takes the pay-result
                    // branch.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    public void release() {

    }

    /**
     * Asks the PackageManager for the Alipay package, and a NameNotFoundException means it is not
     * installed. This uses the activity given to the constructor, not the one passed to pay.
     */
    public boolean isAlipayInstalled() {
        boolean hasInstalled = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE_NAME, 0);
            hasInstalled = (packageInfo == null) ? false : true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
            e.printStackTrace();
        }
        return hasInstalled;
    }



    /**
     * The listener is stored before the empty check, so an empty order still replaces it but
     * reports nothing. The type match ignores case, so "H5" and "h5" take the same route.
     */
    public void pay(final String orderData, final Activity activity,PayResultListener callback) {

        this.callback=callback;
        if (TextUtils.isEmpty(orderData)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayOrderInfo orderInfo = GsonUtil.fromJson(orderData, PayOrderInfo.class);
                if(orderInfo!=null){
                    String type = orderInfo.getType();
                    if(type!=null){
                        String t = type.toLowerCase();

                        if(TextUtils.equals(t,"h5")){
                            HyH5PayActivity.start(activity,orderInfo.getUrl(),orderInfo.getScheme());
                            return;
                        }

                        if(TextUtils.equals(t,"minipg")){
                            try {
                                String api = orderInfo.getUrl();
                                String path = orderInfo.getPath();
                                // Opens the Alipay mini program appId at page path. pre_order and
                                // api are joined and URL-encoded as one query value, so
                                // pre_order=7&api=x becomes pre_order%3D7%26api%3Dx. path itself
                                // is not encoded.
                                String url = "alipays://platformapi/startapp?appId=" + orderInfo.getAppId() + "&page=" + path + "&query=" + URLEncoder.encode("pre_order=" + orderInfo.getPre_order() + "&api=" + api, "UTF-8");
                                Uri uri = Uri.parse(url);
                                Intent  intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);

                            } catch (Exception e) {
                                // On this route the listener hears only about a failed launch. A
                                // successful launch sends no result through this handler.
                                if(AlipayPayHandler.this.callback!=null){
                                    AlipayPayHandler.this.callback.onPayResult(4000,"订单支付失败","","");
                                }
                            }
                            return;
                        }

                        if(TextUtils.equals(t,"ser")){
                            try {
                                //阿里 h5 支付
                                String url = "alipays://platformapi/startapp?appId=20000067&url="+URLEncoder.encode((orderInfo.getUrl()+"&redirect_uri="+orderInfo.getRedirect_uri()),"UTF-8");
                                Uri uri = Uri.parse(url);
                                // The link is parsed as an intent URI and marked BROWSABLE. If no
                                // activity can handle it, the exception is caught and reported as
                                // a failed payment.
                                Intent  intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                activity.startActivity(intent);
                                HyH5PayActivity.setTradeNo("abc");

                            }catch (Exception e){
                                if(AlipayPayHandler.this.callback!=null){
                                    AlipayPayHandler.this.callback.onPayResult(4000,"订单支付失败","","");
                                }
                            }
                            return;
                        }

                    }
                }

                // Reached for a null order, a null type or any unmatched type. startPay ignores a
                // null order.
                startPay(orderInfo,activity);
            }
        });

    }


}
