// Stand-in for the VirtualApp engine's installer parameters (com.lody.virtual, not served).
package com.lody.virtual.remote;

public class VAppInstallerParams {
    private int installFlags;
    private int mode;
    private String cpuAbiOverride;

    public void addInstallFlags(int flags) {
        installFlags |= flags;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCpuAbiOverride(String cpuAbi) {
        this.cpuAbiOverride = cpuAbi;
    }
}
