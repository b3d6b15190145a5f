package com.hy.multiapp.libnetwork.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: where it goes and the body fields, in the order they were added. A null value is
 * kept and sent as JSON null.
 */
public class ReqInfo {
    public enum Method {
        GET, POST
    }

    private final Method method;
    private final String url;
    private final Map<String, Object> body = new LinkedHashMap<>();

    public ReqInfo(Method method, String url) {
        this.method = method;
        this.url = url;
    }

    public ReqInfo addBody(String key, Object value) {
        body.put(key, value);
        return this;
    }

    public Method getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getBody() {
        return body;
    }
}
