/*
 * Binds each function item of the standard row to one fixed cell layout, showing its icon and
 * name; the list passed in becomes the adapter's data.
 */
package com.hy.multiapp.master.m_main.recyclerview.sub;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_main.appmodel.FunctionItem;

import java.util.List;

/**
 * The cells of the standard row: built-in apps and function keys.
 */
public class MainSubStandardAdapter extends BaseQuickAdapter<FunctionItem, BaseViewHolder> {

    public MainSubStandardAdapter(List<FunctionItem> data) {
        super(R.layout.item_main_sub_standard, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FunctionItem item) {
        // Only the icon and name are bound, so these cells carry no selection or state marks.
        holder.setImageDrawable(R.id.ivIcon, item.icon);
        holder.setText(R.id.tvName, item.name);
    }
}
