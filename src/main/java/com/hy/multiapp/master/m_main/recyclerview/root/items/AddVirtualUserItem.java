/*
 * Data-less row that shows the add-user entry.
 */
package com.hy.multiapp.master.m_main.recyclerview.root.items;

public class AddVirtualUserItem extends RootItem {
    public AddVirtualUserItem() {
        super(RootItem.TYPE_ADD_USER);
    }
}
