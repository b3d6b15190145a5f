/*
 * RxJava Consumer that adds a Throwable overload and an onError hook taking ErrorInfo. The
 * implementations here route all of these through OnErrorDefaults.
 */
package com.hy.multiapp.libnetwork.bean;

import io.reactivex.rxjava3.functions.Consumer;

public interface OnError extends Consumer {

    @Override
    void accept(Object value) throws Throwable;

    void accept(Throwable throwable) throws Exception;

    void onError(ErrorInfo error) throws Exception ;
}
