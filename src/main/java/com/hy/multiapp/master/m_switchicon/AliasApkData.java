package com.hy.multiapp.master.m_switchicon;

/**
 * 伪装包（马甲包）：one entry of user.nouser.majia_list, an installable package that shows another
 * icon and name on the desktop and in the system's app list.
 */
public class AliasApkData {
    public String app_name;
    public String icon;
    public String package_name;
    public String download_url;
}
