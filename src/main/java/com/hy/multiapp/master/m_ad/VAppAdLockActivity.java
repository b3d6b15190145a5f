package com.hy.multiapp.master.m_ad;

import android.app.Activity;
import android.content.Intent;

import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.constants.IntentKeys;

/**
 * 应用广告锁页面。Skeleton until the ad lock is written.
 */
public class VAppAdLockActivity extends Activity {

    /**
     * Opens the ad lock for a clone (package) in a space (virtual user id).
     */
    public static void start(Activity activity, int userId, String packageName) {
        Intent intent = new Intent(activity, VAppAdLockActivity.class);
        intent.putExtra(IntentKeys.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, userId);
        activity.startActivity(intent);
    }
}
