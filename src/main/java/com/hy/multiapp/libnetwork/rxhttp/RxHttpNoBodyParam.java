package com.hy.multiapp.libnetwork.rxhttp;

import java.util.Map;

import rxhttp.wrapper.annotations.NonNull;
import rxhttp.wrapper.param.NoBodyParam;

/**
 * For requests without a body, every add* method here becomes a URL query parameter.
 */
public class RxHttpNoBodyParam extends RxHttp<NoBodyParam, RxHttpNoBodyParam> {
    public RxHttpNoBodyParam(NoBodyParam param) {
        super(param);
    }

    /**
     * 添加参数
     *
     * @param key   主键
     * @param value 值
     */
    public RxHttpNoBodyParam add(String key, Object value) {
        return addQuery(key, value);
    }

    /**
     * 添加已编码的 key/value 查询参数
     */
    public RxHttpNoBodyParam addEncoded(String key, Object value) {
        // For values that are already percent-encoded, so they are not encoded a second time.
        return addEncodedQuery(key, value);
    }

    /**
     * 添加 map 中的查询参数
     *
     * @param keyValues key/value 集合
     */
    public RxHttpNoBodyParam addAll(Map<String, ?> keyValues) {
        return addAllQuery(keyValues);
    }

    /**
     * 添加 map 中已编码的查询参数
     *
     * @param keyValues key/value 集合
     */
    public RxHttpNoBodyParam addAllEncoded(@NonNull Map<String, ?> keyValues) {
        return addAllEncodedQuery(keyValues);
    }

    /**
     * When isAdd is false no query parameter is added.
     */
    public RxHttpNoBodyParam add(String key, Object value, boolean isAdd) {
        if (isAdd) addQuery(key, value);
        return this;
    }
}
