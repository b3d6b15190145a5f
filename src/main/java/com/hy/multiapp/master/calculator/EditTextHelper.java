/*
 * Makes an EditText behave as a calculator display. Touches only move the cursor and give focus,
 * the soft keyboard is suppressed, and after every text change the font shrinks until the text
 * fits the field's width. bindEditText wires all three; each call adds another text watcher, so it
 * belongs once per field.
 */
package com.hy.multiapp.master.calculator;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;

public class EditTextHelper {

    @SuppressLint("ClickableViewAccessibility")
    public static void bindEditText(final EditText editText) {
        // Returning true consumes every touch event, so the EditText's own touch handling never
        // runs; on ACTION_DOWN the cursor moves to the character offset under the finger.
        editText.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getX();
                    float y = event.getY();
                    int pos = editText.getOffsetForPosition(x, y);
                    editText.setSelection(pos);
                    editText.requestFocus();
                    break;
                default:
                    break;
            }
            return true;
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sizes are in sp: the font goes from 74 down to 36 in steps of 2, so one change
                // takes at most 19 shrink steps.
                fitTextToWidth(editText, 36, 74, 2);
            }
        });

        disableSoftKeyboard(editText);
    }



    //禁止弹出软键盘
    private static void disableSoftKeyboard(EditText editText) {
        // setShowSoftInputOnFocus(false) is looked up by reflection; if the lookup or the call
        // fails, the exception is dropped and focus still brings up the keyboard as usual.
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(editText, Boolean.FALSE);
        } catch (Exception e) {

        }
    }




    /**
     * @param textView   目标 TextView  对象
     * @param minSize    可以缩小到的最小字号   单位 SP
     * @param maxSize    TextView 初始字号     单位 SP
     * @param accuracy   精度，值越大，计算越快，精确度越低  单位 SP
     */
    private static void fitTextToWidth(TextView textView, int minSize, int maxSize, int accuracy) {
        //计算TextView的可用宽度
        int avaWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        //复制控件的画笔对象TextPaint，只用来测量
        TextPaint textPaint = new TextPaint(textView.getPaint());
        //记录将要使用的字号值
        float targetSize = maxSize;
        //字号值换算系数，主要是dpi适配
        float scaledDensity = textView.getResources().getDisplayMetrics().scaledDensity;
        //设置画笔的字号
        textPaint.setTextSize(targetSize * scaledDensity);
        //如果尚未到达最小字号并且文字宽度大于可用宽度就继续循环
        while (targetSize > minSize && textPaint.measureText(textView.getText().toString()) > avaWidth) {
            //计算下一个字号
            targetSize -= accuracy;
            //进一步确保字号大于最小值
            if (targetSize < minSize) {
                // The clamp matters when the range is not a multiple of accuracy; for example,
                // going from 74 toward 35 in steps of 2 would reach 34, which is raised back to
                // 35.
                targetSize = minSize;
            }
            //设置画笔的字号，这样才能进行下一轮的文字宽度测量
            textPaint.setTextSize(targetSize * scaledDensity);
        }
        // 通过控件设置字号，布局和光标随之更新
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize * scaledDensity);
    }
}
