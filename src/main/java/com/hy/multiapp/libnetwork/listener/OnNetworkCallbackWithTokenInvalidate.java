package com.hy.multiapp.libnetwork.listener;

import com.hy.multiapp.libnetwork.bean.RespInfo;

/**
 * A callback that also hears when the server no longer accepts the user's token; then
 * onTokenInvalidate runs instead of onFailure.
 */
public interface OnNetworkCallbackWithTokenInvalidate extends OnNetworkCallback {
    void onTokenInvalidate(RespInfo respInfo);
}
