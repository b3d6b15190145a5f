/*
 * Callback receiving a RespInfo on success, or a Throwable with RespInfo on failure.
 */
package com.hy.multiapp.libnetwork.listener;

import com.hy.multiapp.libnetwork.bean.RespInfo;

public interface OnNetworkCallback {
    void onSuccess(RespInfo respInfo);

    void onFailure(Throwable throwable, RespInfo respInfo);
}
