/*
 * Names the calculator's keys, maps each key to its button label and back, and decides which of
 * two operators is applied first. The engine uses isOperator and precedes when it queues and
 * reduces operators, and keyLabel supplies the characters it inserts into the text field.
 */
package com.hy.multiapp.master.calculator;

public class CalculatorKeys {

    /**
     * 按键
     */
    public enum CalculatorKey {
        /**
         * OP_UNKNOWN is what keyFromLabel returns for text that matches no button.
         */
        OP_AC, OP_C, OP_PERCENT, OP_DIVIDE, OP_MULTI, OP_MINUS, OP_PLUS, OP_POINT, OP_EQUAL, OP_0,
        OP_1, OP_2, OP_3, OP_4, OP_5, OP_6, OP_7, OP_8, OP_9, OP_UNKNOWN
    }

    /**
     * 是否是符号
     */
    public static boolean isOperator(CalculatorKey op) {
        // Equals and percent return false, so an operator pressed after either of them is queued
        // rather than replacing anything.
        return op == CalculatorKey.OP_PLUS
                || op == CalculatorKey.OP_MINUS
                || op == CalculatorKey.OP_MULTI
                || op == CalculatorKey.OP_DIVIDE;
    }


    /**
     * keyFromLabel(keyLabel(k)) returns k for every key, including OP_UNKNOWN, because the text
     * "unknown" matches no label in keyFromLabel.
     */
    public static String keyLabel(CalculatorKey key) {
        switch (key) {
            case OP_MINUS:
                return "-";
            case OP_PLUS:
                return "+";
            case OP_DIVIDE:
                return "÷";
            case OP_MULTI:
                return "×";
            case OP_1:
                return "1";
            case OP_2:
                return "2";
            case OP_3:
                return "3";
            case OP_4:
                return "4";
            case OP_5:
                return "5";
            case OP_6:
                return "6";
            case OP_7:
                return "7";
            case OP_8:
                return "8";
            case OP_9:
                return "9";
            case OP_EQUAL:
                return "=";
            case OP_POINT:
                return ".";
            case OP_C:
                return "c";
            case OP_AC:
                return "AC";
            case OP_0:
                return "0";
            case OP_PERCENT:
                return "%";
            default:
                return "unknown";
        }
    }


    /**
     * True when leftOp must be applied before rightOp: always before equals, × and ÷ before
     * anything, and + or − only before another + or −, so chains of equal precedence run left to
     * right. For example, precedes(+, ×) is false, while precedes(×, +) and precedes(−, +) are
     * true.
     */
    public static boolean precedes(CalculatorKey leftOp, CalculatorKey rightOp) {
        if (rightOp == CalculatorKey.OP_EQUAL) {
            return true;
        }
        if (leftOp == CalculatorKey.OP_MULTI || leftOp == CalculatorKey.OP_DIVIDE) {
            return true;
        }
        return rightOp == CalculatorKey.OP_PLUS || rightOp == CalculatorKey.OP_MINUS;
    }


    /**
     * Matching is exact and case-sensitive, so "C" or " 1" gives OP_UNKNOWN; a null label throws
     * NullPointerException because equals is called on it.
     */
    public static CalculatorKey keyFromLabel(String label) {
        if (label.equals("AC")) return CalculatorKey.OP_AC;
        if (label.equals("c")) return CalculatorKey.OP_C;
        if (label.equals("%")) return CalculatorKey.OP_PERCENT;
        if (label.equals("+")) return CalculatorKey.OP_PLUS;
        if (label.equals("-")) return CalculatorKey.OP_MINUS;
        if (label.equals("×")) return CalculatorKey.OP_MULTI;
        if (label.equals("÷")) return CalculatorKey.OP_DIVIDE;
        if (label.equals(".")) return CalculatorKey.OP_POINT;
        if (label.equals("=")) return CalculatorKey.OP_EQUAL;
        if (label.equals("0")) return CalculatorKey.OP_0;
        if (label.equals("1")) return CalculatorKey.OP_1;
        if (label.equals("2")) return CalculatorKey.OP_2;
        if (label.equals("3")) return CalculatorKey.OP_3;
        if (label.equals("4")) return CalculatorKey.OP_4;
        if (label.equals("5")) return CalculatorKey.OP_5;
        if (label.equals("6")) return CalculatorKey.OP_6;
        if (label.equals("7")) return CalculatorKey.OP_7;
        if (label.equals("8")) return CalculatorKey.OP_8;
        if (label.equals("9")) return CalculatorKey.OP_9;
        return CalculatorKey.OP_UNKNOWN;
    }
}
