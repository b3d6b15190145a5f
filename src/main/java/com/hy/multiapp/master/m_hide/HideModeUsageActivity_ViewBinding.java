/*
 * ButterKnife view binding for the usage tutorial: the constructors look up its six @BindView
 * fields under a root view, and unbind sets them back to null.
 */
package com.hy.multiapp.master.m_hide;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hy.multiapp.master.R;

public class HideModeUsageActivity_ViewBinding implements Unbinder {
  private HideModeUsageActivity target;

  @UiThread
  public HideModeUsageActivity_ViewBinding(HideModeUsageActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HideModeUsageActivity_ViewBinding(HideModeUsageActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
    target.llDotArea = Utils.findRequiredViewAsType(source, R.id.llDotArea, "field 'llDotArea'", LinearLayout.class);
    // The dots use findRequiredView with no type check because their fields are plain View; the
    // other fields are checked against their declared class.
    target.viewDot1 = Utils.findRequiredView(source, R.id.viewDot1, "field 'viewDot1'");
    target.viewDot2 = Utils.findRequiredView(source, R.id.viewDot2, "field 'viewDot2'");
    target.viewDot3 = Utils.findRequiredView(source, R.id.viewDot3, "field 'viewDot3'");
    target.btnComplete = Utils.findRequiredViewAsType(source, R.id.btnComplete, "field 'btnComplete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HideModeUsageActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
    target.llDotArea = null;
    target.viewDot1 = null;
    target.viewDot2 = null;
    target.viewDot3 = null;
    target.btnComplete = null;
  }
}
