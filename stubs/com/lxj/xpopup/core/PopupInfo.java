// Stand-in for XPopup (com.lxj.xpopup, not served): the options XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean isDestroyOnDismiss = false;
    public boolean isViewMode = false;
    public Boolean dismissOnTouchOutside = true;
    public int popupWidth = 0;
    public int maxWidth = 0;
    public View atView;
}
