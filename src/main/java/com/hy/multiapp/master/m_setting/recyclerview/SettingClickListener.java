/*
 * Callbacks from settings rows, each carrying the adapter position captured when the row was
 * bound.
 */
package com.hy.multiapp.master.m_setting.recyclerview;

import android.widget.Switch;

public interface SettingClickListener {

    void onItemClick(int position);

    void onSwitchChanged(int position, boolean isChecked, Switch swt);

}
