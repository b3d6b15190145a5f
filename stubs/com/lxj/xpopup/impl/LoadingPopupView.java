// Stand-in for XPopup (com.lxj.xpopup, not served): the stock loading popup, a spinner built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.ProgressBar;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    public LoadingPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        addContent(new ProgressBar(getContext()));
    }
}
