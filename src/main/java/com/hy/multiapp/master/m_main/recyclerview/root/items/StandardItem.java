/*
 * Row holding the function tiles that StandardProvider lays out in a four-column grid.
 */
package com.hy.multiapp.master.m_main.recyclerview.root.items;

import com.hy.multiapp.master.m_main.appmodel.FunctionItem;

import java.util.List;

public class StandardItem extends RootItem {

    private List<FunctionItem> apps;

    public StandardItem(List<FunctionItem> apps) {
        super(RootItem.TYPE_STANDARD);
        this.apps = apps;
    }

    public List<FunctionItem> getApps() {
        return apps;
    }

}
