/*
 * Event object that carries one download progress value to subscribers.
 */
package com.hy.multiapp.master.m_switchicon;

public class DownloadProgressEvent {
    public int progress;

    public DownloadProgressEvent(int progress) {
        this.progress = progress;
    }
}
