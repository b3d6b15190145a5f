package io.busniess.va.home.models;

// Placeholder for the engine part's AppInfoLite (written in parallel; its version replaces this
// one on merge): only the fields AppItem reads.
public class AppInfoLite {
    public String packageName;
    public String path;
    public String label;
    public boolean is64Bit;
}
