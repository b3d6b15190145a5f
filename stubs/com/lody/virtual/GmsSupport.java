// Stand-in for the VirtualApp engine's GmsSupport (com.lody.virtual, not served): tells Google apps and
// services by their package names.
package com.lody.virtual;

public class GmsSupport {

    public static boolean isGoogleAppOrService(String packageName) {
        return packageName.startsWith("com.google.android.") || packageName.equals("com.android.vending");
    }
}
