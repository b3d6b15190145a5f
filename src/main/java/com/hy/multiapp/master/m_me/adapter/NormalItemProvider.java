package com.hy.multiapp.master.m_me.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_me.model.ItemType;
import com.hy.multiapp.master.m_me.model.NormalItem;

import l.c.a.e_2;

public class NormalItemProvider extends com.chad.library.adapter.base.u.a<com.chad.library.adapter.base.q.b> {


    @Override
    public int j() {
        return ItemType.NORMAL.ordinal();
    }

    @Override
    public void c(@e_2 BaseViewHolder helper, com.chad.library.adapter.base.q.b data) {
        // The cast relies on j() matching NormalItem.a(). A mismatched item throws
        // ClassCastException.
        NormalItem normalItem = (NormalItem) data;
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_title.setText(normalItem.getTitle());
        // The item's subtitle is shown in tv_content in this layout.
        tv_content.setText(normalItem.getSubtitle());
    }

    @Override
    public int k() {
        return R.layout.item_user_normal;
    }
}
