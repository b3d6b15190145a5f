/*
 * Event object that tells subscribers whether a download is running.
 */
package com.hy.multiapp.master.m_switchicon;

public class DownloadStateEvent {
    public boolean downloading;

    public DownloadStateEvent(boolean downloading) {
        this.downloading = downloading;
    }
}
