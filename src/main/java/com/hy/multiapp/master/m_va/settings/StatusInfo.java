package com.hy.multiapp.master.m_va.settings;

/**
 * The outcome of a job: a code and a message.
 */
public class StatusInfo {
    public final int code;
    public final String msg;

    public StatusInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
