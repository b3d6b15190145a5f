package com.hy.multiapp.master.m_ad;

/**
 * One clone's ad lock, kept as JSON by AdLockManager.
 */
public class VAppAdLockInfo {
    public int virtualUserId;
    public String packageName;
    public long installTime;
    public long expirationTime;
}
