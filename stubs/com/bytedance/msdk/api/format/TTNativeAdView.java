// Stand-in for GroMore's TTNativeAdView (com.bytedance.msdk, not served): the frame a native ad sits in.
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context) {
        super(context);
    }
}
