package com.hy.multiapp.master.common.manager;

import android.app.Activity;

import com.hy.multiapp.master.common.widget.ImportantFuncUsagePopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * 通用弹窗：确认框、加载框、重要功能提示
 */
public class DialogManager {

    /**
     * A two-button confirm dialog; each button runs its listener (if any) and closes the dialog.
     */
    public static void showConfirm(Activity activity, CharSequence title, CharSequence content,
                                   CharSequence cancelText, OnCancelListener cancelListener,
                                   CharSequence confirmText, OnConfirmListener confirmListener) {
        new XPopup.Builder(activity)
                .asConfirm(title, content, cancelText, confirmText, confirmListener, cancelListener, false)
                .show();
    }

    public static LoadingPopupView showLoading(Activity activity) {
        LoadingPopupView loadingPopupView = new XPopup.Builder(activity).asLoading();
        loadingPopupView.show();
        return loadingPopupView;
    }

    public static void hideLoading(LoadingPopupView loadingPopupView) {
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
        }
    }

    /**
     * 重要功能使用提示；关闭时（任一按钮）回调 cancelListener
     */
    public static void showImportantFuncTipsDialog(Activity activity, OnCancelListener cancelListener) {
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(new ImportantFuncUsagePopup(activity, cancelListener))
                .show();
    }
}
