/*
 * Binds the logout row. Its only work is a click handler on the row root that reports the row's
 * adapter position to the listener, registered under TYPE_LOGOUT with the item_setting_logout
 * layout.
 */
package com.hy.multiapp.master.m_setting.recyclerview.provider;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_setting.recyclerview.SettingClickListener;
import com.hy.multiapp.master.m_setting.recyclerview.SettingItem;

public class LogoutProvider extends BaseItemProvider<SettingItem> {

    private SettingClickListener listener;

    public LogoutProvider(@NonNull SettingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SettingItem item) {

        // The position is read at bind time and captured by the lambda, so it goes stale if items
        // move without this row being rebound.
        int position = getAdapter().getItemPosition(item);

        ConstraintLayout clRoot = helper.getView(R.id.clRoot);

        clRoot.setOnClickListener(v -> {
            if (listener != null){
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemViewType() {
        return SettingItem.TYPE_LOGOUT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_logout;
    }
}
