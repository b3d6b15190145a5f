package com.hy.multiapp.master.common.api.bean;

/**
 * The newest version the server offers (cfg.ver), kept by PrefStore.saveVersionInfo.
 */
public class VersionInfo {
    public int version_code;
    public String version_name;
    public String title;
    public String content;
    public String download_url;
    public boolean force_update;
}
