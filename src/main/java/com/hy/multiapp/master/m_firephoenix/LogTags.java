/*
 * Holds the single log tag that the keep-alive worker passes to VLog.
 */
package com.hy.multiapp.master.m_firephoenix;

public class LogTags {
    public static final String TAG = "FirePhoenix";
}
