/*
 * The space id and package arrive as intent extras and live in fields, so the reward callbacks can
 * use them after the popup's watch action starts the ad. The popup's two actions map to finish and
 * watchRewardAd. Whether the clone launches is decided once the ad closes, by asking AdLockManager
 * again rather than by remembering the reward.
 */
package com.hy.multiapp.master.m_ad;

import android.app.Activity;
import android.content.Intent;

import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.widget.VAppAdLockPopup;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.constants.IntentKeys;
import com.hy.multiapp.master.m_ad.callback.AdRewardListener;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lxj.xpopup.XPopup;

/**
 * 应用广告锁页面：a clear screen holding VAppAdLockPopup, started when an ad-locked clone is
 * launched. Watching the reward ad unlocks the clone for the lock time (AdLockManager.extendLock)
 * and launches it; closing the popup (or a reward ad that fails) leaves it locked.
 */
public class VAppAdLockActivity extends BaseActivity {
    private int userId;
    private String packageName;

    public static void start(Activity activity, int userId, String packageName) {
        Intent intent = new Intent(activity, VAppAdLockActivity.class);
        intent.putExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, userId);
        intent.putExtra(IntentKeys.EXTRA_PACKAGE_NAME, packageName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // No layout id is supplied; what the user sees is the popup shown in initData.
        return 0;
    }

    @Override
    protected void initData() {
        // The space id defaults to 0 when the extra is missing, and packageName is null then.
        userId = getIntent().getIntExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, 0);
        packageName = getIntent().getStringExtra(IntentKeys.EXTRA_PACKAGE_NAME);
        // Outside touches cannot dismiss the popup, so it ends only through its close or watch
        // action.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(new VAppAdLockPopup(this, this::finish, this::watchRewardAd))
                .show();
    }

    private void watchRewardAd() {
        AdManager.showRewardAd(this, new AdRewardListener() {
            @Override
            public void onRewardVerified() {
                // A verified reward extends the lock; onClosed sees the result through needsAd.
                AdLockManager.extendLock(userId, packageName);
            }

            @Override
            public void onClosed(double impressionRevenue) {
                // The clone launches only if the lock no longer asks for an ad, which holds once
                // extendLock has run. Otherwise the screen still finishes and the clone stays
                // locked.
                if (!AdLockManager.needsAd(userId, packageName)) {
                    VActivityManager.get().launchApp(userId, packageName, PrefStore.isExcludedFromRecent());
                }
                finish();
            }

            @Override
            public void onFailed(String reason) {
                // A failed ad ends the screen without extending the lock or launching the clone.
                finish();
            }

            @Override
            public void onRequested() {
            }

            @Override
            public void onLoaded(long intervalTime) {
            }

            @Override
            public void onShown(double impressionRevenue) {
            }

            @Override
            public void onClicked(double impressionRevenue) {
            }
        });
    }
}
