package com.hy.lib_statistics;

public interface IFinishPostCallback {
    /**
     * After init: whether the server registered the device, and the statistics user id it gave.
     */
    void onInitResult(boolean isSuccess, String userId);

    /**
     * After a batch of events was posted: the JSON that was sent.
     */
    void onPostSuccess(String postStatJson);
}
