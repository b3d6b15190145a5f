// Stand-in for GroMore's TTViewBinder (com.bytedance.msdk, not served); only named as a field type.
package com.bytedance.msdk.api.nativeAd;

public class TTViewBinder {
}
