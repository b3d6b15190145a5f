// Stand-in for HumeSDK (com.bytedance.hume.readapk, not served), which reads a channel that a
// distributor writes into the installed package's signing block. No distributor wrote one into
// this build, so there is no channel to read: it answers "" and the caller keeps its own channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
