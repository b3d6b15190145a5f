/*
 * Tracks payment order numbers whose outcome is not yet confirmed, keeping the list in PrefStore
 * so it survives restarts. getInstance lazily creates one shared instance that loads the saved
 * list, and every add, remove or clear writes the whole list back. queryOrderWithCallback adds the
 * order and asks ServerApi.queryOrder for its state. On success it drops the order from the list
 * whatever the state, and for a paid order it also records the revenue and the VIP expiry. On a
 * network failure or an invalid token the order stays listed, so a later queryPendingOrders call
 * asks again.
 */
package com.hy.multiapp.master.m_pay;

import android.app.Activity;

import com.hy.lib_statistics.EventLog;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.master.common.api.bean.QueryOrderInfo;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.core.api.ServerApi;
import com.hy.multiapp.master.m_login.LoginManager;
import com.lody.virtual.helper.utils.VLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询订单管理
 */
public class PendingOrderManager {
    private final static String TAG = "PendingOrderManager";
    private static PendingOrderManager instance = null;
    /**
     * This lock guards only the creation of the shared instance; the list itself is not
     * synchronized.
     */
    private static Object LOCK = new Object();

    private List<String> pendingOrders = new ArrayList<String>();

    public PendingOrderManager() {
        // A null from PrefStore becomes an empty list, so after construction the other methods
        // find a list.
        pendingOrders = PrefStore.getOrderQueryList();
        if(pendingOrders == null) {
            pendingOrders = new ArrayList<String>();
        }
    }

    public static PendingOrderManager getInstance() {
        synchronized (LOCK) {
            if(instance == null) {
                instance = new PendingOrderManager();
            }
            return instance;
        }
    }

    /**
     * 保存未完成的订单号
     */
    private void savePendingOrders() {
        PrefStore.saveOrderQueryList(pendingOrders);
    }

    public void addPendingOrder(String orderNo) {
        if(pendingOrders == null) {
            pendingOrders = new ArrayList<String>();
        }
        if(!pendingOrders.contains(orderNo)) {
            pendingOrders.add(orderNo);
        }
        // The list is saved on each call, even when orderNo was already present.
        savePendingOrders();
    }

    public void clearPendingOrders() {
        if(pendingOrders == null) {
            pendingOrders = new ArrayList<String>();
        }
        pendingOrders.clear();
        savePendingOrders();
    }

    public void removePendingOrder(String orderNo) {
        if(pendingOrders == null) {
            pendingOrders = new ArrayList<String>();
        }
        if(pendingOrders.contains(orderNo)) {
            pendingOrders.remove(orderNo);
        }
        // The list is saved even when orderNo was not listed.
        savePendingOrders();
    }

    /**
     * 订单查询成功
     * @param isSdkReturn 来自SDK
     */
    public void onQueryOrderSuccess(boolean isSdkReturn, String orderNo, QueryOrderInfo info) {
        // state 3: 已支付
        boolean isPaySuccess = (info.getState() == 3);
        VLog.e(TAG, "onQueryOrder()==>isSdkReturn=" + isSdkReturn + ", out_trade_no=" + orderNo
                + ", isPaySuccess=" + isPaySuccess);

        // The order is removed before its state is checked, so an unpaid order is not queried
        // again either.
        removePendingOrder(orderNo);

        // For state 3, a pb_app_pay event is logged with the goods' real price times 100,
        // truncated to a long (12.5 gives 1250), and manualPost is called right after.
        if(isPaySuccess) {    // 支付成功
            // 打点
            EventLog.addPostbackLogEvent("pb_app_pay", (long) (info.getGoods().calcRealMoney()*100));
            EventLog.manualPost();

            // - 保存vip过期时间
            UserInfo user;
            // When ads can be shown, a user is fetched or created using the server time. Otherwise
            // only the stored user is used, and if none is stored the expiry is not saved.
            if(SdkConfig.canShowAd()) {
                user = LoginManager.getOrCreateUser(LibNetwork.getServerTimeMillis());
            } else {
                user = PrefStore.getUserInfo();
            }
            if(user != null) {
                user.setVip_expire_time(info.getVip_expire_time());
                PrefStore.saveUserInfo(user);
            }
        }
    }

    /**
     * 查询订单网络请求失败
     * @param isSdkReturn 来自SDK
     */
    public void onQueryOrderError(boolean isSdkReturn, String orderNo) {
        // This only logs, so the order stays in the pending list for a later query.
        VLog.e(TAG, "onQueryOrderError()==>isSdkReturn=" + isSdkReturn + ", out_trade_no=" + orderNo);
    }

    /**
     * 查询动作
     */
    public void queryPendingOrders(Activity activity) {
        VLog.e(TAG, "query()==>");
        // Each number here is already listed, so queryOrderWithCallback does not add to the list
        // during this loop.
        for(String outTradeNo : pendingOrders) {
            queryOrder(activity, false, outTradeNo);
        }
    }

    /**
     * 查询动作
     *
     * @param isSdkReturn 来自SDK
     */
    public void queryOrder(Activity activity, boolean isSdkReturn, String outTradeNo) {
        // Behaves the same as queryOrderWithCallback with no external callback.
        queryOrderWithCallback(activity, isSdkReturn, outTradeNo, null);
    }

    /**
     * 查询动作
     *
     * @param isSdkReturn 来自SDK
     */
    public void queryOrderWithCallback(Activity activity, final boolean isSdkReturn, final String outTradeNo, final OnNetworkCallbackWithTokenInvalidate externalCallback) {
        // Listing the order before the request means a failed query leaves it for
        // queryPendingOrders.
        if(!pendingOrders.contains(outTradeNo)) {
            addPendingOrder(outTradeNo);
        }
        VLog.e(TAG, "queryOrder()==>start query... isSdkReturn=" + isSdkReturn+ ", out_trade_no=" + outTradeNo);
        ServerApi.queryOrder(outTradeNo, new OnNetworkCallbackWithTokenInvalidate() {
            @Override
            public void onTokenInvalidate(RespInfo respInfo) {
                VLog.e(TAG, "onTokenInvalidate()==>isSdkReturn=" + isSdkReturn + ", out_trade_no=" + outTradeNo);
                // The dialog is shown only while the activity is alive, and activity may be null,
                // as this check allows.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    LoginManager.showKickedDialog(activity, respInfo);
                }
                if(externalCallback != null) {
                    // An invalid token reaches the external callback as onFailure with a null
                    // throwable, so such callbacks must handle a null throwable.
                    externalCallback.onFailure(null, respInfo);
                }
            }

            @Override
            public void onSuccess(RespInfo respInfo) {
                QueryOrderInfo order = respInfo.getDataObject(QueryOrderInfo.class);
                // The internal bookkeeping runs first, so the external callback sees the list and
                // user info already updated.
                onQueryOrderSuccess(isSdkReturn, outTradeNo, order);
                if(externalCallback != null) {
                    externalCallback.onSuccess(respInfo);
                }
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                onQueryOrderError(isSdkReturn, outTradeNo);
                if(externalCallback != null) {
                    externalCallback.onFailure(throwable, respInfo);
                }
            }
        });
    }
}
