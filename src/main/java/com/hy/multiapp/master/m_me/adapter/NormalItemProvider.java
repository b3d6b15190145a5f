/*
 * Renders the plain rows of the same multi-type list. Items whose type is NORMAL.ordinal() are
 * bound to item_user_normal, where a NormalItem's title and subtitle fill two text views and no
 * arrow image exists.
 */
package com.hy.multiapp.master.m_me.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_me.model.ItemType;
import com.hy.multiapp.master.m_me.model.NormalItem;

import androidx.annotation.NonNull;

public class NormalItemProvider extends BaseItemProvider<MultiItemEntity> {


    @Override
    public int getItemViewType() {
        return ItemType.NORMAL.ordinal();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MultiItemEntity data) {
        // The cast relies on getItemViewType() matching NormalItem.getItemType(). A mismatched
        // item throws ClassCastException.
        NormalItem normalItem = (NormalItem) data;
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);
        tvTitle.setText(normalItem.getTitle());
        // The subtitle feeds the view named tv_content, because the item has no separate content
        // field.
        tvContent.setText(normalItem.getSubtitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_normal;
    }
}
