/*
 * Connects a ViewPager2 to a MagicIndicator by registering a page-change callback that forwards
 * each scroll-state change, scroll offset and page selection to the indicator. Every call
 * registers a new callback, so binding the same pair twice delivers each event twice.
 */
package com.hy.multiapp.master.util;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 指示器和ViewPager 关联起来
 */
public class PagerIndicatorBinder {

    /**
     * 关联MagicIndicator 指示器
     * @param magicIndicator MagicIndicator
     * @param viewPager2  ViewPager2
     */
    public static void bind(final MagicIndicator magicIndicator,ViewPager2 viewPager2){
        /**
         * 配置ViewPager Indicator
         */
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Each override calls the base implementation first, then passes the ViewPager2
                // values through unchanged.
                magicIndicator.a(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Values arrive unconverted; halfway from page 2 to page 3 this passes position 2
                // and offset 0.5.
                magicIndicator.b(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                magicIndicator.c(position);
            }
        });
    }
}
