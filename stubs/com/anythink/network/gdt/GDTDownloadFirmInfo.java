// Stand-in for TopOn's GDT download-confirm info (com.anythink, not served); the stand-in never asks for a confirm.
package com.anythink.network.gdt;

import com.anythink.core.api.ATNetworkConfirmInfo;

public class GDTDownloadFirmInfo extends ATNetworkConfirmInfo {
    public interface DownloadConfirmCallBack {
        void onConfirm();

        void onCancel();
    }

    public String appInfoUrl;
    public DownloadConfirmCallBack confirmCallBack;
}
