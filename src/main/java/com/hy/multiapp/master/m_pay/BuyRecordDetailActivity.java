/*
 * Shows one order's details, passed in as a Parcelable extra by start(). initView reads the extra,
 * wires the back button and a copy-to-clipboard action for the order number, and fills the text
 * views. It then picks the status color and the hint visibility from the order state. No network
 * call happens here; everything comes from the OrderDetail object.
 */
package com.hy.multiapp.master.m_pay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.api.bean.OrderDetail;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.util.MoneyFormatter;
import com.itheima.roundedimageview.RoundedImageView;

public class BuyRecordDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    ToolBarView toolbar;
    @BindView(R.id.cl_price_area)
    ConstraintLayout cl_price_area;
    @BindView(R.id.iv_vip_card)
    RoundedImageView iv_vip_card;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_vip_card_type)
    TextView tv_vip_card_type;
    @BindView(R.id.tv_real_cost)
    TextView tv_real_cost;
    @BindView(R.id.tv_original_cost)
    TextView tv_original_cost;
    @BindView(R.id.cl_hint_area)
    ConstraintLayout cl_hint_area;
    @BindView(R.id.iv_hint_icon)
    ImageView iv_hint_icon;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.cl_product_info)
    ConstraintLayout cl_product_info;
    @BindView(R.id.tv_product_info_hint)
    TextView tv_product_info_hint;
    @BindView(R.id.tv_order_no)
    TextView tv_order_no;
    @BindView(R.id.ll_order_info)
    LinearLayout ll_order_info;
    @BindView(R.id.tv_order_info_hint)
    TextView tv_order_info_hint;
    @BindView(R.id.tv_copy)
    TextView tv_copy;
    @BindView(R.id.tv_order_create_time)
    TextView tv_order_create_time;
    @BindView(R.id.tv_order_pay_time)
    TextView tv_order_pay_time;

    /**
     * Key shared by start(), which writes the extra, and initView, which reads it.
     */
    private static final String ORDER_DETAIL_KEY = "EXTRA_ORDER_DETAIL";

    private OrderDetail orderDetail;

    /**
     * 启动Activity的入口
     */
    public static void start(final Activity context, OrderDetail orderDetail){
        Intent intent = new Intent(context, BuyRecordDetailActivity.class);
        // OrderDetail travels as a Parcelable, matching the getParcelableExtra read in initView.
        intent.putExtra(ORDER_DETAIL_KEY, orderDetail);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_record_detail;
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        // Same white status and navigation bars with dark icons as the record list.
        immersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .transparentStatusBar()  //透明状态栏
                //设置导航栏颜色
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Every later use of orderDetail assumes this extra is present, so the activity must be
        // opened through start().
        orderDetail = getIntent().getParcelableExtra(ORDER_DETAIL_KEY);
        toolbar.setTitle("订单详情");
        toolbar.setOnBackClickListener(new ToolBarView.BackClickListener() {
            @Override
            public void onBackClick() {
                BuyRecordDetailActivity.this.finish();
            }
        });

        // Copies the order number as plain text to the system clipboard and confirms with a toast.
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                //创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", orderDetail.getOut_trade_no());
                //将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShort("订单编号复制成功");
            }
        });

        // Amounts go through MoneyFormatter, and the status text comes from the OrderStatus table
        // rather than the raw state value.
        tv_vip_card_type.setText(orderDetail.getGoods_name());
        tv_real_cost.setText(MoneyFormatter.format(orderDetail.getMoney()));
        tv_original_cost.setText(MoneyFormatter.format(orderDetail.getShow_money()));
        tv_status.setText(Constants.OrderStatus.getOrderStatusText(orderDetail.getState()));
        tv_order_no.setText(orderDetail.getOut_trade_no());
        // Create and pay times are shown as the server's strings, without reformatting.
        tv_order_create_time.setText(orderDetail.getCreate_time());
        tv_order_pay_time.setText(orderDetail.getPurchase_date());

        // A paid order gets colorPrimary; every other state gets color_progress.
        if (orderDetail.getState() == Constants.OrderStatus.PAID) {
            tv_status.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tv_status.setTextColor(getResources().getColor(R.color.color_progress));
        }

        // The hint area is shown only for a refunded order. Otherwise it is GONE, so it takes no space.
        if(orderDetail.getState() == Constants.OrderStatus.REFUNDED){
            cl_hint_area.setVisibility(View.VISIBLE);
        } else {
            cl_hint_area.setVisibility(View.GONE);
        }
    }
}
