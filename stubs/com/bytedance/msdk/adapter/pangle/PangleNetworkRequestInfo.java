// Stand-in for GroMore's Pangle adapter request info (com.bytedance.msdk, not served).
package com.bytedance.msdk.adapter.pangle;

import com.bytedance.msdk.api.TTNetworkRequestInfo;

public class PangleNetworkRequestInfo extends TTNetworkRequestInfo {
    public PangleNetworkRequestInfo(String appId, String rit) {
    }
}
