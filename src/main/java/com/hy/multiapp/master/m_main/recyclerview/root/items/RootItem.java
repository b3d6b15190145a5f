/*
 * Base for the main list's rows; the view type passed in is what getItemType returns, matching a
 * provider's getItemViewType.
 */
package com.hy.multiapp.master.m_main.recyclerview.root.items;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class RootItem implements MultiItemEntity {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_VIRTUAL_DEVICE = 1;
    public static final int TYPE_ADD_USER = 2;

    private int viewType;

    public RootItem(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
