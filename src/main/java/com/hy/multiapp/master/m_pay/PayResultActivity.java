/*
 * Shows a payment-success screen for the order number passed to start and lets the user open that
 * order's details. initViews reads the number from the out_trade_no extra and wires up the back
 * and detail taps. A detail tap runs queryOrder, which fetches the order through ServerApi and
 * opens BuyRecordDetailActivity on success. An invalid token shows the kicked-out dialog, and any
 * other failure shows a toast.
 */
package com.hy.multiapp.master.m_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.api.bean.OrderDetail;
import com.hy.multiapp.master.common.widget.MediumBoldTextView;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.hy.multiapp.master.core.api.ServerApi;
import com.hy.multiapp.master.m_login.LoginManager;

public class PayResultActivity extends BaseActivity {
    @BindView(R.id.toolBarView)
    ToolBarView toolBarView;
    @BindView(R.id.iv_status)
    ImageView iv_status;
    @BindView(R.id.tv_status)
    MediumBoldTextView tv_status;
    @BindView(R.id.tv_order_detail)
    TextView tv_order_detail;

    /**
     * It is read once in initViews and is null when the intent has no out_trade_no extra.
     */
    private String orderNo;

    /**
     * Starts the screen without requesting a result; the extra name matches the one initViews
     * reads.
     */
    public static void start(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("out_trade_no", orderNo);
        activity.startActivity(intent);
    }

    /**
     * 查询订单详情
     */
    private void queryOrder(String orderNo) {
        // Each of the three callbacks hides the loading view first, so it closes whatever the
        // outcome.
        showLoading();
        ServerApi.getOrderDetail(orderNo, new OnNetworkCallbackWithTokenInvalidate() {
            @Override
            public void onTokenInvalidate(RespInfo respInfo) {
                hideLoading();
                LoginManager.showKickedDialog(getActivity(), respInfo);
            }

            @Override
            public void onSuccess(RespInfo respInfo) {
                hideLoading();
                // The response data is converted to OrderDetail and handed to the detail screen.
                // This screen is not finished, so it stays behind the detail screen.
                OrderDetail order = respInfo.getDataObject(OrderDetail.class);
                BuyRecordDetailActivity.start(getActivity(), order);
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                hideLoading();
                // The server's message is preferred, and the throwable's message is used only when
                // no response object came back.
                if (respInfo != null) {
                    ToastUtils.showShort(respInfo.getMsg());
                } else {
                    ToastUtils.showShort(throwable.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderNo = getIntent().getStringExtra("out_trade_no");
        toolBarView.setTitle("支付成功");
        toolBarView.setOnBackClickListener(new ToolBarView.BackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        tv_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request with the number read in initViews.
                queryOrder(orderNo);
            }
        });
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        // Sets white status and navigation bars with dark icons and makes the status bar
        // transparent.
        immersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }
}
