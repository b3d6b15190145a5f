package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

import java.util.Map;

/**
 * Subclasses supply extra parameters the app sends with every request.
 */
public abstract class RequestParamDelegate {
    private Context context;

    public RequestParamDelegate(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract Map<String, String> getRequestParams();
}
