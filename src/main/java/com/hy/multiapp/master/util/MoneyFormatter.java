package com.hy.multiapp.master.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices in yuan as shown: at most two decimals, no trailing zeros (30.0 -> "30", 25.5 -> "25.5").
 */
public class MoneyFormatter {

    public static String format(double money) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.CHINA)).format(money);
    }
}
