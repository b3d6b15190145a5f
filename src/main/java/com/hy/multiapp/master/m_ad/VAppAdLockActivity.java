package com.hy.multiapp.master.m_ad;

import android.app.Activity;

/**
 * 应用广告锁页面。Skeleton until the ad lock is written: nothing starts it yet.
 */
public class VAppAdLockActivity extends Activity {
}
