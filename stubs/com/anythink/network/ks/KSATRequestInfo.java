// Stand-in for TopOn's Kuaishou adapter request info (com.anythink, not served).
package com.anythink.network.ks;

import com.anythink.core.api.ATMediationRequestInfo;

public class KSATRequestInfo extends ATMediationRequestInfo {
    public KSATRequestInfo(String appId, String posId) {
    }
}
