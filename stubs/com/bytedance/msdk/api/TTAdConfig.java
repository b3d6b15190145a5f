// Stand-in for GroMore's TTAdConfig (com.bytedance.msdk, not served): settings the stand-in does not use.
package com.bytedance.msdk.api;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder openAdnTest(boolean b) {
            return this;
        }

        public Builder isPanglePaid(boolean b) {
            return this;
        }

        public Builder openDebugLog(boolean b) {
            return this;
        }

        public Builder usePangleTextureView(boolean b) {
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            return this;
        }

        public Builder allowPangleShowNotify(boolean b) {
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean b) {
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... types) {
            return this;
        }

        public Builder needPangleClearTaskReset() {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
