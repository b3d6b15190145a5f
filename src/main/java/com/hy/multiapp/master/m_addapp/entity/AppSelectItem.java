/*
 * One row of a sectioned list: a header flag plus an app entry and an installed app item. The
 * constructor checks none of these, so either item may be null.
 */
package com.hy.multiapp.master.m_addapp.entity;

import com.chad.library.adapter.base.entity.JSectionEntity;
import com.hy.multiapp.master.m_addapp.model.AppEntry;

import io.busniess.va.home.models.BaseAppItem;

public class AppSelectItem extends JSectionEntity {
    /**
     * Reported by isHeader, which the section adapter library uses to tell header rows from item
     * rows.
     */
    private boolean header;
    private AppEntry appEntry;
    private BaseAppItem installedApp;

    public AppSelectItem(boolean header, AppEntry appEntry, BaseAppItem installedApp) {
        this.header = header;
        this.appEntry = appEntry;
        this.installedApp = installedApp;
    }

    // 是否为分组头
    @Override
    public boolean isHeader() {
        return header;
    }

    public AppEntry getAppEntry() {
        return appEntry;
    }

    public BaseAppItem getInstalledApp() {
        return installedApp;
    }
}
