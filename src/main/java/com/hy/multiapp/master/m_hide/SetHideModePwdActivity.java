/*
 * Each keypad button appends its digit to the shared input buffer, and updateDots fills one dot
 * per digit held. A sixth digit ends a round. In the first round the digits are kept in firstInput
 * and the buffer is cleared. In the second round a match is saved through PrefStore and ends the
 * screen, while a mismatch calls showFirstEntry to start over. When opened at app startup, the
 * back key is ignored.
 */
package com.hy.multiapp.master.m_hide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.config.PrefStore;

/**
 * 设置隐身密码：6 位数字，输入一次再确认一次，两次一致才保存并返回 RESULT_OK（请求码 1004）。
 */
public class SetHideModePwdActivity extends BaseActivity {
    public static final String EXTRA_IS_FIRST_SET = "EXTRA_IS_FIRST_SET";
    public static final String EXTRA_IS_OPEN_WHEN_STARTUP = "EXTRA_IS_OPEN_WHEN_STARTUP";
    private static final int PWD_LENGTH = 6;

    TextView tvTitle;
    View viewDot1;
    View viewDot2;
    View viewDot3;
    View viewDot4;
    View viewDot5;
    View viewDot6;
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn6;
    Button btn7;
    Button btn8;
    Button btn9;
    Button btn0;
    ImageButton btnDelete;

    private final StringBuilder input = new StringBuilder();
    /**
     * 第一次输入的密码，null 表示还在第一次输入
     */
    private String firstInput;
    private boolean openedOnStartup;

    /**
     * @param isFirstSet        首次设置（否则为修改密码）
     * @param isOpenWhenStartup 是否在启动App的时候打开
     */
    public static void start(Activity calledActivity, boolean isFirstSet, boolean isOpenWhenStartup) {
        Intent intent = new Intent(calledActivity, SetHideModePwdActivity.class);
        intent.putExtra(EXTRA_IS_FIRST_SET, isFirstSet);
        intent.putExtra(EXTRA_IS_OPEN_WHEN_STARTUP, isOpenWhenStartup);
        calledActivity.startActivityForResult(intent, 1004);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_hide_mode_pwd;
    }

    @Override
    protected void initView() {
        super.initView();
        openedOnStartup = getIntent().getBooleanExtra(EXTRA_IS_OPEN_WHEN_STARTUP, false);
        // Index i holds the button for digit i, which is why btn0 comes first. Each listener
        // captures its own digit string.
        Button[] digits = {btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9};
        for (int i = 0; i < digits.length; i++) {
            String digit = String.valueOf(i);
            digits[i].setOnClickListener(v -> onDigit(digit));
        }
        btnDelete.setOnClickListener(v -> {
            // Delete on an empty buffer does nothing; otherwise it drops the last digit and
            // repaints the dots.
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
                updateDots();
            }
        });
        showFirstEntry();
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    private void onDigit(String digit) {
        // Extra taps are ignored once six digits are held.
        if (input.length() >= PWD_LENGTH) {
            return;
        }
        input.append(digit);
        updateDots();
        // Nothing is checked until the sixth digit.
        if (input.length() < PWD_LENGTH) {
            return;
        }
        String pwd = input.toString();
        // A null firstInput means the first round. Its six digits are kept and the buffer is
        // cleared for confirmation.
        if (firstInput == null) {
            firstInput = pwd;
            input.setLength(0);
            updateDots();
            tvTitle.setText("请再次输入密码");
        } else if (firstInput.equals(pwd)) {
            PrefStore.setSecurityPassword(pwd);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showShort("两次输入的密码不一致，请重新设置");
            // On a mismatch both entries are dropped and the first round starts again.
            showFirstEntry();
        }
    }

    private void showFirstEntry() {
        firstInput = null;
        input.setLength(0);
        updateDots();
        // Defaults to true, so a missing extra shows the first-time title.
        boolean firstSet = getIntent().getBooleanExtra(EXTRA_IS_FIRST_SET, true);
        tvTitle.setText(firstSet ? "请设置6位数字密码" : "请输入新的6位数字密码");
    }

    private void updateDots() {
        View[] dots = {viewDot1, viewDot2, viewDot3, viewDot4, viewDot5, viewDot6};
        for (int i = 0; i < dots.length; i++) {
            // The first input.length() dots are filled and the rest are empty. For example, with 3
            // digits, dots 1–3 are filled and 4–6 are empty.
            dots[i].setBackgroundResource(i < input.length()
                    ? R.drawable.shape_pwd_dot_filled : R.drawable.shape_pwd_dot_empty);
        }
    }

    @Override
    public void onBackPressed() {
        // 启动时设置密码不允许返回，同引导页
        if (!openedOnStartup) {
            // Back works normally only when the screen was not opened at startup.
            super.onBackPressed();
        }
    }
}
