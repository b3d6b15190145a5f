package com.hy.multiapp.master.m_me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_me.model.ArrowItem;
import com.hy.multiapp.master.m_me.model.ItemType;

import l.c.a.e_2;

/**
 * Draws ARROW items into item_user_arrow.
 */
public class ArrowItemProvider extends com.chad.library.adapter.base.u.a<com.chad.library.adapter.base.q.b> {
    @Override
    public int j() {
        return ItemType.ARROW.ordinal();
    }

    @Override
    public void c(@e_2 BaseViewHolder helper, com.chad.library.adapter.base.q.b data) {
        // The cast holds only while j() and ArrowItem.a() agree on ARROW. Any other item routed
        // here throws ClassCastException.
        ArrowItem arrowInfo = (ArrowItem) data;
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        ImageView ivArrow = helper.getView(R.id.iv_arrow);

        tvTitle.setText(arrowInfo.getTitle());
        tvSubtitle.setText(arrowInfo.getSubtitle());
        // GONE rather than INVISIBLE, so a hidden arrow leaves no empty space.
        ivArrow.setVisibility(arrowInfo.isArrowVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int k() {
        return R.layout.item_user_arrow;
    }
}
