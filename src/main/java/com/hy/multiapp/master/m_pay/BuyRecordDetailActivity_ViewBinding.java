/*
 * Binds the purchase-record detail screen to its views through ButterKnife. The constructor looks
 * up each of the eighteen views by id and stores it straight into the activity's fields. unbind
 * clears those fields again so the activity keeps no view references after teardown. The
 * one-argument constructor searches the window's decor view, so it must run after the activity has
 * set its content view.
 */
package com.hy.multiapp.master.m_pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.itheima.roundedimageview.RoundedImageView;

public class BuyRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as cleared.
   */
  private BuyRecordDetailActivity target;

  @UiThread
  public BuyRecordDetailActivity_ViewBinding(BuyRecordDetailActivity target) {
    // The decor view is searched so that an id anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyRecordDetailActivity_ViewBinding(BuyRecordDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is absent from source or its
    // view is of another class. The layout must therefore hold every one of these ids, each with a
    // matching view type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolBarView.class);
    target.cl_price_area = Utils.findRequiredViewAsType(source, R.id.cl_price_area, "field 'cl_price_area'", ConstraintLayout.class);
    target.iv_vip_card = Utils.findRequiredViewAsType(source, R.id.iv_vip_card, "field 'iv_vip_card'", RoundedImageView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_vip_card_type = Utils.findRequiredViewAsType(source, R.id.tv_vip_card_type, "field 'tv_vip_card_type'", TextView.class);
    target.tv_real_cost = Utils.findRequiredViewAsType(source, R.id.tv_real_cost, "field 'tv_real_cost'", TextView.class);
    target.tv_original_cost = Utils.findRequiredViewAsType(source, R.id.tv_original_cost, "field 'tv_original_cost'", TextView.class);
    target.cl_hint_area = Utils.findRequiredViewAsType(source, R.id.cl_hint_area, "field 'cl_hint_area'", ConstraintLayout.class);
    target.iv_hint_icon = Utils.findRequiredViewAsType(source, R.id.iv_hint_icon, "field 'iv_hint_icon'", ImageView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.cl_product_info = Utils.findRequiredViewAsType(source, R.id.cl_product_info, "field 'cl_product_info'", ConstraintLayout.class);
    target.tv_product_info_hint = Utils.findRequiredViewAsType(source, R.id.tv_product_info_hint, "field 'tv_product_info_hint'", TextView.class);
    target.tv_order_no = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tv_order_no'", TextView.class);
    target.ll_order_info = Utils.findRequiredViewAsType(source, R.id.ll_order_info, "field 'll_order_info'", LinearLayout.class);
    target.tv_order_info_hint = Utils.findRequiredViewAsType(source, R.id.tv_order_info_hint, "field 'tv_order_info_hint'", TextView.class);
    target.tv_copy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tv_copy'", TextView.class);
    target.tv_order_create_time = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'tv_order_create_time'", TextView.class);
    target.tv_order_pay_time = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_time, "field 'tv_order_pay_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyRecordDetailActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any code that runs later and
    // touches them meets null.
    target.toolbar = null;
    target.cl_price_area = null;
    target.iv_vip_card = null;
    target.tv_status = null;
    target.tv_vip_card_type = null;
    target.tv_real_cost = null;
    target.tv_original_cost = null;
    target.cl_hint_area = null;
    target.iv_hint_icon = null;
    target.tv_hint = null;
    target.cl_product_info = null;
    target.tv_product_info_hint = null;
    target.tv_order_no = null;
    target.ll_order_info = null;
    target.tv_order_info_hint = null;
    target.tv_copy = null;
    target.tv_order_create_time = null;
    target.tv_order_pay_time = null;
  }
}
