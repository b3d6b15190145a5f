/*
 * Runs onTick repeatedly on the main thread's Handler, first right after start and then every
 * intervalMillis, until onTick returns false or stop is called. The running flag and the one
 * handler tie start, the posted Runnable and stop together.
 */
package com.hy.multiapp.master.config;

import android.os.Handler;
import android.os.Looper;

public abstract class PeriodicTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long intervalMillis;
    private boolean running;

    public PeriodicTask(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract boolean onTick();

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void start() {
        if (running) return;
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable so a tick already queued before stop does
                // nothing.
                if (!running) return;
                boolean shouldContinue = onTick();
                if (shouldContinue) {
                    // The interval is read at each reschedule, so setIntervalMillis takes effect
                    // from the next tick.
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
