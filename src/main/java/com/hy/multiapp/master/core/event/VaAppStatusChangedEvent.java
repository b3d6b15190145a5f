package com.hy.multiapp.master.core.event;

/**
 * Posted when a cloned app comes to the front or leaves it.
 */
public class VaAppStatusChangedEvent {
    public boolean isVaFront;
    public String frontVaPackage;

    public VaAppStatusChangedEvent(boolean isVaFront, String frontVaPackage) {
        this.isVaFront = isVaFront;
        this.frontVaPackage = frontVaPackage;
    }
}
