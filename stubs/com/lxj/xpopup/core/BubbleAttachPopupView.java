// Stand-in for XPopup (com.lxj.xpopup, not served): a bubble popup; no anchor view is ever set here, so it sits in the middle.
package com.lxj.xpopup.core;

import android.content.Context;

public class BubbleAttachPopupView extends BasePopupView {
    public BubbleAttachPopupView(Context context) {
        super(context);
    }
}
