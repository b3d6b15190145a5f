package com.hy.multiapp.master.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 缺省页：加载中、网络异常（点击重新加载）、暂无数据
 */
public class DefaultView extends FrameLayout {

    public enum ViewMode {
        NONE, LOADING, NO_NETWORK, NO_DATA
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private ViewMode mode = ViewMode.NONE;
    private OnReloadClickListener onReloadClickListener;

    public DefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Clicks on the page never reach the list below; only the no-network page reloads.
        setOnClickListener(v -> {
            if (mode == ViewMode.NO_NETWORK && onReloadClickListener != null) {
                onReloadClickListener.onReloadClick();
            }
        });
        setMode(ViewMode.NONE);
    }

    public void setMode(ViewMode mode) {
        this.mode = mode;
        progressBar.setVisibility(mode == ViewMode.LOADING ? VISIBLE : GONE);
        messageView.setVisibility(mode == ViewMode.NO_NETWORK || mode == ViewMode.NO_DATA ? VISIBLE : GONE);
        messageView.setText(mode == ViewMode.NO_NETWORK ? "网络异常，点击重新加载" : "暂无数据");
    }

    public void setOnReloadClickListener(OnReloadClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
