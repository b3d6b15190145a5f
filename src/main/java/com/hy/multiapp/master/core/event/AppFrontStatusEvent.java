package com.hy.multiapp.master.core.event;

/**
 * Posted when the app as a whole comes to the front (true) or goes to the background (false).
 */
public class AppFrontStatusEvent {
    public final boolean isFront;

    public AppFrontStatusEvent(boolean isFront) {
        this.isFront = isFront;
    }
}
