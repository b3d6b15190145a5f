/*
 * EventBus message: enabled true starts ShakeDetector's sensors, false stops them.
 */
package com.hy.multiapp.master.common.sensor;

public class ShakeEvent {
    public boolean enabled;

    public ShakeEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
