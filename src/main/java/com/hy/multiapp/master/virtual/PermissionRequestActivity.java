/*
 * Requests the runtime permissions a clone needs and, if all are granted, launches that clone
 * through the virtual engine. requestPermission packs the permissions, label, virtual user id and
 * package into the intent. onCreate asks for them at once, and the result handler launches the
 * clone or shows a toast, then finishes.
 */
package com.hy.multiapp.master.virtual;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.constants.IntentKeys;
import com.lody.virtual.client.ipc.VActivityManager;

/**
 * Asks the user for the runtime permissions a clone needs (the host holds them for its clones),
 * then launches the clone; the caller gets RESULT_OK when it was launched.
 */
public class PermissionRequestActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_APP_LABEL = "app_label";
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * requestCode comes back to the caller's onActivityResult. The result is RESULT_OK only when
     * the clone was launched and otherwise stays at the default RESULT_CANCELED.
     */
    public static void requestPermission(Activity activity, String[] permissions, String appLabel, int userId,
                                         String packageName, int requestCode) {
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_APP_LABEL, appLabel);
        intent.putExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, userId);
        intent.putExtra(IntentKeys.EXTRA_PACKAGE_NAME, packageName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true and ANDs in each result, so a single denial fails the whole set.
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            Intent intent = getIntent();
            // The virtual user id falls back to 0 when the extra is missing. The last argument
            // follows the user's exclude-from-recents preference.
            VActivityManager.get().launchApp(intent.getIntExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, 0),
                    intent.getStringExtra(IntentKeys.EXTRA_PACKAGE_NAME), PrefStore.isExcludedFromRecent());
            setResult(RESULT_OK);
        } else {
            Toast.makeText(this, getString(R.string.main_permission_denied, getIntent().getStringExtra(EXTRA_APP_LABEL)),
                    Toast.LENGTH_SHORT).show();
        }
        // Finishes in both branches, so this screen never stays on top of the caller.
        finish();
    }
}
