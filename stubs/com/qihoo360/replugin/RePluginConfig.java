// Stand-in for RePlugin's configuration (com.qihoo360.replugin, not served).
package com.qihoo360.replugin;

/**
 * Nothing reads these fields, unlike RePlugin's config.
 */
public class RePluginConfig {
    private boolean useHostClassIfNotFound;
    private boolean verifySign = true;

    public RePluginConfig setUseHostClassIfNotFound(boolean use) {
        useHostClassIfNotFound = use;
        return this;
    }

    public RePluginConfig setVerifySign(boolean verify) {
        verifySign = verify;
        return this;
    }
}
