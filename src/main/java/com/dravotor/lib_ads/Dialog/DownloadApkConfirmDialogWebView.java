/*
 * Shows a confirmation dialog before a network downloads an ad's app, and reports the user's
 * choice exactly once. onCreate builds the info page and two buttons. Both buttons and the dismiss
 * listener go through answer, whose mAnswered flag lets only the first answer reach the callback.
 */
package com.dravotor.lib_ads.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.dravotor.lib_ads.R;

/**
 * Asks before an ad's app is downloaded: shows the app's info page (appInfoUrl) with Cancel and
 * Download; the answer goes to the network's confirm callback. Dismissing it counts as Cancel.
 */
public class DownloadApkConfirmDialogWebView extends Dialog {
    private final String mUrl;
    private final GDTDownloadFirmInfo.DownloadConfirmCallBack mCallBack;
    /**
     * Set by the first answer. answer's own dismiss() fires the dismiss listener, which without
     * this flag would send onCancel right after onConfirm.
     */
    private boolean mAnswered = false;

    public DownloadApkConfirmDialogWebView(Context context, String appInfoUrl, GDTDownloadFirmInfo.DownloadConfirmCallBack callBack) {
        super(context);
        mUrl = appInfoUrl;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(getContext());
        webView.loadUrl(mUrl);
        // A height of 0 with weight 1 lets the page take all the space the two buttons leave, so
        // the buttons stay visible below it.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button cancel = new Button(getContext());
        cancel.setText(R.string.lib_ads_cancel);
        cancel.setOnClickListener(v -> answer(false));
        Button confirm = new Button(getContext());
        confirm.setText(R.string.lib_ads_download);
        confirm.setOnClickListener(v -> answer(true));
        root.addView(cancel);
        root.addView(confirm);
        setContentView(root);
        setOnDismissListener((DialogInterface d) -> answer(false));
    }

    private void answer(boolean confirm) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        // With no callback the dialog still closes; the choice just goes nowhere.
        if (mCallBack != null) {
            if (confirm) {
                mCallBack.onConfirm();
            } else {
                mCallBack.onCancel();
            }
        }
        dismiss();
    }
}
