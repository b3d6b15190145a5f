package io.busniess.va.util;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Runs work off the main thread with jdeferred; done callbacks come back on the main thread.
 */
public class TaskChain {
    private static final AndroidDeferredManager DEFERRED_MANAGER = new AndroidDeferredManager();

    public static AndroidDeferredManager defer() {
        return DEFERRED_MANAGER;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
