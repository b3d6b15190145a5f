/*
 * Requests location permissions each time the activity resumes, after first asking the system to
 * exempt the app from battery optimization. onResume calls requestMissingPermissions, which
 * filters the location list through filterDeniedPermissions and then calls requestPermissions by
 * reflection with REQUEST_CODE. The answer arrives in onRequestPermissionsResult. A denial shows a
 * non-cancelable dialog that either finishes the activity or opens the app's settings page, and it
 * clears checkPermissions so later resumes stop requesting. Subclasses can override
 * onPhoneStateGranted.
 */
package com.hy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to request common permissions.
 */
public class CheckPermissionsActivity extends FragmentActivity {

    /**
     * 请求权限的requestCode
     */
    private static final int REQUEST_CODE = 0;

    /**
     * 默认只申请粗略和精确定位权限, 只有配置了true，才会申请后台定位权限
     */
    private boolean backgroundLocationAllowed = false;

    /**
     * 需要申请的定位权限
     */
    protected String[] locationPermissions =
            new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    backgroundLocationPermission
            };

    /**
     * Static, so it is already assigned when the instance initializer of locationPermissions above
     * it runs; the array therefore holds the real permission string, and filterDeniedPermissions
     * compares against this same value.
     */
    private static String backgroundLocationPermission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

    /**
     * Starts true and is only cleared after a denied request; once false, onResume stops calling
     * requestMissingPermissions for the life of this instance, so the system prompt, which resumes
     * this activity when it closes, is not shown again straight after a denial.
     */
    private boolean checkPermissions = true;


    //该方法是有效的权限请求
    private void requestMissingPermissions(String... permissions) {
        // One catch-all covers both steps, so any reflection or platform failure, including one in
        // the battery step, silently skips the permission request instead of crashing the
        // activity.
        try {
            // 系统版本 23 以上 并且 未忽略电池优化时
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isBatteryOptimizationIgnored()) {
                // 申请加入电池优化白名单
                requestIgnoreBatteryOptimizations();
            }

            // Runtime permissions only apply on API 23+ for apps targeting 23+; otherwise grants
            // happen at install time and nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> permissionsNeeded = filterDeniedPermissions(permissions);
                // filterDeniedPermissions returns an empty list rather than null, so an empty
                // result is what skips the request.
                if ((permissionsNeeded != null) && (permissionsNeeded.size() > 0)) {
                    // 是在支持 targetVersion >= 23 && Build.VERSION >= 23 进行的权限申请
                    String[] permissionStrings = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
                    // getMethod resolves the public requestPermissions inherited from Activity
                    // through the runtime class, so subclasses find it too; the result comes back
                    // to onRequestPermissionsResult with REQUEST_CODE.
                    Method requestPermissions = this.getClass().getMethod(
                            "requestPermissions",
                            new Class[]{String[].class, int.class});

                    requestPermissions.invoke(this, permissionStrings, REQUEST_CODE);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the permissions that still need asking: each one that is not granted or has
     * shouldShowRequestPermissionRationale true, minus ACCESS_BACKGROUND_LOCATION while
     * backgroundLocationAllowed is false. Example: coarse granted, fine and background denied,
     * flag false gives [ACCESS_FINE_LOCATION]. Below API 23 or target 23 the list is empty, and an
     * exception mid-loop returns what was collected so far.
     */
    private List<String> filterDeniedPermissions(String[] permissions) {
        List<String> permissionsNeed = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (String permission : permissions) {

                    Method checkMethod = this.getClass().getMethod(
                            "checkSelfPermission",
                            new Class[]{String.class});
                    Method shouldRequestMethod = this.getClass().getMethod(
                            "shouldShowRequestPermissionRationale",
                            new Class[]{String.class});
                    if (((Integer)checkMethod.invoke(this, permission)) != PackageManager.PERMISSION_GRANTED || (Boolean)shouldRequestMethod.invoke(this, permission)) {

                        if (backgroundLocationAllowed) {
                            permissionsNeed.add(permission);
                        } else if (!backgroundLocationPermission.equals(permission)) {
                            permissionsNeed.add(permission);
                        }

                    }
                }
            } catch (Throwable throwable) {
            }
        }
        return permissionsNeed;
    }

    /**
     * Returns false when PowerManager is unavailable, which makes requestMissingPermissions ask
     * for the exemption.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isBatteryOptimizationIgnored() {
        PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerMgr != null) {
            return powerMgr.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    /**
     * 显示权限提示dialog
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        openAppSettings();
                    }
                });

        // Non-cancelable, so back and outside taps cannot dismiss it. Cancel finishes the
        // activity; Settings leaves it open while the app details page is shown.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置页面，请求权限
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    /**
     * Returns true for an empty array, so an interrupted request that reports no results counts as
     * granted and no dialog appears.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 29+ with target 29+, reassigns the list with coarse, fine and background
        // location.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && getApplicationContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
            locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, backgroundLocationPermission};
        }
    }

    /**
     * Opens the system prompt asking to exempt this package from battery optimization; a failure
     * to start it, such as no activity handling the action, is printed and ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the event, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // A single denial is enough to show the dialog; checkPermissions is then cleared so
            // onResume stops re-requesting.
            if (!allGranted(grantResults)) {
                showPermissionDialog();
                checkPermissions = false;
            }
        }
        // Runs for every request code and regardless of grant results: onPhoneStateGranted fires
        // whenever READ_PHONE_STATE was among the requested permissions.
        for (String permission : permissions) {
            if (TextUtils.equals(android.Manifest.permission.READ_PHONE_STATE, permission)) {
                onPhoneStateGranted();
            }
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onPhoneStateGranted() {}

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a permission revoked while the app was away is requested
        // again, and the battery prompt repeats while the app is not exempt, unless an earlier
        // denial cleared checkPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (checkPermissions) {
                requestMissingPermissions(locationPermissions);
            }
        }
    }
}
