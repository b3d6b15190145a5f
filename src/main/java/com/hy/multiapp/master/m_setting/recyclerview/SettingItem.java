package com.hy.multiapp.master.m_setting.recyclerview;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A settings list row. getItemType() returns itemType, which should be one of the TYPE_ constants that a
 * provider returns from getItemViewType().
 */
public class SettingItem implements MultiItemEntity {

    /**
     * Each value pairs with the provider whose getItemViewType() returns it.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PARTING_LINE = 1;
    public static final int TYPE_LOGOUT = 2;

    private int itemType;
    private SettingData setting;

    public SettingItem(int itemType, SettingData setting) {
        this.itemType = itemType;
        this.setting = setting;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public SettingData getSetting() {
        return setting;
    }
}
