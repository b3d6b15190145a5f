// Stand-in for GroMore's TTNetworkRequestInfo (com.bytedance.msdk, not served): first-network request settings (unused by the stand-in).
package com.bytedance.msdk.api;

public abstract class TTNetworkRequestInfo {
}
