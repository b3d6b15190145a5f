/*
 * ButterKnife view binding for the function usage page. It resolves the page's seven @BindView
 * fields under one root, including the video view, play icon, refresh layout and function list,
 * and unbind releases them.
 */
package com.hy.multiapp.master.m_hide;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ImportantFuncUsageActivity_ViewBinding implements Unbinder {
  private ImportantFuncUsageActivity target;

  @UiThread
  public ImportantFuncUsageActivity_ViewBinding(ImportantFuncUsageActivity target) {
    // The one-argument form binds against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportantFuncUsageActivity_ViewBinding(ImportantFuncUsageActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming its field if the id is missing or has another type,
    // so a layout without any one of these ids stops the whole page from binding.
    target.toolBarView = Utils.findRequiredViewAsType(source, R.id.toolBarView, "field 'toolBarView'", ToolBarView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvFunction = Utils.findRequiredViewAsType(source, R.id.rvFunction, "field 'rvFunction'", RecyclerView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.clVideoClickArea = Utils.findRequiredViewAsType(source, R.id.clVideoClickArea, "field 'clVideoClickArea'", ConstraintLayout.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportantFuncUsageActivity target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Every field is nulled, so none of the bound fields still points at a view after unbinding.
    target.toolBarView = null;
    target.btnOk = null;
    target.refreshLayout = null;
    target.rvFunction = null;
    target.videoView = null;
    target.clVideoClickArea = null;
    target.ivPlay = null;
  }
}
