// Stand-in for TopOn's ATAdStatusInfo (com.anythink, not served).
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo mTopAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        mTopAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return mTopAdInfo;
    }
}
