/*
 * Acts as a tinted button background with a press highlight. The constructor reads normal and
 * pressed colors, a fade duration and a shape drawable from XML attributes, tints its own
 * background with the normal color and adds a hidden overlay child with the same shape tinted with
 * the pressed color. Touch down shows the overlay at full opacity; up or cancel fades it out over
 * animDuration and then hides it. setNormalColor and setShapeId let the adapter restyle the view
 * after inflation.
 */
package com.hy.multiapp.master.calculator;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.hy.multiapp.master.R;

public class ColorView extends ConstraintLayout {

    private ColorStateList normalTint;
    private ColorStateList pressedTint;
    private int shapeId;

    /**
     * Fade-out length in milliseconds from the animDuration attribute; 0 when the attribute is
     * absent.
     */
    private int animationDuration;

    private View overlayView;
    /**
     * Current fade-out, kept so a new press or fade can cancel it.
     */
    private ViewPropertyAnimator overlayAnimator;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    private void cancelOverlayAnimation() {
        if (overlayAnimator != null) {
            overlayAnimator.cancel();
        }
    }

    private void fadeOutOverlay() {
        cancelOverlayAnimation();

        overlayAnimator = overlayView.animate()
                .alpha(0.0f)
                .setDuration(animationDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animator) { }
                    @Override public void onAnimationEnd(Animator animator) {
                        overlayView.setVisibility(GONE);
                    }
                    @Override public void onAnimationCancel(Animator animator) { }
                    @Override public void onAnimationRepeat(Animator animator) { }
                });
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setFocusable(true);
        setClickable(true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorView);

        // Both tints fall back to white when their attribute is missing, and shapeId falls back to
        // 0.
        normalTint = ColorStateList.valueOf(
                typedArray.getColor(R.styleable.ColorView_normalColor, Color.WHITE));
        pressedTint = ColorStateList.valueOf(
                typedArray.getColor(R.styleable.ColorView_pressedColor, Color.WHITE));
        animationDuration = typedArray.getInt(R.styleable.ColorView_animDuration, 0);

        shapeId=typedArray.getResourceId(R.styleable.ColorView_shapeDrawable,0);

        typedArray.recycle();
        setBackground(AppCompatResources.getDrawable(getContext(), shapeId));
        setBackgroundTintList(normalTint);

        // The overlay is sized 0x0 and pinned to all four parent edges, which ConstraintLayout
        // treats as match-constraint, so it covers the whole button.
        View overlayView = new View(getContext());
        ConstraintLayout.LayoutParams layoutParams =
                new Constraints.LayoutParams(0, 0);
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        overlayView.setLayoutParams(layoutParams);
        overlayView.setBackground(AppCompatResources.getDrawable(getContext(), shapeId));
        overlayView.setBackgroundTintList(pressedTint);
        overlayView.setVisibility(View.GONE);
        addView(overlayView);
        // Assigned at the end because the local variable shadows this field; fadeOutOverlay,
        // onTouchEvent and setShapeId all use the field.
        this.overlayView = overlayView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancel first so a fade still running cannot keep lowering alpha or hide the
                // overlay after this press shows it.
                cancelOverlayAnimation();
                overlayView.setAlpha(1f);
                overlayView.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                fadeOutOverlay();
                break;
            default:
                break;
        }
        // Calls super so the view's own click and pressed-state handling still runs after the
        // overlay update.
        return super.onTouchEvent(event);
    }


    /**
     * Takes a color resource ID rather than a color value, and retints only the base background;
     * the pressed overlay keeps its tint.
     */
    public void setNormalColor(int resId) {
        this.normalTint = ColorStateList.valueOf(getResources().getColor(resId));
        setBackgroundTintList(normalTint);
    }


    /**
     * Replaces both drawables so the overlay keeps the same outline as the button; the tint lists
     * set earlier stay on each view.
     */
    public void setShapeId(int resId){
        this.shapeId=resId;
        setBackground(AppCompatResources.getDrawable(getContext(), shapeId));
        overlayView.setBackground(AppCompatResources.getDrawable(getContext(), shapeId));
    }

}
