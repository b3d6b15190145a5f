// Stand-in for GroMore's BaiduExtraOptions (com.bytedance.msdk, not served): settings the stand-in does not use.
package com.bytedance.msdk.api;

public class BaiduExtraOptions {
    public static class Builder {
        public Builder setGDTExtraOption(int style) {
            return this;
        }

        public Builder setCacheVideoOnlyWifi(boolean b) {
            return this;
        }

        public BaiduExtraOptions build() {
            return new BaiduExtraOptions();
        }
    }
}
