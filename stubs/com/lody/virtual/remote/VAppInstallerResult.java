// Stand-in for the VirtualApp engine's installer result (com.lody.virtual, not served).
package com.lody.virtual.remote;

public class VAppInstallerResult {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE_INVALID = 4;
    public static final int STATUS_FAILURE_STORAGE = 6;
    public static final int FLAG_PACKAGE_UPDATED = 2;

    public String packageName;
    public int status;
    public int flags;
}
