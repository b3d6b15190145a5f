/*
 * Renders divider rows of type TYPE_PARTING_LINE from the fixed item_setting_partingline layout.
 */
package com.hy.multiapp.master.m_setting.recyclerview.provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_setting.recyclerview.SettingItem;

public class PartingLineProvider extends BaseItemProvider<SettingItem> {

    @Override
    public int getItemViewType() {
        return SettingItem.TYPE_PARTING_LINE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_partingline;
    }

    /**
     * Nothing to bind here: the divider has no per-item data and no click handling.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, SettingItem item) {

    }
}
