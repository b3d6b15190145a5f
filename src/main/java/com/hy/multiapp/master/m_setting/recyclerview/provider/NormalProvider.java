/*
 * Binds normal settings rows from their SettingData: it shows or hides the icon, arrow, sub-icon,
 * switch and text views, sets colours and row height, and wires two callbacks. A row tap either
 * calls onItemClick or, for switch rows, toggles the switch, whose change listener then calls
 * onSwitchChanged. The change listener is removed first and reattached last, so the programmatic
 * setChecked during binding fires nothing.
 */
package com.hy.multiapp.master.m_setting.recyclerview.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.m_setting.recyclerview.SettingClickListener;
import com.hy.multiapp.master.m_setting.recyclerview.SettingItem;
import com.hy.multiapp.master.m_setting.recyclerview.SettingData;

public class NormalProvider extends BaseItemProvider<SettingItem> {

    private SettingClickListener listener;

    public NormalProvider(@NonNull SettingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SettingItem item) {

        // Captured by both lambdas at bind time, and refreshed only when the row is rebound.
        int position = getAdapter().getItemPosition(item);
        SettingData s = item.getSetting();

        ConstraintLayout clRoot = helper.findView(R.id.clRoot);
        ImageView ivIcon = helper.findView(R.id.ivIcon);
        ImageView ivNext = helper.findView(R.id.ivNext);
        ImageView ivSubIcon = helper.findView(R.id.ivSubIcon);
        Switch swt = helper.findView(R.id.swt);
        TextView tvTitle = helper.findView(R.id.tvTitle);
        TextView tvContentBottom = helper.findView(R.id.tvContentBottom);
        TextView tvContentRight = helper.findView(R.id.tvContentRight);
        clRoot.setOnClickListener(v -> {
            if (s.isClickable()){
                if (!s.isShowSwitch()){
                    if (listener != null){
                        listener.onItemClick(position);
                    }
                }else {
                    // Flipping the switch runs the change listener set at the end of convert, so
                    // switch rows reach onSwitchChanged, not onItemClick.
                    swt.setChecked(!swt.isChecked());
                }
            }
        });
        // Detached so that setChecked below, on a recycled view, neither fires the previous item's
        // listener nor reports a change the user did not make.
        swt.setOnCheckedChangeListener(null);

        if (s != null) {

            // Resource ids are positive, so zero or below means no icon; setImageResource(0)
            // clears any image left over from a recycled row.
            if (s.getIconRes() > 0) {
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(s.getIconRes());
            } else {
                ivIcon.setVisibility(View.GONE);
                ivIcon.setImageResource(0);
            }

            if (s.isShowNext()) {
                ivNext.setVisibility(View.VISIBLE);
            } else {
                ivNext.setVisibility(View.GONE);
            }

            if (s.getSubIconRes() > 0) {
                ivSubIcon.setVisibility(View.VISIBLE);
                ivSubIcon.setImageResource(s.getSubIconRes());
            } else {
                ivSubIcon.setVisibility(View.GONE);
                ivSubIcon.setImageResource(0);
            }

            if (s.isShowSwitch()) {

                swt.setVisibility(View.VISIBLE);
                // The checked state comes from the data, so a rebind restores the old state unless
                // the onSwitchChanged handler writes the new value back into SettingData.
                swt.setChecked(s.isSwitchChecked());
            } else {
                swt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(s.getTitle())) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(s.getTitle());

                if(s.isClickable()){
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.black));
                }else {
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.gray2));
                }


            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(s.getBottomContent())) {
                tvContentBottom.setVisibility(View.VISIBLE);
                tvContentBottom.setText(s.getBottomContent());
                // Rows with a bottom line are 72dp tall and single-line rows 56dp; the height is
                // set on every bind because the layout params are reused across items.
                clRoot.getLayoutParams().height= SizeUtils.dp2px(72);
            } else {
                tvContentBottom.setVisibility(View.GONE);
                clRoot.getLayoutParams().height= SizeUtils.dp2px(56);
            }

            if (!TextUtils.isEmpty(s.getRightContent())) {

                tvContentRight.setText(s.getRightContent());
                tvContentRight.setVisibility(View.VISIBLE);

                // An exact match against the new-version label turns the text red; any other
                // right-hand text stays grey.
                if(s.getRightContent().equals(getContext().getString(R.string.setting_upgdate_has_new_version))){
                    tvContentRight.setTextColor(getContext().getResources().getColor(R.color.holo_red_dark));
                }else {
                    tvContentRight.setTextColor(getContext().getResources().getColor(R.color.gray2));
                }
            } else {
                tvContentRight.setVisibility(View.GONE);
            }

        }

        swt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null){
                listener.onSwitchChanged(position, isChecked, swt);
            }
        });

    }

    @Override
    public int getItemViewType() {
        return SettingItem.TYPE_NORMAL;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_normal;
    }
}
