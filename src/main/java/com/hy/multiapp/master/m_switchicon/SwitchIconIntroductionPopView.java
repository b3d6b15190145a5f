/*
 * Draws a one-time guide over the icon list: show records where a real icon sits on screen and
 * opens this popup, and onCreate moves the popup's own icon to that spot so it overlays the real
 * one. Tapping that icon or the highlighted phrase in the tip text dismisses the popup and calls
 * the stored OnConfirmListener. show must come first, because onCreate reads the position that
 * show stores.
 */
package com.hy.multiapp.master.m_switchicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.jetbrains.annotations.NotNull;

public class SwitchIconIntroductionPopView extends BasePopupView {
    private Point iconPosition;
    private OnConfirmListener callback;

    public SwitchIconIntroductionPopView(@NonNull @NotNull Context context) {
        super(context);
    }

    /**
     * Adds each view's x/y up the parent chain and stops at the first parent that is not a View.
     * The compound assignment truncates floats: a view at x 40.5 inside a parent at x 100 gives 40
     * + 100 = 140.
     */
    private Point accumulateOffset(View view, Point point) {
        point.x += view.getX();
        point.y += view.getY();
        if (view.getParent() != null && view.getParent() instanceof View) {
            return accumulateOffset((View) view.getParent(), point);
        } else {
            return point;
        }
    }

    public void show(View clickIconView, OnConfirmListener callback) {
        this.callback = callback;
        iconPosition = accumulateOffset(clickIconView, new Point());
        // The popup is destroyed when dismissed, so each show needs a new instance.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asCustom(SwitchIconIntroductionPopView.this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView imageView = findViewById(R.id.iv_icon);
        // The cast requires the icon's parent in the popup layout to be a ConstraintLayout.
        ConstraintLayout.MarginLayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Using the icon's offset as margins only lines it up with the real icon if the popup
        // content starts at the same origin the offsets were summed to.
        params.topMargin = iconPosition.y;
        params.setMarginStart(iconPosition.x);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(v -> {
            dismiss();
            if (callback != null)
                callback.onConfirm();
        });
        TextView tvTips = findViewById(R.id.tv_tips);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String sourceString = tvTips.getText().toString();
        spannableString.append(sourceString);
        // 点击文字
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dismiss();
                if (callback != null)
                    callback.onConfirm();
            }

            @Override
            //修改样式
            public void updateDrawState(@NonNull TextPaint ds) {
                // Uses the link color and drops the underline; a second span then colors the same
                // range with a fixed color.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        int startIndex = sourceString.indexOf("立即伪装");
        // 4 is the character count of the searched phrase, so the span covers exactly that phrase.
        int endIndex = startIndex + 4;

        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F3C819")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTips.setText(spannableString);
        // Without a LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.layout_introduction_switch_icon;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
