package com.hy.multiapp.master.config.event;

/**
 * Posted on EventBus after the stored user info was saved.
 */
public class UserInfoChangedEvent {
}
