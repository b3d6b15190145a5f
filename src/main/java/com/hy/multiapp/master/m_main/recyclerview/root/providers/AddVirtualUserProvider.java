/*
 * Binds the add-user row: it registers for TYPE_ADD_USER with its own layout, and on each bind
 * makes a tap on the row's root view call onAddUserClick.
 */
package com.hy.multiapp.master.m_main.recyclerview.root.providers;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_main.recyclerview.root.RootItemListener;
import com.hy.multiapp.master.m_main.recyclerview.root.items.RootItem;

public class AddVirtualUserProvider extends BaseItemProvider<RootItem> {

    private RootItemListener listener;

    public AddVirtualUserProvider(RootItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return RootItem.TYPE_ADD_USER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mainroot_add_virtual_user;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RootItem item) {
        // Each bind sets the click listener again, replacing the previous one; with a null
        // listener taps do nothing.
        helper.getView(R.id.clRoot).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddUserClick();
            }
        });
    }
}
