// Stand-in for TopOn's ATNetworkConfirmInfo (com.anythink, not served).
package com.anythink.core.api;

public abstract class ATNetworkConfirmInfo {
}
