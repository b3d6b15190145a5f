/*
 * Drives one purchase from choice to confirmation. initView builds the goods and channel lists and
 * both pay handlers; initData then loads the config from the cache or the server, and choosing
 * goods rebuilds the channel list. Paying creates an order, records its number in payingOrderNo
 * and with PendingOrderManager, and hands the order JSON to the Alipay or WeChat handler. Results
 * come back through onPayResult, through onActivityResult from the H5 page, or through onResume
 * after leaving the app. All of them lead into confirmOrder, whose popup check keeps two queries
 * from running at once.
 */
package com.hy.multiapp.master.m_pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.api.bean.GoodsItem;
import com.hy.multiapp.master.common.api.bean.GoodsPayConfig;
import com.hy.multiapp.master.common.api.bean.PayOrderInfo;
import com.hy.multiapp.master.common.api.bean.QueryOrderInfo;
import com.hy.multiapp.master.common.widget.AutoPayTipsPopup;
import com.hy.multiapp.master.common.widget.DefaultView;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.hy.multiapp.master.common.widget.VipLimitTimeDiscountPopup;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.core.api.ServerApi;
import com.hy.multiapp.master.m_login.LoginManager;
import com.hy.multiapp.master.m_pay.alipay.AlipayPayHandler;
import com.hy.multiapp.master.m_pay.wechat.WechatPayHandler;
import com.hy.multiapp.master.util.MoneyFormatter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import rxhttp.wrapper.utils.GsonUtil;

/**
 * 开通会员：lists the goods and the pay channels of cfg.goods_pay_config (kept in the timed cache
 * VipLimitTimeDiscountPopup reads), creates the order, hands it to the channel's handler and
 * confirms it with the server; a paid order (state 3) opens PayResultActivity.
 */
public class VipBuyActivity extends BaseActivity implements PayResultListener {
    /**
     * Key for the shared timed cache; every reader must use this same key, or the cached config is
     * not found.
     */
    public static final String CACHE_GOODS_PAY_CONFIG = "VipBuy_Cache_GoodsPayConfig";
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the lifetime handed to putTimedCache along with the config.
     */
    private static final long CACHE_PERIOD = 30 * 60 * 1000;
    /**
     * Matched in onActivityResult to tell the H5 pay page's result apart from other results.
     */
    private static final int REQUEST_H5_PAY = 1012;

    private ToolBarView toolbar;
    private DefaultView defaultView;
    private BaseQuickAdapter<GoodsItem, BaseViewHolder> goodsAdapter;
    private BaseQuickAdapter<String, BaseViewHolder> channelAdapter;

    /**
     * Set by showGoodsPayConfig. selectGoods reads its channel list, so this must be set before
     * any goods is selected.
     */
    private GoodsPayConfig payConfig;
    private GoodsItem selectedGoods;
    /**
     * Holds one of the two Constants.PayChannel ids, or null when the config offers neither.
     */
    private String selectedChannel;
    private AlipayPayHandler alipayPayHandler;
    private WechatPayHandler wechatPayHandler;
    /** The order handed to a pay channel and not yet confirmed by the server. */
    private String payingOrderNo;
    private BasePopupView queryOrderPopup;
    /**
     * Turns the discount popup in onBackPressed into a one-time offer for each activity instance.
     */
    private boolean discountOffered;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, VipBuyActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_buy;
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void initView() {
        super.initView();
        toolbar = findViewById(R.id.toolbar);
        defaultView = findViewById(R.id.default_view);
        RecyclerView rvGoods = findViewById(R.id.rv_goods);
        RecyclerView rvPayChannel = findViewById(R.id.rv_pay_channel);
        TextView tvBuy = findViewById(R.id.tv_buy);

        toolbar.setTitle("开通会员");
        toolbar.setOnBackClickListener(this::onBackPressed);

        goodsAdapter = new BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_vip_goods) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, GoodsItem item) {
                holder.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_real_cost, MoneyFormatter.format(item.calcRealMoney()))
                        .setText(R.id.tv_original_cost, MoneyFormatter.format(item.getShow_money()))
                        .setText(R.id.tv_desc, item.getDesc());
                // Compared by reference, so the mark goes on the cell holding the very object that
                // selectGoods stored.
                holder.itemView.setSelected(item == selectedGoods);
            }
        };
        // Every tap rebuilds the channel list, and tapping an auto-pay goods also shows its tips
        // popup each time.
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            GoodsItem goods = goodsAdapter.getItem(position);
            selectGoods(goods);
            if (goods.isAuto_pay()) {
                new XPopup.Builder(this).asCustom(new AutoPayTipsPopup(this)).show();
            }
        });
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        rvGoods.setAdapter(goodsAdapter);

        channelAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pay_channel) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String channel) {
                // Any id that is not the Alipay id is labelled as WeChat; selectGoods only ever
                // puts these two ids in the list.
                boolean alipay = Constants.PayChannel.ALIPAY.equals(channel);
                holder.setText(R.id.tv_label, alipay ? Constants.PayChannel.ALIPAY_LABEL : Constants.PayChannel.WECHAT_LABEL)
                        .setText(R.id.tv_desc, alipay ? Constants.PayChannel.ALIPAY_DESC : Constants.PayChannel.WECHAT_DESC)
                        .setImageResource(R.id.iv_check, channel.equals(selectedChannel) ? R.mipmap.icon_xuanze4 : R.mipmap.icon_xuanze3);
            }
        };
        // The whole list is redrawn so the old check mark clears and the new one appears.
        channelAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedChannel = channelAdapter.getItem(position);
            channelAdapter.notifyDataSetChanged();
        });
        rvPayChannel.setLayoutManager(new LinearLayoutManager(this));
        rvPayChannel.setAdapter(channelAdapter);

        // The selections are read when the button is clicked, not when the listener is set.
        tvBuy.setOnClickListener(v -> pay(selectedGoods, selectedChannel));
        // Reload takes the same cache-then-server path as the first load.
        defaultView.setOnReloadClickListener(this::loadGoodsPayConfig);

        alipayPayHandler = new AlipayPayHandler(this);
        wechatPayHandler = new WechatPayHandler(this);
    }

    @Override
    protected void initData() {
        super.initData();
        loadGoodsPayConfig();
    }

    private void loadGoodsPayConfig() {
        // A cached config skips the loading view and the network call.
        GoodsPayConfig cached = SdkConfig.getTimedCache(CACHE_GOODS_PAY_CONFIG);
        if (cached != null) {
            showGoodsPayConfig(cached);
            return;
        }
        defaultView.show();
        defaultView.setMode(DefaultView.ViewMode.LOADING);
        ServerApi.getGoodsPayConfig(new OnNetworkCallback() {
            @Override
            public void onSuccess(RespInfo respInfo) {
                GoodsPayConfig config = respInfo.getDataObject(GoodsPayConfig.class);
                // An empty goods list counts as no data and is never cached, because
                // showGoodsPayConfig selects the first goods and needs at least one.
                if (config == null || config.getGoods() == null || config.getGoods().isEmpty()) {
                    defaultView.setMode(DefaultView.ViewMode.NO_DATA);
                    return;
                }
                // Only a config that passed the check above is cached from here.
                SdkConfig.putTimedCache(CACHE_GOODS_PAY_CONFIG, config, CACHE_PERIOD);
                showGoodsPayConfig(config);
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                defaultView.setMode(DefaultView.ViewMode.NO_NETWORK);
            }
        });
    }

    private void showGoodsPayConfig(GoodsPayConfig config) {
        payConfig = config;
        defaultView.hide();
        defaultView.setMode(DefaultView.ViewMode.NONE);
        goodsAdapter.setList(config.getGoods());
        // Preselecting the first goods also fills the channel list through selectGoods.
        selectGoods(config.getGoods().get(0));
    }

    /**
     * The channels the config names; WeChat is not offered for auto-pay goods.
     */
    private void selectGoods(GoodsItem goods) {
        // Example: with a config naming both channels, an auto-pay goods is offered only Alipay,
        // and a WeChat choice made earlier falls back to Alipay below.
        selectedGoods = goods;
        goodsAdapter.notifyDataSetChanged();
        List<String> channels = new ArrayList<>();
        if (payConfig.getPay_channel() != null) {
            for (String channel : payConfig.getPay_channel()) {
                // Names match regardless of letter case, but the constant is what gets stored, so
                // the equals checks in pay and in the channel cells still succeed. Names of any
                // other channel are dropped.
                if (channel.equalsIgnoreCase(Constants.PayChannel.ALIPAY)) {
                    channels.add(Constants.PayChannel.ALIPAY);
                } else if (channel.equalsIgnoreCase(Constants.PayChannel.WECHAT) && !goods.isAuto_pay()) {
                    channels.add(Constants.PayChannel.WECHAT);
                }
            }
        }
        // A channel chosen earlier survives a change of goods if it is still offered. Otherwise
        // the first channel is picked, or null when none is left, and pay then refuses.
        if (!channels.contains(selectedChannel)) {
            selectedChannel = channels.isEmpty() ? null : channels.get(0);
        }
        channelAdapter.setList(channels);
    }

    private void pay(GoodsItem goods, String channel) {
        // Covers the case where the config offered no channel, so selectedChannel is null.
        if (goods == null || TextUtils.isEmpty(channel)) {
            ToastUtils.showShort("请选择支付方式");
            return;
        }
        // Checked before the order is created, so no server order is made for WeChat when its app
        // is missing.
        if (Constants.PayChannel.WECHAT.equals(channel) && !wechatPayHandler.isWeChatInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        // The loading view stays up until one of the three callbacks below hides it.
        showLoading();
        ServerApi.createPayOrder(goods.getId(), channel, new OnNetworkCallbackWithTokenInvalidate() {
            @Override
            public void onTokenInvalidate(RespInfo respInfo) {
                hideLoading();
                LoginManager.showKickedDialog(getActivity(), respInfo);
            }

            @Override
            public void onSuccess(RespInfo respInfo) {
                hideLoading();
                PayOrderInfo order = respInfo.getDataObject(PayOrderInfo.class);
                if (order == null || TextUtils.isEmpty(order.getOut_trade_no())) {
                    ToastUtils.showShort("下单失败，请稍后重试");
                    return;
                }
                // Recorded before the handler runs so that each result path can fall back on it
                // when the channel reports no order number.
                payingOrderNo = order.getOut_trade_no();
                PendingOrderManager.getInstance().addPendingOrder(payingOrderNo);
                String orderJson = GsonUtil.toJson(order);
                // Note that the two handlers take their arguments in different orders.
                if (Constants.PayChannel.ALIPAY.equals(channel)) {
                    alipayPayHandler.pay(orderJson, getActivity(), VipBuyActivity.this);
                } else {
                    wechatPayHandler.pay(getActivity(), orderJson, VipBuyActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                hideLoading();
                // respInfo may be null when no server response arrived; the exception's message is
                // shown instead.
                ToastUtils.showShort(respInfo != null ? respInfo.getMsg() : throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Alipay answers its resultStatus (6001 cancelled) with no order number, WeChat its errCode
     * (-2 cancelled). A cancelled order stays pending; any other answer is confirmed with the server.
     */
    @Override
    public void onPayResult(int resultCode, String message, String outTradeNo, String payType) {
        // Example: an Alipay answer with an empty outTradeNo is confirmed under payingOrderNo.
        String orderNo = TextUtils.isEmpty(outTradeNo) ? payingOrderNo : outTradeNo;
        // Any payType other than WeChat is read with Alipay's cancel code.
        boolean cancelled = Constants.PayChannel.WECHAT.equals(payType)
                ? resultCode == BaseResp.ErrCode.ERR_USER_CANCEL : resultCode == 6001;
        if (cancelled) {
            ToastUtils.showShort("支付已取消");
            // payingOrderNo is left set, so a later onResume still queries this order.
            return;
        }
        confirmOrder(orderNo, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is confirmed here; any other result leaves the order to onResume.
        if (requestCode == REQUEST_H5_PAY && resultCode == RESULT_OK) {
            // The pay page names the order in its return link; "abc" stands for one it did not name.
            String tradeNo = HyH5PayActivity.getTradeNo();
            confirmOrder(TextUtils.isEmpty(tradeNo) || "abc".equals(tradeNo) ? payingOrderNo : tradeNo, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mini-program and Alipay-link payments leave the app and report nothing: coming back
        // confirms the order in flight.
        if (!isFirstResume() && payingOrderNo != null) {
            confirmOrder(payingOrderNo, false);
        }
    }

    private void confirmOrder(String orderNo, boolean isSdkReturn) {
        // Skips the call when no order is known or a query popup is already up, so an SDK answer
        // and the onResume that follows start only one query.
        if (orderNo == null || queryOrderPopup != null && queryOrderPopup.isShow()) {
            return;
        }
        // Touches outside the popup do not close it, so the user waits for the query to answer.
        queryOrderPopup = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(new QueryOrderLoadingPopupView(this))
                .show();
        PendingOrderManager.getInstance().queryOrderWithCallback(this, isSdkReturn, orderNo, new OnNetworkCallbackWithTokenInvalidate() {
            @Override
            public void onTokenInvalidate(RespInfo respInfo) {
                queryOrderPopup.dismiss();
            }

            @Override
            public void onSuccess(RespInfo respInfo) {
                queryOrderPopup.dismiss();
                // Cleared on any answer, paid or not, so later resumes stop querying this order.
                payingOrderNo = null;
                QueryOrderInfo info = respInfo.getDataObject(QueryOrderInfo.class);
                // Only the PAID state moves on; any other state shows a toast and keeps the user
                // on this screen.
                if (info.getState() == Constants.OrderStatus.PAID) {
                    PayResultActivity.start(getActivity(), orderNo);
                    // Finishing removes the buy screen, so going back from the result does not
                    // return here.
                    finish();
                } else {
                    ToastUtils.showShort("订单未支付");
                }
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                // payingOrderNo is kept after a failure, so the next resume queries the order
                // again.
                queryOrderPopup.dismiss();
                ToastUtils.showShort("订单查询失败，请稍后重试");
            }
        });
    }

    /**
     * Leaving without buying offers the selected goods once more as a limited-time discount.
     */
    @Override
    public void onBackPressed() {
        // The offer needs chosen goods and a config still held in the timed cache; without either,
        // back leaves at once.
        if (!discountOffered && selectedGoods != null && SdkConfig.getTimedCache(CACHE_GOODS_PAY_CONFIG) != null) {
            discountOffered = true;
            // The popup's buy action calls pay directly with a goods and channel of its own, not
            // the on-screen channel choice.
            new XPopup.Builder(this).asCustom(new VipLimitTimeDiscountPopup(this, selectedGoods, this::pay)).show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Both handlers were built with this activity, so they are released before it is
        // destroyed.
        wechatPayHandler.unregister();
        alipayPayHandler.release();
        super.onDestroy();
    }
}
