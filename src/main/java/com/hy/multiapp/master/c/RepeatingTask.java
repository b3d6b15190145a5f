/*
 * Calls shouldRepeat on the main thread through a Handler bound to the main Looper: once right
 * after start, then every intervalMillis for as long as it returns true. The running flag makes
 * start a no-op while a run is active. It also lets stop take effect for a run that was already
 * dequeued.
 */
package com.hy.multiapp.master.c;

import android.os.Handler;
import android.os.Looper;

public abstract class RepeatingTask {

    private final Handler handler;

    private long intervalMillis;

    private boolean running;

    public RepeatingTask(long intervalMillis) {
        this.handler = new Handler(Looper.getMainLooper());
        this.intervalMillis = intervalMillis;
    }

    /**
     * @return the validity of the repeat. If it returns false, the job will stop.
     */
    public abstract boolean shouldRepeat();

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                // The interval is read at each reschedule, so setIntervalMillis applies from the
                // next delay on.
                if (shouldRepeat()) {
                    handler.postDelayed(this, intervalMillis);
                } else {
                    stop();
                }
            }
        });
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
