// Stand-in for GroMore's GDT adapter request info (com.bytedance.msdk, not served).
package com.bytedance.msdk.adapter.gdt;

import com.bytedance.msdk.api.TTNetworkRequestInfo;

public class GdtNetworkRequestInfo extends TTNetworkRequestInfo {
    public GdtNetworkRequestInfo(String appId, String rit) {
    }
}
