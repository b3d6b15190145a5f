/*
 * Turns a request failure into a display message and, for some failures, a numeric code. The
 * constructor tests the throwable's type in this order: unknown host, timeouts, connection
 * failures, HTTP status errors, JSON syntax errors, parse errors, then anything else. Resource
 * messages are read through LibNetwork.getContext().
 */
package com.hy.multiapp.libnetwork.bean;

import android.text.TextUtils;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.R;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

public class ErrorInfo {
    private int errorCode;
    private String errorMsg;
    private Throwable throwable;

    public ErrorInfo(Throwable throwable) {
        this.throwable = throwable;

        //错误类型定制全局错误提示信息
        if (throwable instanceof UnknownHostException) {
            // Picks one of two resource messages depending on whether LibNetwork reports a network
            // connection.
            if (!LibNetwork.isNetworkConnected()) {
                errorMsg = getString(R.string.network_error);
            } else {
                errorMsg = getString(R.string.notify_no_network);
            }
        } else if (throwable instanceof SocketTimeoutException
                || throwable instanceof TimeoutException) {
            errorMsg = getString(R.string.time_out_please_try_again_later);
        } else if (throwable instanceof ConnectException) {
            errorMsg = getString(R.string.esky_service_exception);
        } else if (throwable instanceof HttpStatusCodeException) {
            //说明服务器收到请求了，但是状态代码\u8303\u56F4错误
            String message = throwable.getLocalizedMessage();
            // The status code is parsed from the localized message, so a message of "404" gives
            // errorCode 404. Status 416 gets a fixed message, and other codes keep the exception
            // message.
            errorCode = Integer.parseInt(message);
            if ("416".equals(message)) {
                errorMsg = "\u8bf7\u6c42\u8303\u56f4\u4e0d\u7b26\u5408\u8981\u6c42";
            } else {
                errorMsg = throwable.getMessage();
            }
        }  else if (throwable instanceof JsonSyntaxException) {
            // JSON syntax errors get an empty message, and errorCode stays 0.
            errorMsg = "";
        } else if (throwable instanceof ParseException) {
            //ParseException异常表明服务器返回的数据格式不对
            String message = throwable.getLocalizedMessage();
            // The code is parsed from the localized message. If getMessage is empty, that
            // localized text is used as the message.
            errorCode = Integer.parseInt(message);
            errorMsg = throwable.getMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = message;
            }
        } else {
            errorMsg = throwable.getMessage();
        }
    }

    /**
     * Zero unless the status or parse branch set it.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getString(int id) {
        return LibNetwork.getContext().getString(id);
    }

    public Throwable getThrowable() {
        return throwable;
    }


}
