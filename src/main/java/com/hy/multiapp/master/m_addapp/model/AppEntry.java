/*
 * A pair of an app's display name and package name, set once in the constructor and only read
 * afterwards.
 */
package com.hy.multiapp.master.m_addapp.model;

public class AppEntry {
    private String name;
    private String packageName;

    public AppEntry(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
