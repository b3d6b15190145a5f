package com.hy.multiapp.master.m_me.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_me.model.ItemType;
import com.hy.multiapp.master.m_me.model.NormalItem;

import androidx.annotation.NonNull;

public class NormalItemProvider extends com.chad.library.adapter.base.provider.BaseItemProvider<com.chad.library.adapter.base.entity.MultiItemEntity> {


    @Override
    public int getItemViewType() {
        return ItemType.NORMAL.ordinal();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, com.chad.library.adapter.base.entity.MultiItemEntity data) {
        // The cast relies on getItemViewType() matching NormalItem.getItemType(). A mismatched
        // item throws ClassCastException.
        NormalItem normalItem = (NormalItem) data;
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_title.setText(normalItem.getTitle());
        // The item's subtitle is shown in tv_content in this layout.
        tv_content.setText(normalItem.getSubtitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_normal;
    }
}
