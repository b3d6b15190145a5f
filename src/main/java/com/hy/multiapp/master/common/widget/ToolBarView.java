/*
 * A custom title bar that inflates layout_common_title_bar into itself and exposes setters for the
 * title, left text, right text, right icon and a transparent look. initViews runs from the
 * constructor, so every view field is set before any setter can be called. The click handlers are
 * attached once there and read the listener fields at click time. This lets the setters swap
 * listeners later or clear them with null. The back icon and the left text share one handler that
 * forwards to the BackClickListener.
 */
package com.hy.multiapp.master.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.hy.multiapp.master.R;

public class ToolBarView extends RelativeLayout {

    ImageView backIcon;
    TextView titleView;
    TextView leftTitleView;
    TextView rightTitleView;
    ImageView rightIcon;
    private Context context;
    LinearLayout titleLayout;

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_common_title_bar, this);
        titleLayout = findViewById(R.id.title_layout);
        titleView = findViewById(R.id.tv_title);
        backIcon = findViewById(R.id.iv_back);
        leftTitleView = findViewById(R.id.tv_left_title);

        // Both the back icon and the left title use this handler. Nothing happens on a click until
        // setOnBackClickListener supplies a listener.
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null && v != null) {
                    backClickListener.onBackClick();
                }
            }
        };

        backIcon.setOnClickListener(clickListener);
        leftTitleView.setOnClickListener(clickListener);

        rightTitleView = findViewById(R.id.tv_right_title);
        rightTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTitleClickListener != null) {
                    rightTitleClickListener.onRightTitleClick();
                }
            }
        });

        rightIcon = findViewById(R.id.iv_right);
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightIconClickListener != null) {
                    rightIconClickListener.onRightIconClick();
                }
            }
        });
    }

    // 隐藏返回按钮
    public void hideBackIcon() {
        backIcon.setVisibility(View.GONE);
    }

    /**
     * 设置标题栏完全透明
     */
    public void setTitleBarTransparent() {
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public interface BackClickListener{
        void onBackClick();
    }
    /**
     * This replaces any earlier listener. Passing null makes clicks on both the back icon and the
     * left title do nothing.
     */
    public void setOnBackClickListener(BackClickListener clickListener){
        this.backClickListener = clickListener;
    }
    private BackClickListener backClickListener;

    public interface RightTitleClickListener {
        void onRightTitleClick();
    }

    public interface RightIconClickListener {
        void onRightIconClick();
    }

    private RightTitleClickListener rightTitleClickListener;
    private RightIconClickListener rightIconClickListener;


    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * 设置右侧图标以及点击事件
     */
    public void setRightIconWithMargin(int resId, int marginRightPx, RightIconClickListener listener){
        this.rightIconClickListener = listener;
        // A resId of zero or less hides the icon and clears its image, but the listener is still
        // stored.
        if(resId > 0){
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(resId);
        }else {
            rightIcon.setVisibility(View.GONE);
            rightIcon.setImageResource(0);
        }
        // The cast needs the icon's parent in the inflated layout to be a ConstraintLayout. The
        // margin is used as pixels just as given, so the 0 passed by setRightIcon removes any end
        // margin.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightIcon.getLayoutParams();
        layoutParams.setMarginEnd(marginRightPx);
        rightIcon.setLayoutParams(layoutParams);
    }


    /**
     * 设置右侧图标以及点击事件
     */
    public void setRightIcon(int resId, RightIconClickListener listener){
        setRightIconWithMargin(resId,0,listener);
    }

    /**
     * 设置右侧文字以及点击事件
     */
    public void setRightTitle(String rightTitle, RightTitleClickListener listener){
        this.rightTitleClickListener = listener;
        // Empty or null text hides the right title and clears it. The listener is stored either
        // way.
        if(!TextUtils.isEmpty(rightTitle)){
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(rightTitle);
        }else {
            rightTitleView.setVisibility(View.GONE);
            rightTitleView.setText("");
        }
    }

    /**
     * 设置右侧文字样式
     */
    public void setRightTitleStyle(int textSizeDP, int textColor, int marginRightDP){
        if(textSizeDP > 0){
            // 以DP单位设置
            rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDP);
        }
        // The color is applied on every call, even when the size and margin steps are skipped.
        rightTitleView.setTextColor(textColor);

        if(marginRightDP > 0){
            // Needs a ConstraintLayout parent, like the icon. The dp value goes through SizeUtils.dp2px, and
            // zero or negative leaves the margin untouched.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightTitleView.getLayoutParams();
            layoutParams.rightMargin = SizeUtils.dp2px(marginRightDP);
        }
    }

    /**
     * 设置左侧文字
     */
    public void setLeftTitle(String leftTitle){
        // Empty or null text hides the left title. When visible, it still shares the back click
        // handler.
        if(!TextUtils.isEmpty(leftTitle)){
            leftTitleView.setVisibility(View.VISIBLE);
            leftTitleView.setText(leftTitle);
        }else {
            leftTitleView.setVisibility(View.GONE);
            leftTitleView.setText("");
        }
    }

    /**
     * 设置透明样式
     */
    public void setTransparentStyle(boolean transparent){
        // Passing false changes nothing and does not undo an earlier true. True tints the back
        // icon white, makes the title and right text white, removes the title_layout background
        // and hides v_line.
        if(transparent){
            backIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            titleView.setTextColor(Color.WHITE);
            rightTitleView.setTextColor(Color.WHITE);
            this.findViewById(R.id.title_layout).setBackground(null);
            this.findViewById(R.id.v_line).setVisibility(GONE);
        }
    }
}
