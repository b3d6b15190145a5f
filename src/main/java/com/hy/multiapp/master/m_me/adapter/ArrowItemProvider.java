/*
 * Renders the arrow-style rows of a multi-type list. The adapter compares each item's
 * getItemType() with getItemViewType() here, and for ARROW it inflates item_user_arrow and calls
 * convert. convert copies an ArrowItem's title, subtitle and arrow flag into the row's three
 * views.
 */
package com.hy.multiapp.master.m_me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_me.model.ArrowItem;
import com.hy.multiapp.master.m_me.model.ItemType;

import androidx.annotation.NonNull;

public class ArrowItemProvider extends BaseItemProvider<MultiItemEntity> {
    @Override
    public int getItemViewType() {
        return ItemType.ARROW.ordinal();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MultiItemEntity data) {
        // The cast holds only while getItemViewType() and ArrowItem.getItemType() agree on ARROW.
        // Any other item routed here throws ClassCastException.
        ArrowItem arrowInfo = (ArrowItem) data;
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        ImageView ivArrow = helper.getView(R.id.iv_arrow);

        tvTitle.setText(arrowInfo.getTitle());
        tvSubtitle.setText(arrowInfo.getSubtitle());
        // GONE rather than INVISIBLE, so a hidden arrow icon takes no layout space in the row.
        ivArrow.setVisibility(arrowInfo.isArrowVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_arrow;
    }
}
