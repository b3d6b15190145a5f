/*
 * Turns calculator key presses into a display string and an EditText update. It keeps one list of
 * entered numbers and one list of pending arithmetic operators. onKeyPressed is the single entry
 * point: digits and the decimal point edit the current entry, and an operator key moves that entry
 * into the operands list and shows a partial result through refreshDisplay. Equals hands both
 * lists to evaluateStack, which applies multiplication and division before addition and
 * subtraction. lastKey records the previous key, so whether the next digit starts a new entry or
 * extends the current one depends on the order of calls.
 */
package com.hy.multiapp.master.calculator;

import android.text.TextUtils;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;

public class CalculatorEngine {

    /**
     * Pending operators in entry order: onKeyPressed appends at the end, evaluateStack pops from
     * the front, and equals drains the list to empty.
     */
    private final LinkedList<CalculatorKeys.CalculatorKey> operators;
    /**
     * Entered numbers in entry order; evaluateStack consumes them from the front and leaves the
     * list empty.
     */
    private final LinkedList<Double> operands;
    /**
     * 计算器输出返回值
     */
    private String display;
    /**
     * Key from the previous onKeyPressed call; it starts as OP_0 so the first key counts as
     * ongoing input and not as following an operator.
     */
    private CalculatorKeys.CalculatorKey lastKey;

    public CalculatorEngine() {
        this.operators = new LinkedList<>();
        this.operands = new LinkedList<>();
        this.display = "";
        this.lastKey = CalculatorKeys.CalculatorKey.OP_0;
    }

    /**
     * Any key other than the four arithmetic ones yields 0; division by zero gives infinity or
     * NaN, which formatNumber turns into the error text.
     */
    private double applyOperator(double operandOne, double operandTwo, CalculatorKeys.CalculatorKey oper) {
        double result = 0;
        switch (oper) {
            case OP_PLUS:
                result = operandOne + operandTwo;
                break;
            case OP_MINUS:
                result = operandOne - operandTwo;
                break;
            case OP_MULTI:
                result = operandOne * operandTwo;
                break;
            case OP_DIVIDE:
                result = operandOne / operandTwo;
                break;
        }
        return result;
    }

    /**
     * Evaluates the whole queued expression with precedence and consumes both lists. Example with
     * operands [2,3,4] and operators [+,×]: + does not precede ×, so 3×4 is folded first, giving
     * operands [2,12] and operators [+], and the last call returns 2+12 = 14. It expects one more
     * operand than operators, since pop on an empty list throws NoSuchElementException.
     */
    private double evaluateStack() {
        // Base case, if we've run out of operators just pop the remaining operand
        if (operators.size() == 0) {
            return operands.pop();
        }
        // Take the leftmost operand
        double operandTwo = operands.pop();
        // Take the leftmost operator
        CalculatorKeys.CalculatorKey nextOp = operators.pop();
        // If we have no more operators, apply the current operator
        if (operators.size() == 0) {
            return applyOperator(operandTwo, evaluateStack(), nextOp);
        }
        // If the current operator binds at least as tightly as the next one, apply it now and continue
        if (CalculatorKeys.precedes(nextOp, operators.peek())) {
            double nextOperand = operands.pop();
            double result = applyOperator(operandTwo, nextOperand, nextOp);
            operands.push(result);
            return evaluateStack();
        }
        // Otherwise apply the tighter next operator first, then continue from the left
        operands.push(applyOperator(operands.pop(), operands.pop(), operators.pop()));
        operands.push(operandTwo);
        operators.push(nextOp);
        return evaluateStack();
    }


    /**
     * Computes the value shown after an operator key by folding from the right end only while the
     * operator before the newest one takes precedence. Example: 2 × 3 + folds to 6 and stops with
     * one operator left, while 2 + 3 × returns 3 because the product is still pending. It removes
     * entries from the lists it is given.
     */
    private double reduceStacks(LinkedList<Double> operands, LinkedList<CalculatorKeys.CalculatorKey> operators) {
        if (operators.size() <= 1) {
            return operands.getLast();
        }
        CalculatorKeys.CalculatorKey rightOp = operators.removeLast();
        CalculatorKeys.CalculatorKey leftOp = operators.removeLast();
        if (CalculatorKeys.precedes(leftOp, rightOp)) {
            double operandTwo = operands.removeLast();
            double result = applyOperator(operands.removeLast(), operandTwo, leftOp);
            operands.addLast(result);
            operators.addLast(rightOp);
            return reduceStacks(operands, operators);
        }
        return operands.getLast();
    }


    /**
     * Treats an empty display or the error text as 0 and writes that 0 back into display before
     * parsing.
     */
    private double parseDisplay() {
        if (TextUtils.isEmpty(display) || display.equals("错误")) {
            display = "0";
        }

        return Double.parseDouble(display);
    }

    /**
     * Limits a result to nine digits. Integer parts longer than nine digits switch to exponent
     * form; values below one with more than nine fraction digits keep BigDecimal's exponent form
     * when it has one, and otherwise are rounded to nine places. Every other value is rounded
     * half-up so that its integer and fraction digits total at most nine.
     */
    private String formatNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "错误";
        }
        //最大位数
        int maxDigits = 9;
        // String.valueOf gives the double's shortest decimal form, so the BigDecimal avoids the
        // long binary expansion that new BigDecimal(0.1) would carry.
        BigDecimal bigNum = new BigDecimal(String.valueOf(value));
        // This local array shadows the display field: index 0 holds the integer part and index 1,
        // when present, the fraction digits.
        String[] display = bigNum.stripTrailingZeros().toPlainString().split("\\.");
        //整数超过九位
        if (display[0].length() > maxDigits) {
            // A whole number such as 1.0E10 yields 1E+10 here, which already has an exponent and
            // is returned as is; 1234567890.5 has none and is formatted as 1.23457E9 instead.
            String num = trimMantissa(bigNum.stripTrailingZeros().toString());
            if (!num.contains("E")) {
                DecimalFormat decimalFormat = new DecimalFormat("0.#####E0");
                num = decimalFormat.format(value);
            }
            return num;
        } else if (display[0].equals("0")) {
            //小数点后超过9位
            if (display.length > 1 && display[1].length() > maxDigits) {
                String num = trimMantissa(bigNum.stripTrailingZeros().toString());
                if (!num.contains("E")) {
                    if (num.length() > maxDigits + 2) {
                        bigNum = bigNum.setScale(maxDigits, BigDecimal.ROUND_HALF_UP);
                        num = bigNum.stripTrailingZeros().toPlainString();
                    }
                }
                return num;
            }
        }
        //保留小数点位数
        int fraction = Math.min(maxDigits - display[0].length(), display.length > 1 ? display[1].length() : 0);

        bigNum = bigNum.setScale(fraction, BigDecimal.ROUND_HALF_UP);

        String text = bigNum.stripTrailingZeros().toPlainString();

        if (text.equals("0.0")) {
            return "0";
        }

        return text;
    }


    /**
     * Rounds the mantissa of an exponent-form string to five decimals and reattaches the exponent,
     * so 1.23456789E-10 becomes 1.23457E-10; a string lacking either an E or a dot is returned
     * unchanged.
     */
    private String trimMantissa(String displayText) {
        String newDisplay = displayText;
        if (displayText.contains("E") && displayText.contains(".")) {
            int indexOfE = newDisplay.indexOf("E");
            String mantissa = newDisplay.substring(0, indexOfE);
            BigDecimal decVal = new BigDecimal(mantissa);
            newDisplay = decVal.setScale(5, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() +
                    newDisplay.substring(newDisplay.indexOf("E"));
        }
        return newDisplay;
    }

    /**
     * 按优先级合并栈的副本，并刷新显示
     */
    private void refreshDisplay() {
        // reduceStacks removes entries from the lists it receives, so it gets copies and the
        // queued expression stays intact for evaluateStack at equals.
        display = formatNumber(reduceStacks(new LinkedList<>(operands), new LinkedList<>(operators)));
    }

    /**
     * Applies one key to the engine state and to edText, then stores the key in lastKey and
     * returns the new display string. The cursor position is read first because the digit and
     * point branches replace the text before inserting at that position.
     */
    public String onKeyPressed(EditText edText, CalculatorKeys.CalculatorKey key) {

        int cursorPosition = edText.getSelectionStart();

        switch (key) {
            case OP_AC:
                display = "";
                edText.setText("0");
                edText.clearFocus();
                operands.clear();
                operators.clear();
                break;
            case OP_C:
                //如果不是输入状态
                if (!isInputState() || TextUtils.isEmpty(display)) {
                    display = "";
                    edText.setText("0");
                    edText.clearFocus();
                } else {
                    if (edText.hasFocus()) {
                        // With focus, the cursor marks where to delete; at position 0 nothing lies
                        // before it, and the break also skips the display update below.
                        if (cursorPosition == 0) {
                            break;
                        } else {
                            edText.getText().delete(cursorPosition - 1, cursorPosition);
                        }
                    } else {
                        // Without focus, C deletes the last character; emptying the field shows 0
                        // but leaves display empty, so the next digit starts a fresh entry.
                        edText.getText().delete(edText.getText().length() - 1, edText.getText().length());
                        if (TextUtils.isEmpty(edText.getText())){
                            edText.setText("0");
                            display = "";
                            break;
                        }
                    }
                    display = edText.getText().toString();
                }
                break;
            case OP_0:
            case OP_1:
            case OP_2:
            case OP_3:
            case OP_4:
            case OP_5:
            case OP_6:
            case OP_7:
            case OP_8:
            case OP_9:
                // A digit after an operator, percent or equals begins a new number.
                if (!isInputState()) {
                    display = "";
                    edText.clearFocus();
                }
                int maxDigits = 9;
                //含有小数点的话，其实小数位数到9位即可
                if (display.contains(".")) {
                    maxDigits = maxDigits + 1;
                }

                // Nine characters is the entry limit, or ten once the entry contains a decimal
                // point.
                if (display.length() >= maxDigits) {
                    break;
                }

                // A lone "0" is replaced by the next digit rather than extended.
                if (display.equals("0")) {
                    display = "";
                }
                edText.setText(display);
                // A digit is inserted at the cursor only when the field has focus and holds text;
                // otherwise it is appended at the end.
                if (edText.hasFocus() && display.length() > 0) {
                    edText.getText().insert(cursorPosition, CalculatorKeys.keyLabel(key));
                    edText.setSelection(cursorPosition + 1);
                } else {
                    edText.append(CalculatorKeys.keyLabel(key));
                }
                display = edText.getText().toString();
                break;
            case OP_PERCENT: {
                double operand = parseDisplay();
                // Example: an entry of 50 becomes 0.5; the queued operators are left untouched.
                double result = operand / 100;
                display = formatNumber(result);
                edText.setText(display);
                edText.clearFocus();
                break;
            }
            case OP_POINT:
                //输入状态
                if (!isInputState() || TextUtils.isEmpty(display)) {
                    display = "0";
                }
                // Allows at most one decimal point, and none once the entry has reached nine
                // characters.
                if (display.contains(".") || display.length() >= 9) {
                    break;
                }
                edText.setText(display);
                if (edText.hasFocus() && display.length() > 0) {
                    edText.getText().insert(cursorPosition, CalculatorKeys.keyLabel(key));
                    edText.setSelection(cursorPosition + 1);
                } else {
                    edText.append(CalculatorKeys.keyLabel(key));
                }
                display = edText.getText().toString();
                break;
            case OP_PLUS:
            case OP_MINUS:
            case OP_MULTI:
            case OP_DIVIDE:
                if (lastKey == key) {
                    break;
                }
                // A different operator right after another replaces it instead of queuing a
                // second, so operands and operators stay equal in number until equals adds the
                // last operand.
                if (CalculatorKeys.isOperator(lastKey)) {
                    operators.removeLast();
                    operators.addLast(key);

                } else {
                    operators.addLast(key);
                    operands.addLast(parseDisplay());
                }
                refreshDisplay();
                edText.setText(display);
                edText.clearFocus();
                break;
            case OP_EQUAL:
                // The entry on screen becomes the last operand; evaluateStack then empties both
                // lists, so the next operator key starts from this result.
                operands.addLast(parseDisplay());
                double result = evaluateStack();
                display = formatNumber(result);
                edText.setText(display);
                edText.clearFocus();
                break;
            default:
                break;
        }

        lastKey = key;
        return display;
    }


    // 上一个键不是运算符、百分号或等号时，仍处于输入状态
    private boolean isInputState() {
        boolean inputState = true;
        switch (lastKey) {
            case OP_PERCENT:
            case OP_PLUS:
            case OP_MINUS:
            case OP_MULTI:
            case OP_DIVIDE:
            case OP_EQUAL:
                inputState = false;
                break;
        }
        return inputState;
    }
}
