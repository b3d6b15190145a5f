package com.hy.multiapp.master.m_me.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @Desc: 无右箭头的普通item:显示标题和内容
 */
public class NormalItem implements MultiItemEntity {
    private String title;
    private String subtitle;
    public NormalItem(String title,String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int getItemType() {
        // This must equal NormalItemProvider.getItemViewType(). Both return NORMAL.ordinal(); a
        // mismatch sends the row to the wrong provider.
        return ItemType.NORMAL.ordinal();
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
