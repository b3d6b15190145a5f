/*
 * Shows a bottom popup of auto-lock durations, pairing each title from AutoLockTimes with its
 * value by index into AutoLockTimeItem rows. selectTime holds the current choice and starts from
 * PrefStore when the popup is built. The adapter compares each row's value against selectTime to
 * colour the title and tick the checkbox. A row tap saves the new value to PrefStore, rebinds
 * every row and then calls the listener. The cancel button only dismisses, so the stored value
 * stays as it was.
 */
package com.hy.multiapp.master.m_setting.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup listing auto-lock durations. The selection starts from the stored auto-lock time,
 * and each tap saves the new value (read by IdleLogoutManager) and reports it to the listener.
 */
@SuppressLint("ViewConstructor")
public class AutoLockTimePopView extends BottomPopupView {

    /**
     * Matched by exact equality against row values, so a stored time that is not in the list
     * leaves every row unticked.
     */
    private long selectTime;
    private final OnTimeSelectedListener listener;
    public AutoLockTimePopView(@NonNull Context context, OnTimeSelectedListener listener) {
        super(context);
        selectTime = PrefStore.getAutoLockTime();
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_auto_lock_time_pop;
    }

    /**
     * Joins the two lists by index, so both resource arrays must have the same length; a shorter
     * values list makes values.get(i) throw.
     */
    private ArrayList<AutoLockTimeItem> getDatas() {
        ArrayList<AutoLockTimeItem> datas = new ArrayList<>();
        List<String> titles = AutoLockTimes.getTitles();

        List<Long> values = AutoLockTimes.getValues();
        for (int i = 0; i < titles.size(); i++) {
            datas.add(new AutoLockTimeItem(titles.get(i), values.get(i)));
        }
        return datas;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        RecyclerView rvView = findViewById(R.id.recycler_view);
        ArrayList<AutoLockTimeItem> datas = getDatas();
        BaseQuickAdapter<AutoLockTimeItem, BaseViewHolder> lockTimeAdapter =
                new BaseQuickAdapter<AutoLockTimeItem, BaseViewHolder>(R.layout.item_auto_lock_time, datas) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, AutoLockTimeItem item) {
                TextView tvTitle = helper.getView(R.id.tv_title);
                CheckBox checkBox = helper.getView(R.id.checkbox);
                tvTitle.setText(item.getTitle());
                // The same equality test drives both the colour and the checkbox, so the
                // highlighted row and the ticked row always agree.
                tvTitle.setTextColor(Color.parseColor(selectTime == item.getValue() ? "#F2961D" : "#BfBfBF"));
                checkBox.setChecked(selectTime == item.getValue());
            }
        };

        lockTimeAdapter.setOnItemClickListener((adapter, view, position) -> {

            // The selection is updated before the refresh so every row re-renders against the new
            // value. With a null listener the choice is saved but not reported.
            selectTime = datas.get(position).getValue();
            PrefStore.setAutoLockTime(selectTime);
            lockTimeAdapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onTimeSelected(selectTime);
            }
        });

        rvView.setAdapter(lockTimeAdapter);
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(long time);
    }
}
