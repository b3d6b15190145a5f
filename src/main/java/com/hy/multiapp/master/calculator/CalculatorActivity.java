/*
 * Runs a working calculator whose keypad also checks for the hiding-mode password. initView lays
 * the labels on a four-column grid and sends each tap to onKey. onKey tracks the current run of
 * digits in typedDigits and, on "=", compares it with the saved password before any key reaches
 * CalculatorEngine. A match calls unlock instead of evaluating.
 */
package com.hy.multiapp.master.calculator;

import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.m_ad.AdManager;
import com.hy.multiapp.master.m_ad.callback.AdRewardListener;
import com.hy.multiapp.master.m_hide.FakeHomeActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 计算器（隐藏模式的伪装页）：一个能用的计算器，同时是锁。输入隐身密码再按"="即解锁：为结果 1009
 * 打开时（App 回到前台、扩展入口）返回 RESULT_OK 并关闭；直接打开时（桌面）按启动流程进入应用。
 * 返回键不解锁，只把任务退到后台。
 */
public class CalculatorActivity extends BaseActivity {
    /**
     * 热启动：在后台超过 10 分钟
     */
    public static final String EXTRA_HOT_START = "EXTRA_HOT_START";
    /**
     * 来自扩展应用入口界面
     */
    public static final String EXTRA_FROM_EXT_TO_MAIN_ENTRY = "EXTRA_FROM_EXT_TO_MAIN_ENTRY";

    /**
     * Labels in screen order, row by row; with 4 columns and "0" spanning 2, the last row is a
     * wide 0, then "." and "=".
     */
    private static final List<String> KEYS = Arrays.asList(
            "AC", "c", "%", "÷",
            "7", "8", "9", "×",
            "4", "5", "6", "-",
            "1", "2", "3", "+",
            "0", ".", "=");

    private final CalculatorEngine engine = new CalculatorEngine();
    /**
     * 自上一个非数字键以来输入的数字（"0" 开头也保留），与密码比较
     */
    private final StringBuilder typedDigits = new StringBuilder();
    private EditText etDisplay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculator;
    }

    @Override
    protected void initView() {
        super.initView();
        etDisplay = findViewById(R.id.etDisplay);
        EditTextHelper.bindEditText(etDisplay);

        RecyclerView rvKeys = findViewById(R.id.rvKeys);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // position indexes KEYS, the same list the adapter shows.
                return "0".equals(KEYS.get(position)) ? 2 : 1;
            }
        });
        rvKeys.setLayoutManager(layoutManager);
        BaseAdapter adapter = new BaseAdapter(this, R.layout.item_calculator_key, KEYS);
        // Maps the tapped position back to its label.
        adapter.setOnKeyClickListener((a, view, position) -> onKey(KEYS.get(position)));
        rvKeys.setAdapter(adapter);
    }

    private void onKey(String label) {
        CalculatorKeys.CalculatorKey key = CalculatorKeys.keyFromLabel(label);
        if (key == CalculatorKeys.CalculatorKey.OP_EQUAL) {
            String password = PrefStore.getSecurityPassword();
            // An empty saved password never unlocks; contentEquals matches the digits exactly, so
            // 0123 differs from 123.
            if (password.length() > 0 && password.contentEquals(typedDigits)) {
                // On a match "=" never reaches the engine and the display is left as it was.
                unlock();
                return;
            }
        }
        // Only single-digit labels extend the run; "." and operators reset it, so typing 12+34=
        // compares 34.
        if (label.length() == 1 && Character.isDigit(label.charAt(0))) {
            typedDigits.append(label);
        } else {
            typedDigits.setLength(0);
        }
        engine.onKeyPressed(etDisplay, key);
    }

    private void unlock() {
        // The splash ad's listener ignores every event, so unlocking goes on without waiting for
        // the ad.
        if (getIntent().getBooleanExtra(EXTRA_HOT_START, false) && SdkConfig.isAdEnabled()) {
            // 热启动：普通模式回到前台时显示的开屏广告，隐藏模式在解锁后显示
            AdManager.showSplashAd(this, new AdRewardListener() {
                @Override public void onFailed(String placementId) { }
                @Override public void onRequested() { }
                @Override public void onLoaded(long intervalTime) { }
                @Override public void onClosed(double impressionRevenue) { }
                @Override public void onShown(double impressionRevenue) { }
                @Override public void onClicked(double impressionRevenue) { }
            });
        }
        // getCallingActivity is non-null only when this was started with startActivityForResult.
        if (getCallingActivity() != null) {
            // App（回到前台）或扩展入口为结果 1009 打开了锁
            setResult(RESULT_OK);
        } else {
            // 从桌面打开：按启动流程进入
            FakeHomeActivity.navigateOnLaunch(this);
        }
        finish();
    }

    /**
     * moveTaskToBack(true) sends the whole task back even when this activity is not its root.
     */
    @Override
    public void onBackPressed() {
        // 不解锁：扩展入口收到任何结果都会打开主界面
        moveTaskToBack(true);
    }
}
