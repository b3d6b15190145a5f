/*
 * Headers show the section letter and app rows show icon, name and a checkbox. The checked apps
 * are kept in a list that getChosen returns by reference. A tap toggles the app's membership and
 * redraws that one row, so the checkbox always mirrors the list.
 */
package com.hy.multiapp.master.m_addapp.adapter;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_addapp.entity.AppSelectItem;

import java.util.ArrayList;
import java.util.List;

import io.busniess.va.home.models.BaseAppItem;

/**
 * The phone's apps under their initial letters; a tap on an app checks or unchecks it.
 */
public class AppSelectAdapter extends BaseSectionQuickAdapter<AppSelectItem, BaseViewHolder> {

    private final List<BaseAppItem> chosen = new ArrayList<>();

    public AppSelectAdapter() {
        super(R.layout.item_add_app_header, R.layout.item_add_app, null);
        setOnItemClickListener((adapter, view, position) -> {
            BaseAppItem app = getItem(position).getInstalledApp();
            // Header items carry no installed app, so taps on headers do nothing.
            if (app != null) {
                // remove returns false when the app was not chosen, so one call either unchecks it
                // or falls through to check it.
                if (!chosen.remove(app)) {
                    chosen.add(app);
                }
                notifyItemChanged(position);
            }
        });
    }

    public List<BaseAppItem> getChosen() {
        return chosen;
    }

    @Override
    protected void convertHeader(@NonNull BaseViewHolder holder, @NonNull AppSelectItem item) {
        holder.setText(R.id.tvHeader, item.getAppEntry().getName());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AppSelectItem item) {
        BaseAppItem app = item.getInstalledApp();
        holder.setImageDrawable(R.id.ivIcon, app.icon);
        holder.setText(R.id.tvName, app.name);
        holder.<CheckBox>getView(R.id.cbSelect).setChecked(chosen.contains(app));
    }
}
