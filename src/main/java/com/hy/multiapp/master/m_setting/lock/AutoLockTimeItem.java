/*
 * Holds one auto-lock choice for the picker list: the title shown to the user and the time value
 * saved to PrefStore when that row is chosen.
 */
package com.hy.multiapp.master.m_setting.lock;

public class AutoLockTimeItem {
    String title;
    long value;

    public AutoLockTimeItem(String title, long value) {
        this.title = title;
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
