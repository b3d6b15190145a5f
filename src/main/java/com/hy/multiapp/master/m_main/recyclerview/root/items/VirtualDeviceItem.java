/*
 * Row for one virtual user: its app tiles, a name setName can change, and a mode that
 * VirtualDeviceProvider sends on arrow clicks and uses to hide the more button when it is 1.
 */
package com.hy.multiapp.master.m_main.recyclerview.root.items;

import com.hy.multiapp.master.m_main.appmodel.AppItem;

import java.util.List;

public class VirtualDeviceItem extends RootItem {

    private List<AppItem> apps;
    private String name;
    private int mode;

    public VirtualDeviceItem(int mode, String name, List<AppItem> apps) {
        super(RootItem.TYPE_VIRTUAL_DEVICE);
        this.mode = mode;
        this.name = name;
        this.apps = apps;
    }

    public List<AppItem> getApps() {
        return apps;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
