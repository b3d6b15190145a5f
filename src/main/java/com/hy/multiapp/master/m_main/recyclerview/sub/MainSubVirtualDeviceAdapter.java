package com.hy.multiapp.master.m_main.recyclerview.sub;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_main.appmodel.AppItem;

import java.util.List;

/**
 * The cells of one space: its apps (an ad mark on those behind the ad lock), the host's apps not
 * yet cloned into it (marked, dimmed), apps still installing, and the "+" cell last. A clone whose
 * app the host no longer has (not selected) is dimmed too.
 */
public class MainSubVirtualDeviceAdapter extends BaseQuickAdapter<AppItem, BaseViewHolder> {

    public MainSubVirtualDeviceAdapter(List<AppItem> data) {
        super(R.layout.item_main_sub_virtual_device, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AppItem item) {
        boolean addCell = item.type == AppItem.TYPE_ADD_APP;
        if (addCell) {
            holder.setImageResource(R.id.ivIcon, R.drawable.ic_main_add);
            holder.setText(R.id.tvName, R.string.main_add_app);
        } else {
            holder.setImageDrawable(R.id.ivIcon, item.icon);
            holder.setText(R.id.tvName, item.ready ? item.name : getContext().getString(R.string.main_installing));
        }
        holder.setGone(R.id.tvTag, item.type != AppItem.TYPE_NEED_AD && item.type != AppItem.TYPE_HOST_APP);
        holder.setText(R.id.tvTag, item.type == AppItem.TYPE_HOST_APP ? R.string.main_tag_host_app : R.string.main_tag_ad);
        boolean dim = item.type == AppItem.TYPE_HOST_APP || !item.ready || (!addCell && !item.selected);
        holder.getView(R.id.ivIcon).setAlpha(dim ? 0.5f : 1f);
    }
}
