// Stand-in for the VirtualApp engine's VExtPackageAccessor (com.lody.virtual, not served): in this one
// process there is no separate extension package state to sync; boot is allowed when it is installed.
package com.lody.virtual.server.extension;

import com.lody.virtual.client.core.VirtualCore;

public class VExtPackageAccessor {

    public static void syncPackages() {
    }

    public static boolean hasExtPackageBootPermission() {
        return VirtualCore.get().isExtPackageInstalled();
    }
}
