/*
 * Renders a calculator keypad in a list: each data item is a key label, and convert styles a
 * ColorButtonHolder from that label by choosing icon or text, colors and button shape. Keys in
 * FUNCTION_KEYS are gray, keys in OPERATOR_KEYS are yellow unless selected, "=" is yellow and
 * every other key is dark gray. The click handler installed in the constructor moves selectedIndex
 * and redraws the old and new operator rows, so the last tapped operator appears with inverted
 * colors.
 */
package com.hy.multiapp.master.calculator;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends BaseQuickAdapter<String, BaseAdapter.ColorButtonHolder> {

    /**
     * Caches the label, icon and ColorView of one key so convert can restyle a recycled row
     * without looking the views up again.
     */
    public static class ColorButtonHolder extends BaseViewHolder {
        public TextView labelView;
        public ColorView colorView;
        public ImageView iconView;

        public ColorButtonHolder(@NonNull View view) {
            super(view);
            colorView = view.findViewById(R.id.colorView);
            labelView = view.findViewById(R.id.tv_label);
            iconView = view.findViewById(R.id.iv_icon);

        }
    }

    private final Context context;
    /**
     * Position of the last tapped key, starting at 0; it must stay inside the data list because
     * convert and the click handler both index getData() with it directly.
     */
    private int selectedIndex = 0;

    private static final List<String> FUNCTION_KEYS = new ArrayList<>();
    private static final List<String> OPERATOR_KEYS = new ArrayList<>();


    public BaseAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.context = context;
        // Installs the selection-tracking handler even with no outside listener, so operator
        // highlighting works from the start; a later call replaces it with a handler that also
        // forwards clicks.
        this.setOnKeyClickListener(null);

    }

    static {
        FUNCTION_KEYS.add("AC");
        FUNCTION_KEYS.add("c");
        FUNCTION_KEYS.add("%");
        OPERATOR_KEYS.add("×");
        OPERATOR_KEYS.add("÷");
        OPERATOR_KEYS.add("+");
        OPERATOR_KEYS.add("-");
    }

    @Override
    protected void convert(@NonNull ColorButtonHolder holder, String item) {
        holder.labelView.setText(item);
        // Both branches set visibility, because rows are recycled and a row that last showed "c"
        // would otherwise keep its icon.
        if("c".equals(item)){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.labelView.setVisibility(View.GONE);
        }else
        {
            holder.iconView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.VISIBLE);
        }

        if (FUNCTION_KEYS.contains(item)) {
            holder.colorView.setNormalColor(R.color.gray_A5A5A5);
            holder.labelView.setTextColor(Color.BLACK);
        } else if (OPERATOR_KEYS.contains(item)) {
            // Comparison is by label, not position: after tapping "+" at position p, selectedIndex
            // is p and any row labelled "+" is drawn with a white background and yellow text.
            if (getData().get(selectedIndex).equals(item)) {
                holder.colorView.setNormalColor(R.color.white);
                holder.labelView.setTextColor(context.getResources().getColor(R.color.yellow_EEA43A));
            } else {
                holder.colorView.setNormalColor(R.color.yellow_EEA43A);
                holder.labelView.setTextColor(Color.WHITE);
            }
        } else if ("=".equals(item)) {
            holder.colorView.setNormalColor(R.color.yellow_EEA43A);
            holder.labelView.setTextColor(Color.WHITE);
        } else {
            holder.colorView.setNormalColor(R.color.gray_333333);
            holder.labelView.setTextColor(Color.WHITE);
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.labelView.getLayoutParams();
        // The zero key uses a 2:1 ratio, a pill shape and start-aligned text shifted by
        // calculator_zero_offset; the else branch resets all four values so recycled rows lose the
        // zero styling.
        if (item.equals("0")) {
            layoutParams.dimensionRatio = "h,2:1";
            layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.calculator_zero_offset));
            holder.colorView.setShapeId(R.drawable.shape_zero_button);
            holder.labelView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            layoutParams.dimensionRatio = "h,1:1";
            holder.colorView.setShapeId(R.drawable.shape_circle);
            holder.labelView.setGravity(Gravity.CENTER);
            layoutParams.setMarginStart(0);
        }
        holder.labelView.setLayoutParams(layoutParams);
    }

    /**
     * 设置点击事件
     * @param onItemClickListener 点击监听
     */
    public void setOnKeyClickListener(@Nullable OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(((adapter, view, position) -> {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(adapter,view,position);
            }

            // 点击颜色修改
            if (OPERATOR_KEYS.contains(getData().get(selectedIndex))) {
                notifyItemChanged(selectedIndex);
            }
            selectedIndex = position;
            if (OPERATOR_KEYS.contains(getData().get(selectedIndex))) {
                notifyItemChanged(selectedIndex);
            }
        }));
    }
}
