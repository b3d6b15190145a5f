/*
 * Receives what the WeChat SDK delivers to this activity. Each incoming intent, first in onCreate
 * and later in onNewIntent, goes through an IWXAPI built from the channel's app id, and the SDK
 * then calls back onReq or onResp. A response is posted on the default EventBus as a WxEntryEvent
 * before the activity finishes. Requests, and intents the SDK cannot handle, just close it.
 */
package com.hy.multiapp.master.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hy.multiapp.master.config.ChannelInfo;
import com.hy.multiapp.master.config.event.WxEntryEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat returns here (the SDK requires this name, <package>.wxapi.WXEntryActivity); the answer is
 * posted as WxEntryEvent and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built for each activity instance with the channel's app id; the false argument is the
        // SDK's signature-check flag.
        wxApi = WXAPIFactory.createWXAPI(this, ChannelInfo.getWxAppId(this), false);
        // handleIntent returns false for an intent the SDK does not recognize; no callback would
        // follow, so the screen is closed here.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaced so that a later getIntent returns the newest delivery, not the intent that
        // created the activity.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Subscribers read the outcome from this event, since the activity closes right after
        // posting it.
        EventBus.getDefault().post(new WxEntryEvent(baseResp));
        finish();
    }
}
