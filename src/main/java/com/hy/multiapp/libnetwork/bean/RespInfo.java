package com.hy.multiapp.libnetwork.bean;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import rxhttp.wrapper.utils.GsonUtil;

/**
 * The server's answer envelope: {code, msg, data, ts, time}. ts is the server time in ms, time the
 * same in seconds. data is read on demand; a missing or unfitting data gives null.
 */
public class RespInfo {
    private int code;
    private String msg;
    private JsonElement data;
    private long ts;
    private long time;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getTs() {
        return ts;
    }

    public long getTime() {
        return time;
    }

    public <T> T getDataObject(Class<T> clazz) {
        return parseData(clazz);
    }

    public <T> PageList<T> getPageListObject(Class<T> clazz) {
        return parseData(TypeToken.getParameterized(PageList.class, clazz).getType());
    }

    private <T> T parseData(Type type) {
        return data == null || data.isJsonNull() ? null : GsonUtil.getObject(data.toString(), type);
    }
}
