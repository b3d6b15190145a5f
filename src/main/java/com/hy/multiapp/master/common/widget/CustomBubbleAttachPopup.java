/*
 * Shows a bubble popup attached to another view, listing the given options as tappable text rows.
 * onCreate() builds one row per option in llRoot; tapping a row passes its index and text to the
 * select listener, then dismisses the popup.
 */
package com.hy.multiapp.master.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.hy.multiapp.master.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义气泡弹层
 * 
 */
public class CustomBubbleAttachPopup extends BubbleAttachPopupView {

    private Map<Integer, TextView> textViews;
    private LinearLayout rootLayout;
    private OnSelectListener selectListener;
    private int[] optionColors;
    private String[] options;

    public CustomBubbleAttachPopup(@NonNull Context context, int[] optionColors, String[] options, OnSelectListener selectListener) {
        super(context);
        this.optionColors = optionColors;
        this.options = options;
        this.selectListener = selectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bubble_attach_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rootLayout = findViewById(R.id.llRoot);
        // A null or empty options array is replaced by one placeholder option, so the popup always
        // has at least one row with index 0.
        if (null == options || (null != options && options.length <= 0)) {
            options = new String[]{"选项1"};
        }


        textViews = new HashMap<>();
        // Each row keeps its array index both as map key and as view tag; the click handler reads
        // the tag back to report the index.
        for (int i = 0; i < options.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(options[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Every row uses the same color resource, whatever is passed in optionColors.
            tv.setTextColor(getResources().getColor(R.color.color_progress));
            tv.setGravity(Gravity.CENTER);
            rootLayout.addView(tv);
            // The params are read after addView(), because only then does the view hold
            // LinearLayout params; each row spans the full width and is 46 dp tall.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = SizeUtils.dp2px(46);
            textViews.put(i, tv);
            tv.setClickable(true);
            tv.setTag(i);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    if (selectListener != null) {
                        // The listener receives the index and text before dismiss() runs. With a null
                        // listener only dismiss() runs.
                        selectListener.onSelect((Integer) tv.getTag(), tv.getText().toString());
                    }
                    dismiss();
                }
            });
        }
    }
}
