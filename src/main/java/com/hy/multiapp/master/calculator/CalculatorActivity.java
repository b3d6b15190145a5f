package com.hy.multiapp.master.calculator;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;

/**
 * 计算器（隐藏模式的伪装页）。Skeleton until hide mode's lock screen is written: the calculator
 * title only. Callers pass "EXTRA_HOT_START" and "EXTRA_FROM_EXT_TO_MAIN_ENTRY" (booleans).
 */
public class CalculatorActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculator;
    }
}
