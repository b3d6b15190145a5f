// Stand-in for GroMore's TTDislikeCallback (com.bytedance.msdk, not served): the placeholder's close button selects.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
