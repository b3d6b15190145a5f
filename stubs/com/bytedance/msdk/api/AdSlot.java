// Stand-in for GroMore's AdSlot (com.bytedance.msdk, not served): the stand-in reads only the ad count.
package com.bytedance.msdk.api;

public class AdSlot {
    private int mAdCount = 1;

    public int getAdCount() {
        return mAdCount;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setBannerSize(int size) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
