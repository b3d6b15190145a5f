/*
 * ButterKnife view binding that fills the guide page's two @BindView fields from a root view and
 * clears them again in unbind.
 */
package com.hy.multiapp.master.m_hide;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.widget.ToolBarView;

public class HideModeGuideActivity_ViewBinding implements Unbinder {
  private HideModeGuideActivity target;

  @UiThread
  public HideModeGuideActivity_ViewBinding(HideModeGuideActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HideModeGuideActivity_ViewBinding(HideModeGuideActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is absent or of another
    // type.
    target.toolBarView = Utils.findRequiredViewAsType(source, R.id.toolBarView, "field 'toolBarView'", ToolBarView.class);
    target.btnSetPwd = Utils.findRequiredViewAsType(source, R.id.btnSetPwd, "field 'btnSetPwd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HideModeGuideActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolBarView = null;
    target.btnSetPwd = null;
  }
}
