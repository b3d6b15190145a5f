/*
 * Binds one virtual user's row: a numbered title, a four-column grid of its apps, and arrow and
 * more buttons. Unlike StandardProvider, each bind builds a new layout manager and
 * MainSubVirtualDeviceAdapter and attaches every listener again, so nothing from an earlier item
 * carries over on a recycled view. Tile clicks and long clicks pass the tile's index as the user
 * id; the arrow sends the row's mode and the more button sends the row itself, each only when a
 * listener is set.
 */
package com.hy.multiapp.master.m_main.recyclerview.root.providers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.m_main.appmodel.AppItem;
import com.hy.multiapp.master.m_main.recyclerview.root.RootItemListener;
import com.hy.multiapp.master.m_main.recyclerview.root.items.RootItem;
import com.hy.multiapp.master.m_main.recyclerview.root.items.VirtualDeviceItem;
import com.hy.multiapp.master.m_main.recyclerview.sub.MainSubVirtualDeviceAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class VirtualDeviceProvider extends BaseItemProvider<RootItem> {

    private final RootItemListener listener;

    public VirtualDeviceProvider(RootItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return RootItem.TYPE_VIRTUAL_DEVICE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mainroot_virtual_user;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RootItem item) {
        VirtualDeviceItem deviceItem = (VirtualDeviceItem) item;
        List<AppItem> apps = deviceItem.getApps();
        
        TextView tvDeviceName = helper.getView(R.id.tv_device_name);
        RecyclerView rvApp = helper.getView(R.id.rvApp);

        // The number is the row's position in the whole parent list, counting rows above it: with
        // one standard row at position 0, the first device row shows "1." before its name.
        // requireNonNull expects the provider to be attached to an adapter.
        int index = Objects.requireNonNull(getAdapter()).getItemPosition(item);
        tvDeviceName.setText(String.format(Locale.getDefault(), "%d. %s", index, deviceItem.getName()));

        rvApp.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MainSubVirtualDeviceAdapter subAdapter = new MainSubVirtualDeviceAdapter(apps);
        rvApp.setAdapter(subAdapter);

        subAdapter.setOnItemClickListener((adapter, view, position) -> {
            AppItem appItem = (AppItem) adapter.getData().get(position);
            if (listener != null) {
                listener.onItemClick(appItem.index, appItem);
            }
        });
        
        // Returning true keeps the same press from also firing the plain click listener.
        subAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            AppItem appItem = (AppItem) adapter.getData().get(position);
            if (listener != null) {
                listener.onItemLongClick(appItem.index, appItem, view);
            }
            return true; // Consumed
        });

        View ivArrow = helper.getView(R.id.iv_arrow);
        // The arrow is shown only when SdkConfig.canUseNetwork() is true, but its click listener
        // is set either way.
        if(SdkConfig.canUseNetwork()){
            ivArrow.setVisibility(View.VISIBLE);
        } else ivArrow.setVisibility(View.GONE);

        ivArrow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onArrowClick(deviceItem.getMode());
            }
        });

        View ivMore = helper.getView(R.id.iv_more);
        ivMore.setVisibility(deviceItem.getMode() == 1 ? View.GONE : View.VISIBLE);
        ivMore.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick(deviceItem, v);
            }
        });
    }
}
