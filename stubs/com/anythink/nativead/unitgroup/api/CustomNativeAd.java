// Stand-in for TopOn's CustomNativeAd (com.anythink, not served): an express ad whose media view is the placeholder; no image urls.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATSDK;

public class CustomNativeAd {
    private final String mText;
    private final View.OnClickListener mOnClick;
    private final View.OnClickListener mOnClose;

    public CustomNativeAd(String text, View.OnClickListener onClick, View.OnClickListener onClose) {
        mText = text;
        mOnClick = onClick;
        mOnClose = onClose;
    }

    public View getAdMediaView(Object... args) {
        View parent = (View) args[0];
        return ATSDK.placeholder(parent.getContext(), mText, mOnClick, mOnClose);
    }

    public boolean isNativeExpress() {
        return true;
    }

    public String getVideoUrl() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }
}
