package com.hy.multiapp.libnetwork.rxhttp;

import com.google.gson.JsonObject;

import java.util.Map;

import rxhttp.wrapper.param.JsonParam;

/**
 * Wraps a JsonParam that builds one { key:value } object body. Every method forwards to it and
 * returns this for chaining.
 */
public class RxHttpJsonParam extends RxHttpAbstractBodyParam<JsonParam, RxHttpJsonParam> {
    public RxHttpJsonParam(JsonParam param) {
        super(param);
    }

    /**
     * 设置 { key:value } 对象的值
     *
     * @param key   key for JsonObject
     * @param value value for JsonObject
     */
    public RxHttpJsonParam add(String key, Object value) {
        param.add(key, value);
        return this;
    }

    /**
     * 添加 map 数据
     *
     * @param map map对象
     */
    public RxHttpJsonParam addAll(Map<String, ?> map) {
        param.addAll(map);
        return this;
    }

    public RxHttpJsonParam addJsonElement(String key, String jsonArray) {
        param.addJsonElement(key, jsonArray);
        return this;
    }

    /**
     * Skips the add when isAdd is false; the chain still continues.
     */
    public RxHttpJsonParam add(String key, Object value, boolean isAdd) {
        if (isAdd) param.add(key, value);
        return this;
    }

    /**
     * 添加json字符串
     *
     * @param json json字符串
     */
    public RxHttpJsonParam addAll(String json) {
        param.addAll(json);
        return this;
    }

    /**
     * 添加JsonObject对象
     *
     * @param object JsonObject对象
     */
    public RxHttpJsonParam addAll(JsonObject object) {
        param.addAll(object);
        return this;
    }
}
