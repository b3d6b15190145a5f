// Stand-in for XPopup (com.lxj.xpopup, not served): the popup base. show() lays the popup over the
// activity's decor view, builds its content once (getInnerLayoutId() filling the screen, else
// getImplLayoutId() placed by the subclass, sized by popupWidth/maxWidth), then calls onCreate() the
// first time and onShow() every time; dismiss() takes it off and calls onDismiss(). A tap on the shade
// around the content dismisses it unless dismissOnTouchOutside is false.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (!Boolean.FALSE.equals(popupInfo.dismissOnTouchOutside)) {
                dismiss();
            }
        });
    }

    protected int getInnerLayoutId() {
        return 0;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    int contentGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public BasePopupView show() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || isShow()) {
            return this;
        }
        ((ViewGroup) ((Activity) context).getWindow().getDecorView())
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (getInnerLayoutId() != 0) {
                inflater.inflate(getInnerLayoutId(), this, true);
            } else if (getImplLayoutId() != 0) {
                addContent(inflater.inflate(getImplLayoutId(), this, false));
            }
            onCreate();
        }
        onShow();
        return this;
    }

    /** Places a content view at this popup's gravity; taps on it do not reach the shade. */
    protected void addContent(View content) {
        LayoutParams lp = content.getLayoutParams() == null
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(content.getLayoutParams());
        lp.gravity = contentGravity();
        if (popupInfo.popupWidth > 0) {
            lp.width = popupInfo.popupWidth;
        }
        if (popupInfo.maxWidth > 0 && lp.width > popupInfo.maxWidth) {
            lp.width = popupInfo.maxWidth;
        }
        content.setClickable(true);
        addView(content, lp);
    }

    public void dismiss() {
        if (!isShow()) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            created = false;
        }
    }
}
