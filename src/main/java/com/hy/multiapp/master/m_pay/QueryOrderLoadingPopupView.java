/*
 * A bottom popup whose content is the query-order loading layout, with its image spinning from the
 * moment the popup is created.
 */
package com.hy.multiapp.master.m_pay;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.core.BottomPopupView;

public class QueryOrderLoadingPopupView extends BottomPopupView {
    public QueryOrderLoadingPopupView(@NonNull Context context) {
        super(context);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_buy_query_order_loading;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView imageView = this.findViewById(R.id.iv_query_order_loading);
        // The animation starts after super.onCreate, which puts the popup content in place for
        // findViewById. No interpolator is set here, so the animation resource alone decides the
        // timing.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading_animation);
        imageView.startAnimation(animation);
    }
}
