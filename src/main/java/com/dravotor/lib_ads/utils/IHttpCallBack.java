package com.dravotor.lib_ads.utils;

public interface IHttpCallBack {
    void OnHttpRespose(String cmd, int responseCode, String data);
}
