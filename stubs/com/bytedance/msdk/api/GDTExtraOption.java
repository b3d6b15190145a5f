// Stand-in for GroMore's GDTExtraOption (com.bytedance.msdk, not served): settings the stand-in does not use.
package com.bytedance.msdk.api;

public class GDTExtraOption {
    public static class Builder {
        public Builder setGDTAutoPlayMuted(boolean b) {
            return this;
        }

        public Builder setGDTDetailPageMuted(boolean b) {
            return this;
        }

        public Builder setGDTEnableDetailPage(boolean b) {
            return this;
        }

        public Builder setGDTEnableUserControl(boolean b) {
            return this;
        }

        public Builder setGDTMaxVideoDuration(int seconds) {
            return this;
        }

        public Builder setGDTMinVideoDuration(int seconds) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDownAPPConfirmPolicy(int policy) {
            return this;
        }

        public Builder setBrowserType(int type) {
            return this;
        }

        public Builder setFeedExpressType(int type) {
            return this;
        }

        public GDTExtraOption build() {
            return new GDTExtraOption();
        }
    }
}
