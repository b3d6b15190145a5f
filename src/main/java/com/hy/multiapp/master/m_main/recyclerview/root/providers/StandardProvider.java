/*
 * Binds the standard row, showing its FunctionItem list in a nested four-column grid. The nested
 * RecyclerView keeps its layout manager and MainSubStandardAdapter across binds: the first bind
 * creates both, and later binds only swap in the new list with setList. Taps on a tile reach
 * RootItemListener.onFunctionClick when a listener is set.
 */
package com.hy.multiapp.master.m_main.recyclerview.root.providers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_main.appmodel.FunctionItem;
import com.hy.multiapp.master.m_main.recyclerview.root.RootItemListener;
import com.hy.multiapp.master.m_main.recyclerview.root.items.RootItem;
import com.hy.multiapp.master.m_main.recyclerview.root.items.StandardItem;
import com.hy.multiapp.master.m_main.recyclerview.sub.MainSubStandardAdapter;

import java.util.List;

public class StandardProvider extends BaseItemProvider<RootItem> {

    private RootItemListener listener;

    public StandardProvider(RootItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return RootItem.TYPE_STANDARD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mainroot_standard;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RootItem item) {
        StandardItem standardItem = (StandardItem) item;
        List<FunctionItem> apps = standardItem.getApps();
        
        RecyclerView rvApp = helper.getView(R.id.rvApp);

        // Checking for an existing manager stops a recycled view from getting a fresh one on every
        // bind.
        if (rvApp.getLayoutManager() == null) {
            rvApp.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        // The cast relies on this method being the only place that sets rvApp's adapter.
        MainSubStandardAdapter subAdapter = (MainSubStandardAdapter) rvApp.getAdapter();
        if (subAdapter == null) {
            subAdapter = new MainSubStandardAdapter(apps);
            rvApp.setAdapter(subAdapter);
            
            // The listener is attached only when the adapter is created; it reads the adapter's
            // current data, which later binds replace.
            subAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> inAdapter, @NonNull View view, int position) {
                    FunctionItem functionItem = (FunctionItem) inAdapter.getData().get(position);
                    if (listener != null) {
                        listener.onFunctionClick(functionItem);
                    }
                }
            });
        } else {
            // A recycled view now bound to a different StandardItem gets that item's list here,
            // and the existing click listener then reads from it.
            subAdapter.setList(apps);
        }
    }
}
