/*
 * Shows purchase records as a paged list with pull-to-refresh and load-more, and opens an order's
 * detail on tap. Each page request goes through loadBuyRecords, whose reply lands in
 * onRecordsLoaded or onRecordsFailed along with the mode that started it; the mode decides which
 * indicator to stop. The last reply is kept in pageList, which nextPageNumber reads to pick the
 * next page. A DefaultView overlay covers the list while the first page loads, when that page is
 * empty and when it fails.
 */
package com.hy.multiapp.master.m_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.libnetwork.bean.PageList;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.api.bean.BuyRecordInfo;
import com.hy.multiapp.master.common.api.bean.OrderDetail;
import com.hy.multiapp.master.common.widget.DefaultView;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.hy.multiapp.master.core.api.ServerApi;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.util.MoneyFormatter;
import com.hy.multiapp.master.m_login.LoginManager;
import com.itheima.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录
 */
public class BuyRecordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    ToolBarView toolbar;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.default_view)
    DefaultView default_view;

    /**
     * Mode passed through a request to its callbacks: the first load uses the DefaultView overlay,
     * while refresh and load-more use the SmartRefreshLayout header and footer.
     */
    public static final int MODE_LOAD_FIRST = 1;
    public static final int MODE_REFRESH = 2;
    public static final int MODE_LOAD_MORE = 3;

    //分页信息
    private PageList<BuyRecordInfo> pageList;
    //购买记录列表
    private List<BuyRecordInfo> records;
    //列表适配器
    private BaseQuickAdapter<BuyRecordInfo, BaseViewHolder> adapter;

    /**
     * 请求订单详情
     */
    private void loadOrderDetail(String orderId) {
        // Blocks with a loading indicator until the detail reply arrives; every callback branch
        // hides it again.
        showLoading();
        ServerApi.getOrderDetail(orderId, new OnNetworkCallbackWithTokenInvalidate() {
            @Override
            public void onSuccess(RespInfo respInfo) {
                hideLoading();
                // The parsed detail is handed to the detail screen as an Intent extra.
                OrderDetail orderDetail = respInfo.getDataObject(OrderDetail.class);
                BuyRecordDetailActivity.start(getActivity(), orderDetail);//查看订单详情
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                hideLoading();
                // Prefers the server's message when a response body exists, and otherwise uses the
                // throwable's own message.
                if (respInfo != null) {
                    ToastUtils.showShort(respInfo.getMsg());
                } else {
                    ToastUtils.showShort(throwable.getLocalizedMessage());
                }
            }

            @Override
            public void onTokenInvalidate(RespInfo respInfo) {
                hideLoading();
                LoginManager.showKickedDialog(getActivity(), respInfo);
            }
        });
    }

    /**
     * Requests one page of records; onRecordsLoaded decides whether page 1 replaces the list or a
     * higher page appends to it.
     */
    private void loadBuyRecords(int mode, int page) {
        ServerApi.getOrderList(page, new OnNetworkCallbackWithTokenInvalidate() {
            @Override
            public void onSuccess(RespInfo respInfo) {
                // Stored in the field before dispatch, even when it is null, so nextPageNumber
                // always reads the newest reply.
                pageList = respInfo.getPageListObject(BuyRecordInfo.class);
                BuyRecordActivity.this.onRecordsLoaded(mode, page, pageList);
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                BuyRecordActivity.this.onRecordsFailed(mode, page);
            }

            @Override
            public void onTokenInvalidate(RespInfo respInfo) {
                LoginManager.showKickedDialog(getActivity(), respInfo);
            }
        });
    }

    /**
     * Shows the overlay in NO_DATA mode; it is called only when the first page comes back empty.
     */
    private void showEmptyView() {
        default_view.show();
        default_view.setMode(DefaultView.ViewMode.NO_DATA);
    }

    /**
     * 启动Activity的入口
     */
    public static void start(final Activity context) {
        Intent intent = new Intent(context, BuyRecordActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_record;
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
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
        toolbar.setTitle("购买记录");
        toolbar.setOnBackClickListener(new ToolBarView.BackClickListener() {
            @Override
            public void onBackClick() {
                BuyRecordActivity.this.finish();
            }
        });

        // Pull-down always reloads page 1; pull-up asks nextPageNumber for the page after the last
        // reply.
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadBuyRecords(MODE_REFRESH, 1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                int pageNum = nextPageNumber();
                loadBuyRecords(MODE_LOAD_MORE, pageNum);
            }
        });

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(BuyRecordActivity.this.getActivity());
        recycler_view.setLayoutManager(layoutManager);

        // Starts empty and is handed to the adapter; onRecordsLoaded later swaps in other lists
        // through setList.
        records = new ArrayList<>();
        adapter = new BaseQuickAdapter<BuyRecordInfo, BaseViewHolder>
                (R.layout.item_buy_record, records) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, BuyRecordInfo item) {
                RoundedImageView iv_vip_card = helper.getView(R.id.iv_vip_card);
                TextView tv_vip_card_type = helper.getView(R.id.tv_vip_card_type);
                TextView tv_status = helper.getView(R.id.tv_status);
                ConstraintLayout cl_price_area = helper.getView(R.id.cl_price_area);
                TextView tv_real_cost = helper.getView(R.id.tv_real_cost);
                TextView tv_original_cost = helper.getView(R.id.tv_original_cost);
                tv_vip_card_type.setText(item.getName());
                tv_real_cost.setText(MoneyFormatter.format(item.getMoney()));
                tv_original_cost.setText(MoneyFormatter.format(item.getShow_money()));
                tv_status.setText(Constants.RefundStatus.getRefundStatusText(item.getState()));

                // STATUS_SUCCESS gets the first card image and colorPrimary; every other state gets
                // the second card and color_tip.
                if (item.getState() == Constants.RefundStatus.STATUS_SUCCESS) {
                    iv_vip_card.setImageResource(R.mipmap.img_vipcard1);
                    tv_status.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    iv_vip_card.setImageResource(R.mipmap.img_vipcard2);
                    tv_status.setTextColor(getResources().getColor(R.color.color_tip));
                }
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reads from the adapter's current data, which setList keeps replacing, so the
                // position maps to the list actually shown.
                BuyRecordInfo buyRecord = BuyRecordActivity.this.adapter.getData().get(position);
                loadOrderDetail(buyRecord.getOut_trade_no());
            }
        });
        recycler_view.setAdapter(adapter);
        default_view.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                loadBuyRecords(MODE_LOAD_FIRST, 1);
            }
        });

        //数据加载
        loadBuyRecords(MODE_LOAD_FIRST, 1);
        // The overlay shows LOADING until the first reply switches it to NONE, NO_DATA or
        // NO_NETWORK.
        default_view.show();
        default_view.setMode(DefaultView.ViewMode.LOADING);
    }


    public void onOrderDetailLoaded(OrderDetail orderDetail) {
        hideLoading();
        BuyRecordDetailActivity.start(getActivity(), orderDetail);
    }

    public void onOrderDetailFailed() {
        hideLoading();
        ToastUtils.showShort("onBuyRecordDetailError");
    }

    /**
     * Stops the indicator for the given mode first, so the spinner ends even when the reply is
     * then treated as a failure.
     */
    public void onRecordsLoaded(int mode, int page, PageList<BuyRecordInfo> pageList) {
        if (mode == MODE_LOAD_FIRST) {
            // Hides the overlay before the reply is checked; a failure or an empty result below
            // shows it again in another mode.
            default_view.hide();
            default_view.setMode(DefaultView.ViewMode.NONE);
        } else if (mode == MODE_REFRESH) {
            refresh_layout.finishRefresh();
        } else if (mode == MODE_LOAD_MORE) {
            refresh_layout.finishLoadMore();
        }

        // A missing page object and a missing data list both count as failure; an empty list does
        // not.
        if (pageList == null) {
            onRecordsFailed(mode, page);
            return;
        }

        if (pageList.getData() == null) {
            onRecordsFailed(mode, page);
            return;
        }

        // Load-more stays on only while pages remain: current_page 2 of last_page 5 enables it,
        // and 5 of 5 disables it.
        if (pageList.getCurrent_page() >= pageList.getLast_page()) {
            refresh_layout.setEnableLoadMore(false);
        } else {
            refresh_layout.setEnableLoadMore(true);
        }

        // Page 1 (refresh or first load) replaces the list. A non-empty page takes the server's
        // list object itself, so later appends go into that same list.
        if (page <= 1) {
            if (pageList.getData().size() > 0) {
                records = pageList.getData();
                adapter.setList(records);
                return;
            }
            // An empty first page clears the rows and shows the NO_DATA overlay over the list.
            records = new ArrayList<>();
            adapter.setList(records);
            showEmptyView();
            return;
        }

        // Later pages append to the current list, which is then handed back to the adapter.
        records.addAll(pageList.getData());
        adapter.setList(records);
    }

    /**
     * A first-page failure shows the NO_NETWORK overlay, whose reload click restarts with
     * MODE_LOAD_FIRST. A failure on a later page only shows a toast and keeps the rows already
     * loaded.
     */
    public void onRecordsFailed(int mode, int page) {
        if (page <= 1) {
            default_view.show();
            default_view.setMode(DefaultView.ViewMode.NO_NETWORK);
            return;
        }
        ToastUtils.showShort("onBuyRecordsError()==>page=" + page);
    }

    /**
     * Computes the page after the last reply. It returns 1 before any reply, current_page + 1
     * while below last_page (2 of 5 gives 3), and 0 once the last page is reached.
     */
    public int nextPageNumber() {
        if (pageList == null) {
            return 1;
        }

        if (pageList.getCurrent_page() < pageList.getLast_page()) {
            return pageList.getCurrent_page() + 1;
        } else {
            return 0;
        }
    }
}
