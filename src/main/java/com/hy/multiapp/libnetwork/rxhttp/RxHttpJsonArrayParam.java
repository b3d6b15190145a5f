/*
 * Builds the body of a JSON-array request by forwarding each call to the JsonArrayParam passed to
 * the constructor, reached through the inherited param field. Every method returns this so calls
 * chain, and the wrapped param receives the data in the order the calls are made. No method checks
 * or changes its arguments before passing them on.
 */
package com.hy.multiapp.libnetwork.rxhttp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import rxhttp.wrapper.param.JsonArrayParam;

/**
 * The second type argument is this class itself, so the base class is typed against this wrapper.
 */
public class RxHttpJsonArrayParam extends RxHttpAbstractBodyParam<JsonArrayParam, RxHttpJsonArrayParam> {
    public RxHttpJsonArrayParam(JsonArrayParam param) {
        super(param);
    }

    /**
     * @param key   key for JsonObject
     * @param value value for JsonObject
     */
    public RxHttpJsonArrayParam add(String key, Object value) {
        param.add(key, value);
        return this;
    }

    /**
     * json 数组中添加 map 数据
     *
     * @param map map对象
     */
    public RxHttpJsonArrayParam addAll(Map<String, ?> map) {
        param.addAll(map);
        return this;
    }

    public RxHttpJsonArrayParam addJsonElement(String jsonArray) {
        param.addJsonElement(jsonArray);
        return this;
    }

    /**
     * When isAdd is false nothing is forwarded and the body stays as it was; the method still
     * returns this, so a conditional entry can sit inside a chain.
     */
    public RxHttpJsonArrayParam add(String key, Object value, boolean isAdd) {
        if (isAdd) param.add(key, value);
        return this;
    }

    public RxHttpJsonArrayParam addAll(List<?> params) {
        param.addAll(params);
        return this;
    }

    public RxHttpJsonArrayParam addJsonElement(String key, String jsonArray) {
        param.addJsonElement(key, jsonArray);
        return this;
    }

    public RxHttpJsonArrayParam add(Object json) {
        param.add(json);
        return this;
    }

    public RxHttpJsonArrayParam addAll(String json) {
        param.addAll(json);
        return this;
    }

    /**
     * json 数组中添加 JsonArray 对象数据
     *
     * @param array jsonArray对象
     */
    public RxHttpJsonArrayParam addAll(JsonArray array) {
        param.addAll(array);
        return this;
    }

    /**
     * json 数组中添加 JsonObject 对象数据
     *
     * @param object JsonObject对象
     */
    public RxHttpJsonArrayParam addAll(JsonObject object) {
        param.addAll(object);
        return this;
    }
}
