/*
 * Looks up the activity's title text, six dot views, ten digit buttons and a delete button by
 * resource id, and stores them in the activity's fields; unbind later clears those fields. Each
 * lookup goes through ButterKnife's required-view helpers, which throw when an id is missing or
 * the view is not of the requested type. So binding must happen after the layout is in place, and
 * a layout without any of these ids fails at once instead of leaving a null field.
 */
package com.hy.multiapp.master.m_hide;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hy.multiapp.master.R;

/**
 * A non-null target means the bindings are live; unbind sets it to null.
 */
public class SetHideModePwdActivity_ViewBinding implements Unbinder {
    private SetHideModePwdActivity target;

    @UiThread
    public SetHideModePwdActivity_ViewBinding(SetHideModePwdActivity target) {
        // Searches the whole window from the decor view, so the activity's content view must
        // already be set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetHideModePwdActivity_ViewBinding(SetHideModePwdActivity target, View source) {
        this.target = target;

        // The quoted field description is what the helper puts in its error message if this id is
        // absent or not a TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // The dots are bound as plain View with no type check, unlike the buttons below.
        target.viewDot1 = Utils.findRequiredView(source, R.id.viewDot1, "field 'viewDot1'");
        target.viewDot2 = Utils.findRequiredView(source, R.id.viewDot2, "field 'viewDot2'");
        target.viewDot3 = Utils.findRequiredView(source, R.id.viewDot3, "field 'viewDot3'");
        target.viewDot4 = Utils.findRequiredView(source, R.id.viewDot4, "field 'viewDot4'");
        target.viewDot5 = Utils.findRequiredView(source, R.id.viewDot5, "field 'viewDot5'");
        target.viewDot6 = Utils.findRequiredView(source, R.id.viewDot6, "field 'viewDot6'");
        target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", Button.class);
        target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", Button.class);
        target.btn3 = Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btn3'", Button.class);
        target.btn4 = Utils.findRequiredViewAsType(source, R.id.btn4, "field 'btn4'", Button.class);
        target.btn5 = Utils.findRequiredViewAsType(source, R.id.btn5, "field 'btn5'", Button.class);
        target.btn6 = Utils.findRequiredViewAsType(source, R.id.btn6, "field 'btn6'", Button.class);
        target.btn7 = Utils.findRequiredViewAsType(source, R.id.btn7, "field 'btn7'", Button.class);
        target.btn8 = Utils.findRequiredViewAsType(source, R.id.btn8, "field 'btn8'", Button.class);
        target.btn9 = Utils.findRequiredViewAsType(source, R.id.btn9, "field 'btn9'", Button.class);
        target.btn0 = Utils.findRequiredViewAsType(source, R.id.btn0, "field 'btn0'", Button.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetHideModePwdActivity target = this.target;
        // A second unbind fails loudly instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.viewDot1 = null;
        target.viewDot2 = null;
        target.viewDot3 = null;
        target.viewDot4 = null;
        target.viewDot5 = null;
        target.viewDot6 = null;
        target.btn1 = null;
        target.btn2 = null;
        target.btn3 = null;
        target.btn4 = null;
        target.btn5 = null;
        target.btn6 = null;
        target.btn7 = null;
        target.btn8 = null;
        target.btn9 = null;
        target.btn0 = null;
        target.btnDelete = null;
    }
}
