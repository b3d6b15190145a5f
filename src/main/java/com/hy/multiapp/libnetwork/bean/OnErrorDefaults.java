/*
 * Shared method bodies for OnError. The Object overload casts to Throwable and re-dispatches, and
 * the Throwable overload wraps it in ErrorInfo and calls onError.
 */
package com.hy.multiapp.libnetwork.bean;

public final class OnErrorDefaults {
    public static void accept(OnError handler, Object value) throws Throwable {
        handler.accept((Throwable)value);
    }

    public static void accept(OnError handler, Throwable throwable) throws Exception {
        handler.onError(new ErrorInfo(throwable));
    }
}
