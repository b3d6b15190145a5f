package com.hy.multiapp.master.m_addapp.entity;

import com.hy.multiapp.master.m_addapp.model.AppEntry;

import io.busniess.va.home.models.c_2;

public class AppSelectItem extends com.chad.library.adapter.base.q.a {
    private boolean header;
    private AppEntry appEntry;
    private c_2 installedApp;

    /**
     * All three values are stored as given, with no null checks.
     */
    public AppSelectItem(boolean header, AppEntry appEntry, c_2 installedApp) {
        this.header = header;
        this.appEntry = appEntry;
        this.installedApp = installedApp;
    }

    // 是否为分组头
    @Override
    public boolean b() {
        // Returns the header flag passed to the constructor.
        return header;
    }

    public AppEntry getAppEntry() {
        return appEntry;
    }

    public c_2 getInstalledApp() {
        return installedApp;
    }
}
