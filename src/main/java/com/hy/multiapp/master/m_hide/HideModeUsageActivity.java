/*
 * Shows a three-page swipeable tutorial and lets the user leave from the last page. initView
 * removes the overscroll effect from ViewPager2's inner RecyclerView and attaches
 * HideModeUsageViewPagerAdapter. It also registers a page callback that moves the selected dot and
 * shows the Complete button on page index 2. Complete simply finishes the activity.
 */
package com.hy.multiapp.master.m_hide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;

public class HideModeUsageActivity extends BaseActivity {
    //=====================================组件对象 start===================================//
    @BindView(R.id.viewPager)
    ViewPager2 viewPager;
    @BindView(R.id.llDotArea)
    LinearLayout llDotArea;
    @BindView(R.id.viewDot1)
    View viewDot1;
    @BindView(R.id.viewDot2)
    View viewDot2;
    @BindView(R.id.viewDot3)
    View viewDot3;
    @BindView(R.id.btnComplete)
    Button btnComplete;
    //=====================================组件对象 end===================================//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        /**
         * 1.去掉viewpager2内部RecyclerView的越界效果
         */
        View v1 = viewPager.getChildAt(0);
        // Child 0 is expected to be ViewPager2's inner RecyclerView; if it is missing or of
        // another type, overscroll is left as it is.
        if (v1 != null && v1 instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v1;
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        /**
         * 2.设置viewpager
         */
        HideModeUsageViewPagerAdapter adapter = new HideModeUsageViewPagerAdapter();
        // The adapter supplies exactly three pages, which matches the three dots and the three
        // positions handled in onPageSelected.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Exactly one dot gets the selected shape per page; e.g. swiping to position 2
                // marks viewDot3 and shows btnComplete, and swiping back to 1 hides it again.
                if (position == 0) {
                    viewDot1.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_selected);
                    viewDot2.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_unselected);
                    viewDot3.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_unselected);
                    btnComplete.setVisibility(View.GONE);
                } else if (position == 1) {
                    viewDot1.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_unselected);
                    viewDot2.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_selected);
                    viewDot3.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_unselected);
                    btnComplete.setVisibility(View.GONE);
                } else if (position == 2) {
                    viewDot1.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_unselected);
                    viewDot2.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_unselected);
                    viewDot3.setBackgroundResource(R.drawable.shape_hidemodeusage_dot_selected);
                    // Only position 2 makes Complete visible; positions 0 and 1 set it to GONE,
                    // which also takes it out of the layout.
                    btnComplete.setVisibility(View.VISIBLE);
                }
            }
        });


        /**
         * 3.设置完成按钮
         */
        btnComplete.setOnClickListener(v -> finish());
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        // Dark status-bar icons over a transparent status bar, with a white navigation bar and
        // dark navigation icons.
        immersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hide_mode_usage;
    }
}
