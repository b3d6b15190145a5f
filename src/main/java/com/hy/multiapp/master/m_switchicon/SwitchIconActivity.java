/*
 * Shows a 3-column grid of icon entries fetched from the server and lets the user pick one, with
 * the first entry picked if none is yet. The confirm button asks SdkConfig for the VIP state
 * through VipPurchaseCallback, which either opens the purchase screen or calls startDownload to
 * hand the selected entry to IconSwitcher. While a download runs, DownloadStateEvent and
 * DownloadProgressEvent arrive on the main thread through EventBus to disable the button and show
 * the progress bar. initView must run before initData, because loadData uses defaultView, adapter
 * and recyclerView, which initView assigns. On a first visit, an introduction popup is placed over
 * the first icon and offers the same confirm path.
 */
package com.hy.multiapp.master.m_switchicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.widget.DefaultView;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.core.api.ServerApi;
import com.hy.multiapp.master.m_pay.VipBuyActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SwitchIconActivity extends BaseActivity {
    /**
     * Covers the grid while loading and shows the no-data or no-network state, with a reload
     * action wired in initData.
     */
    DefaultView defaultView;
    private BaseQuickAdapter<AliasApkData, BaseViewHolder> adapter;
    /**
     * Entry that is highlighted and passed to IconSwitcher; convert compares it by reference, so
     * only the same list object counts as selected.
     */
    private AliasApkData selectedData;
    private Button ensureButton;
    private LinearProgressIndicator progressIndicator;
    private TextView progressText;
    private RecyclerView recyclerView;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SwitchIconActivity.class));
    }

    /**
     * Only reveals and fills the progress views; hiding them is left to updateEnsureButton, so the
     * bar stays visible until a state event arrives.
     */
    private void showProgress(int progress) {
        progressIndicator.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressIndicator.setProgress(progress);
    }

    /**
     * Also hides the progress views in both branches, so any state change, including the end of a
     * download, clears a stale bar.
     */
    private void updateEnsureButton(boolean isDownloading) {
        if (isDownloading) {
            ensureButton.setEnabled(false);
            ensureButton.setText("安装包正在后台下载");
        } else {
            ensureButton.setEnabled(true);
            ensureButton.setText("确认");
        }
        progressIndicator.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    /**
     * Sets the loading state first; each callback then moves defaultView to exactly one outcome:
     * NO_DATA, hidden with the list shown, or NO_NETWORK.
     */
    private void loadData() {
        defaultView.setMode(DefaultView.ViewMode.LOADING);

        defaultView.show();

        ServerApi.getNoUserMajiaList(new OnNetworkCallback() {
            @Override
            public void onSuccess(RespInfo respInfo) {
                List<AliasApkData> noUserMajiaList = respInfo.getPageListObject(AliasApkData.class).getData();
                // An empty page is treated like no data and returns before the adapter is touched,
                // so the grid keeps whatever it held before.
                if (noUserMajiaList == null || noUserMajiaList.isEmpty()) {
                    defaultView.setMode(DefaultView.ViewMode.NO_DATA);
                    return;
                }
                defaultView.hide();
                // Preselects the first item only when nothing is chosen yet.
                if (selectedData == null && noUserMajiaList != null && noUserMajiaList.size() > 0) {
                    selectedData = noUserMajiaList.get(0);
                }
                adapter.setList(noUserMajiaList);
                // 首次进入：引导点击图标立即伪装
                if (PrefStore.isShowSwitchIconIntro()) {
                    // Posted so it runs after the RecyclerView has laid out the new items;
                    // otherwise the holder for position 0 would not exist yet.
                    recyclerView.post(SwitchIconActivity.this::showIntroduction);
                }
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                // The reload listener set in initData lets the user retry from this state.
                defaultView.setMode(DefaultView.ViewMode.NO_NETWORK);
            }
        });
    }

    private void initTips() {
        TextView textView = findViewById(R.id.tv_tips);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String content = getString(R.string.switch_icon_tips);
        spannableString.append(content);
        // The end index adds the phrase's length (2 characters) to its start, so the red span
        // covers just that phrase; the next line does the same with a 13-character phrase.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), content.indexOf("伪装"), content.indexOf("伪装") + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), content.indexOf("手机桌面和系统设置应用列表"), content.indexOf("手机桌面和系统设置应用列表") + 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Package-private so VipPurchaseCallback can call it for both the no-user and the non-VIP
     * case.
     */
    final void showVipDialog() {
        ToastUtils.showShort("请充值会员，实现更换图标功能");
        VipBuyActivity.launch(SwitchIconActivity.this);
    }

    /**
     * Button text and enabled state are also driven by DownloadStateEvent, so this callback and
     * the events can both update the button.
     */
    final void startDownload() {
        IconSwitcher.switchIcon(selectedData, new IconSwitcher.SwitchCallback() {
            @Override
            public void onStart() {
                ensureButton.setEnabled(false);
                ensureButton.setText("安装包正在后台下载");
            }

            @Override
            public void onFinish(boolean success) {
                ensureButton.setEnabled(true);
                ensureButton.setText("确认");
            }
        });
    }

    /**
     * Shows the introduction over the first icon; tapping it confirms like the button does.
     */
    private void showIntroduction() {
        // Returns null when the first item is not laid out, and then the method leaves without
        // clearing the preference, so the intro is tried again on a later load.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null) {
            return;
        }
        // Cleared before showing, so the intro appears at most once after a successful show.
        PrefStore.setShowSwitchIconIntro(false);
        // Confirming in the popup runs the same VIP check as the confirm button.
        new SwitchIconIntroductionPopView(this).show(holder.itemView.findViewById(R.id.iv_icon),
                () -> SdkConfig.checkVipState(new VipPurchaseCallback(this)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadState(DownloadStateEvent event) {
        // EventBus delivers these on the main thread, so touching views here is allowed.
        updateEnsureButton(event.downloading);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgress(DownloadProgressEvent event) {
        showProgress(event.progress);
    }

    @Override
    protected void initData() {
        // Lets the user retry after the NO_NETWORK or NO_DATA state.
        defaultView.setOnReloadClickListener(this::loadData);
        loadData();
    }

    @Override
    protected void initView() {
        defaultView = findViewById(R.id.default_view);
        progressIndicator = findViewById(R.id.indicator);
        progressText = findViewById(R.id.tv_progress);
        ToolBarView toolBarView = findViewById(R.id.toolbar);
        toolBarView.setTitle(getString(R.string.switch_icon));
        toolBarView.setOnBackClickListener(this::finish);
        initTips();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                if (parent.getAdapter() == null) {
                    return;
                }

                int position = parent.getChildAdapterPosition(view);

                // Every cell gets top spacing; only the cells in the last row also get bottom
                // spacing.
                outRect.top = SizeUtils.dp2px(16);

                // 判断是否是最后一行

                // 获取最后一行多少个
                int lastRowCount = parent.getAdapter().getItemCount() % 3 == 0 ? 3 : parent.getAdapter().getItemCount() % 3;

                // The last row holds itemCount % 3 cells, or 3 when that remainder is 0: with 7
                // items it holds 1, so position 6 gets bottom spacing; with 6 items, positions 3
                // to 5 get it.
                if (position >= parent.getAdapter().getItemCount() - lastRowCount) {
                    outRect.bottom = SizeUtils.dp2px(16);
                } else {
                    outRect.bottom = 0;
                }

                outRect.left = 0;
                outRect.right = 0;
            }
        });
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<AliasApkData, BaseViewHolder>(R.layout.item_select_icon) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, AliasApkData noUserMajiaData) {
                View rootView = baseViewHolder.getView(R.id.root_view);
                ImageView icon = baseViewHolder.getView(R.id.iv_icon);
                TextView name = baseViewHolder.getView(R.id.tv_name);

                // The placeholder shows until the icon loads, or stays if loading fails.
                Glide.with(SwitchIconActivity.this).load(noUserMajiaData.icon).placeholder(R.drawable.icon_palace_holder).into(icon);
                name.setText(noUserMajiaData.app_name);
                if (selectedData == noUserMajiaData) {
                    rootView.setBackgroundResource(R.drawable.bg_select_icon_item_selected);
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_select_icon_item_unselected);
                }
            }
        });
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Redrawing the whole list is needed because both the old and the new selected cell
            // change background.
            selectedData = (AliasApkData) quickAdapter.getItem(position);
            quickAdapter.notifyDataSetChanged();
        });
        ensureButton = findViewById(R.id.btn_ensure);
        ensureButton.setOnClickListener(v -> {
            // The result arrives in VipPurchaseCallback, which either opens the purchase screen or
            // starts the download.
            SdkConfig.checkVipState(new VipPurchaseCallback(this));
        });

        // Syncs the button with a download that may already be running from an earlier visit.
        updateEnsureButton(IconSwitcher.isDownloading());

        // Registered only after every view these handlers touch has been assigned.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .transparentNavigationBar()
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_icon;
    }
}
