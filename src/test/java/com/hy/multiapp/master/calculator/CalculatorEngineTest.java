/*
 * Drives CalculatorEngine key by key, with labels mapped through CalculatorKeys, and checks both
 * the text it returns and the text it writes into the EditText. The cases are operator precedence,
 * running results, the leading zero, division by zero, percent and exponent formatting.
 */
package com.hy.multiapp.master.calculator;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculatorEngineTest {
    private CalculatorEngine engine;
    private EditText editText;

    @Before
    public void setUp() {
        engine = new CalculatorEngine();
        editText = new EditText(RuntimeEnvironment.getApplication());
    }

    /**
     * Splits the labels on single spaces and returns only the text after the last key; the engine
     * keeps its state across calls, so tests clear it with AC.
     */
    private String press(String labels) {
        String shown = null;
        for (String label : labels.split(" ")) {
            shown = engine.onKeyPressed(editText, CalculatorKeys.keyFromLabel(label));
        }
        return shown;
    }

    @Test
    public void multiplicationBindsTighterThanSubtraction() {
        // Evaluates as 2 - 12 - 5 = -15; strictly left to right it would give (2 - 3) × 4 - 5 =
        // -9.
        assertEquals("-15", press("2 - 3 × 4 - 5 ="));
        assertEquals("-15", editText.getText().toString());
    }

    @Test
    public void runningResultAppliesOnlyTighterOperators() {
        // Pressing + after 2 × 3 folds the product into 6; pressing × after 2 + 3 folds nothing,
        // because × binds tighter, so 3 stays shown.
        assertEquals("6", press("2 × 3 +"));
        assertEquals("3", press("AC 2 + 3 ×"));
    }

    @Test
    public void leadingZeroIsShownOnceAndReplaced() {
        assertEquals("0", press("0"));
        assertEquals("0", press("0"));
        assertEquals("7", press("7"));
        assertEquals("0.5", press("AC . 5"));
    }

    @Test
    public void divisionByZeroShowsTheErrorText() {
        assertEquals("错误", press("7 ÷ 0 ="));
        // A digit pressed after the error text starts a fresh number.
        assertEquals("3", press("3"));
    }

    @Test
    public void percentAndLongResults() {
        assertEquals("0.5", press("5 0 %"));
        // 50 % gives 0.5. Then 123456789 × 10 = 1234567890, shown rounded to six significant
        // digits in exponent form.
        assertEquals("1.23457E+9", press("AC 1 2 3 4 5 6 7 8 9 × 1 0 ="));
    }
}
