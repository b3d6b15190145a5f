// Stand-in for TopOn's ATMediationRequestInfo (com.anythink, not served): first-network request settings (unused by the stand-in).
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
}
