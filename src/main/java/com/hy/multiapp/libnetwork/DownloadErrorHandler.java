/*
 * Error consumer bound to one download URL and its callback. Each Throwable it receives is wrapped
 * in an ErrorInfo by OnErrorDefaults and passed, with the URL and callback, to
 * LibNetwork.onApkDownloadError.
 */
package com.hy.multiapp.libnetwork;

import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.libnetwork.bean.OnError;
import com.hy.multiapp.libnetwork.bean.OnErrorDefaults;

public final class DownloadErrorHandler implements OnError {
        public final String url;
        public final LibNetwork.OnDownloadCallback callback;

        public DownloadErrorHandler(String url, LibNetwork.OnDownloadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        /**
         * The RxJava entry point. The value is cast to Throwable, so any other type throws
         * ClassCastException.
         */
        @Override
        public void accept(Object value) throws Throwable {
            OnErrorDefaults.accept(this, value);
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            OnErrorDefaults.accept(this, throwable);
        }

        @Override
        public final void onError(ErrorInfo error) {
            LibNetwork.onApkDownloadError(url, this.callback, error);
        }
    }
