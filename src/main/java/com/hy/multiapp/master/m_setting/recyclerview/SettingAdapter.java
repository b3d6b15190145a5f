/*
 * Binds the settings rows to three view providers, picking one by each item's type. The page
 * attaches its click and switch listener after construction, and a forwarding listener passes
 * events on to it.
 */
package com.hy.multiapp.master.m_setting.recyclerview;

import android.widget.Switch;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.hy.multiapp.master.m_setting.recyclerview.provider.LogoutProvider;
import com.hy.multiapp.master.m_setting.recyclerview.provider.NormalProvider;
import com.hy.multiapp.master.m_setting.recyclerview.provider.PartingLineProvider;

import java.util.List;

/**
 * 设置列表：普通行、分隔线、退出登录。The providers take their listener when they are built, before
 * the page sets its own, so they get one that forwards to whatever listener is set later.
 */
public class SettingAdapter extends BaseProviderMultiAdapter<SettingItem> {

    /**
     * Null until setOnSettingClickListener is called; events that come before then are dropped.
     */
    private SettingClickListener settingClickListener;

    public SettingAdapter(List<SettingItem> data) {
        super(data);
        // A single forwarder is shared by the normal and logout providers. It reads the field on
        // every event, so a listener set or replaced later still receives events.
        SettingClickListener forwarder = new SettingClickListener() {
            @Override
            public void onItemClick(int position) {
                if (settingClickListener != null) {
                    settingClickListener.onItemClick(position);
                }
            }

            @Override
            public void onSwitchChanged(int position, boolean isChecked, Switch swt) {
                if (settingClickListener != null) {
                    settingClickListener.onSwitchChanged(position, isChecked, swt);
                }
            }
        };
        addItemProvider(new NormalProvider(forwarder));
        addItemProvider(new PartingLineProvider());
        addItemProvider(new LogoutProvider(forwarder));
    }

    /**
     * The item's own type value selects the provider, so every type used in the list needs a
     * matching provider added in the constructor.
     */
    @Override
    protected int getItemType(List<? extends SettingItem> data, int position) {
        return data.get(position).getItemType();
    }

    public void setOnSettingClickListener(SettingClickListener listener) {
        this.settingClickListener = listener;
    }
}
