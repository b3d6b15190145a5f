/*
 * Shows a limited-time VIP discount popup with a countdown, where the user picks a payment channel
 * and buys one GoodsItem. onCreate looks up the views, then initData reads the cached
 * GoodsPayConfig, shows the channel areas it allows, fills in the name, price and description, and
 * picks a default channel. Tapping a channel area switches selectedPayChannel and its check icons,
 * and buy passes the goods and channel to PayListener and then dismisses. The countdown views and
 * buy button go to BaseDiscountCountDownPopup, with no ad container and ads off.
 */
package com.hy.multiapp.master.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.util.MoneyFormatter;
import com.hy.multiapp.master.common.api.bean.GoodsItem;
import com.hy.multiapp.master.common.api.bean.GoodsPayConfig;

public class VipLimitTimeDiscountPopup extends BaseDiscountCountDownPopup {
        private ImageView ivBg;
        private TextView tvBuy;
        private ImageView ivClose;
        private MediumBoldTextView tvRealCost;
        private MediumBoldTextView tvName;
        private TextView tvDesc;

        private ConstraintLayout clAlipayArea;
        private ImageView ivCheckAlipay;
        private ConstraintLayout clWxpayArea;
        private ImageView ivCheckWxpay;

        private PayListener payListener;
        
        private GoodsItem goodsItem;
        private GoodsPayConfig payConfig;
        /**
         * Holds "alipay", "wechat" or null. It is the channel string passed to onPay, and null
         * makes the buy button show a toast instead of paying.
         */
        private String selectedPayChannel;

        public VipLimitTimeDiscountPopup(@NonNull Context context, GoodsItem goodsItem, PayListener payListener) {
                super(context);
                this.goodsItem = goodsItem;
                this.payListener = payListener;
        }

        
        /**
         * Runs from onCreate() after the view lookups. It reads GoodsPayConfig cached under
         * "VipBuy_Cache_GoodsPayConfig", so that entry has to be set before this popup is shown.
         */
        private void initData(){
                //获取缓存
                //获取支付配置

                payConfig = SdkConfig.getTimedCache("VipBuy_Cache_GoodsPayConfig");

                // A null channel list leaves both areas as the layout set them. Matching ignores
                // case, and any value other than alipay or wechat is skipped.
                if(payConfig.getPay_channel() != null){
                        for (String channel : payConfig.getPay_channel()) {
                                if(channel.equalsIgnoreCase("alipay")){
                                        clAlipayArea.setVisibility(VISIBLE);
                                }
                                else if(channel.equalsIgnoreCase("wechat")){
                                        // WeChat is offered when the goods is not auto-pay.
                                        if(!goodsItem.isAuto_pay()){
                                                clWxpayArea.setVisibility(VISIBLE);
                                        }
                                }
                        }
                }


                tvName.setText(goodsItem.getName());
                // The price shown is goodsItem.calcRealMoney() formatted by MoneyFormatter.
                tvRealCost.setText(MoneyFormatter.format(goodsItem.calcRealMoney()));
                tvDesc.setText(goodsItem.getDesc());

                // WeChat is chosen over Alipay when both areas are visible. For example, a config
                // that lists alipay and wechat for an auto-pay goods shows only Alipay, so Alipay
                // is selected. With neither area visible, the channel is cleared.
                if(clWxpayArea.getVisibility() == VISIBLE){
                        //默认选择了微信支付
                        selectWechat();
                }else if(clAlipayArea.getVisibility() == VISIBLE){
                        selectAlipay();
                }else {
                        clearPayChannel();
                }
        }

        /**
         * icon_xuanze4 is set on the chosen channel and icon_xuanze3 on the other. Each select
         * method sets both icons, so only the chosen one shows icon_xuanze4.
         */
        private void selectAlipay(){
                selectedPayChannel = "alipay";
                ivCheckAlipay.setImageResource(R.mipmap.icon_xuanze4);
                ivCheckWxpay.setImageResource(R.mipmap.icon_xuanze3);
        }

        private void clearPayChannel(){
                selectedPayChannel = null;
                ivCheckAlipay.setImageResource(R.mipmap.icon_xuanze3);
                ivCheckWxpay.setImageResource(R.mipmap.icon_xuanze3);
        }
        private void selectWechat(){
                selectedPayChannel = "wechat";
                ivCheckAlipay.setImageResource(R.mipmap.icon_xuanze3);
                ivCheckWxpay.setImageResource(R.mipmap.icon_xuanze4);
        }
        @Override
        protected boolean shouldShowAd() {
                return false;
        }

        @Override
        protected FrameLayout getAdContainer() {
                // Returns null rather than looking up a view, and shouldShowAd above returns
                // false.
                return null;
        }

        @Override
        protected View getBuyButtonView() {
                return tvBuy;
        }

        @Override
        protected TextView getTvHH() {
                return findViewById(R.id.tvHH);
        }

        @Override
        protected TextView getTvMM() {
                return findViewById(R.id.tvMM);
        }

        @Override
        protected TextView getTvSS() {
                return findViewById(R.id.tvSS);
        }

        @Override
        protected TextView getTvSSS() {
                return findViewById(R.id.tvSSS);
        }



        @Override
        protected void onCreate() {
                super.onCreate();

                ivBg = findViewById(R.id.ivBg);
                tvBuy = findViewById(R.id.tvBuy);
                ivClose = findViewById(R.id.ivClose);
                tvRealCost = findViewById(R.id.tvRealCost);
                tvName = findViewById(R.id.tvName);
                tvDesc = findViewById(R.id.tvDesc);
                clAlipayArea = findViewById(R.id.clAlipayArea);
                ivCheckAlipay = findViewById(R.id.ivCheckAlipay);
                clWxpayArea = findViewById(R.id.clWxpayArea);
                ivCheckWxpay = findViewById(R.id.ivCheckWxpay);


                // This call must follow the lookups above, because initData writes to the channel
                // areas, text views and check icons.
                initData();

                // Tapping a channel area only changes the selection. Payment happens only through
                // the buy button.
                clAlipayArea.setOnClickListener(v -> {
                        selectAlipay();
                });
                clWxpayArea.setOnClickListener(v -> {
                        selectWechat();
                });

                //设置监听
                ivClose.setOnClickListener(v->{
                        // Closing calls dismiss() without notifying payListener.
                        dismiss();

                });
                tvBuy.setOnClickListener(v -> {
                        // With no channel selected, buy shows a toast and returns without calling
                        // onPay or dismiss().
                        if (TextUtils.isEmpty(selectedPayChannel)) {
                                ToastUtils.showShort("请选择支付方式");
                                return;
                        }
                        //回调
                        if(payListener != null){
                                payListener.onPay(goodsItem,selectedPayChannel);
                        }
                        dismiss();
                });
        }

        @Override
        protected int getImplLayoutId() {
                return R.layout.layout_vip_limittime_discount_popup;
        }

        /**
         * Receives the goods passed to the constructor and the selected channel string. It is
         * called before the popup dismisses itself.
         */
        public interface PayListener {
                void onPay(GoodsItem goodsItem, String channel);
        }
}
