package com.hy.multiapp.master.common.manager.permission;

/**
 * 存储权限申请结果回调
 */
public interface StoragePermRequestListener {
    void onGrant();

    void onDenied();
}
