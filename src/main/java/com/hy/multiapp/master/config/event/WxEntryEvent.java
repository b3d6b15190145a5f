package com.hy.multiapp.master.config.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Posted on EventBus by WXEntryActivity with WeChat's answer to a request (auth, pay, ...).
 */
public class WxEntryEvent {
    private final BaseResp resp;

    public WxEntryEvent(BaseResp resp) {
        this.resp = resp;
    }

    public BaseResp getResp() {
        return resp;
    }
}
