package com.hy.multiapp.master.m_main.recyclerview.root;

import android.view.View;

import com.hy.multiapp.master.m_main.appmodel.AppItem;
import com.hy.multiapp.master.m_main.appmodel.FunctionItem;
import com.hy.multiapp.master.m_main.recyclerview.root.items.VirtualDeviceItem;

public interface RootItemListener {

    void onItemClick(int userId, AppItem appInfo);

    /**
     * VirtualDeviceProvider passes the app's index (its user id) as userId and ignores the
     * returned value.
     */
    boolean onItemLongClick(int userId, AppItem appInfo, View anchor);

    void onFunctionClick(FunctionItem item);

    void onMoreClick(VirtualDeviceItem deviceItem, View anchor);

    /**
     * Receives the mode of the VirtualDeviceItem whose arrow was tapped.
     */
    void onArrowClick(int mode);

    void onAddUserClick();
}
