/*
 * Routes each row of the main list to one of three item providers by the view type the row itself
 * reports. All three providers get the same listener, so row events of every kind reach one
 * handler.
 */
package com.hy.multiapp.master.m_main.recyclerview.root;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.hy.multiapp.master.m_main.recyclerview.root.items.RootItem;
import com.hy.multiapp.master.m_main.recyclerview.root.providers.AddVirtualUserProvider;
import com.hy.multiapp.master.m_main.recyclerview.root.providers.StandardProvider;
import com.hy.multiapp.master.m_main.recyclerview.root.providers.VirtualDeviceProvider;

import java.util.List;

/**
 * The main list: each row goes to the provider whose view type is the row's type.
 */
public class MainRootAdapter extends BaseProviderMultiAdapter<RootItem> {

    /**
     * The provider for a row is chosen by matching its item type to the value getItemType returns,
     * not by the order of registration.
     */
    public MainRootAdapter(RootItemListener listener) {
        addItemProvider(new StandardProvider(listener));
        addItemProvider(new VirtualDeviceProvider(listener));
        addItemProvider(new AddVirtualUserProvider(listener));
    }

    @Override
    protected int getItemType(@NonNull List<? extends RootItem> data, int position) {
        // The type is read from the row object, so a row's look changes only when its RootItem
        // reports another type.
        return data.get(position).getItemType();
    }
}
