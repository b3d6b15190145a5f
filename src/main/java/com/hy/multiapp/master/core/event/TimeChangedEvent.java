/*
 * Carries no data; the event's arrival is the whole signal.
 */
package com.hy.multiapp.master.core.event;

public class TimeChangedEvent {
}
