package com.hy.multiapp.master.core.api.provider;

import android.content.Context;

import com.hy.lib_statistics.EventLog;
import com.hy.multiapp.libnetwork.delegate.RequestParamDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the statistics monitor key, sent with every request.
 */
public class RequestParamProvider extends RequestParamDelegate {

    public RequestParamProvider(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mkey", EventLog.getMonitorKey());
        return params;
    }
}
