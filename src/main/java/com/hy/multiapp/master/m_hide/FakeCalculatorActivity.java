package com.hy.multiapp.master.m_hide;

import com.hy.multiapp.master.calculator.CalculatorActivity;

/**
 * 假的计算器：the calculator screen under a second name.
 */
public class FakeCalculatorActivity extends CalculatorActivity {
}
