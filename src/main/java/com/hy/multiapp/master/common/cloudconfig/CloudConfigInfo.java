package com.hy.multiapp.master.common.cloudconfig;

import java.util.List;

/**
 * The cloud config: packages that get a ban tip, and packages offered for cloning.
 */
public class CloudConfigInfo {
    private List<String> banned_tip_pkg_list;
    private List<String> clone_pkg_list;

    public List<String> getBanned_tip_pkg_list() {
        return banned_tip_pkg_list;
    }

    public List<String> getClone_pkg_list() {
        return clone_pkg_list;
    }
}
