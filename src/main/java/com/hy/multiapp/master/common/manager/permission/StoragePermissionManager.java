/*
 * Checks and requests external storage permission for an Activity that is held only weakly, and
 * reports the outcome to a StoragePermRequestListener. requestPermissionIfNeeded and
 * requestPermissionForce store the listener and, on API 23 and up, ask for the READ and WRITE
 * runtime permissions with request code 2000, recording in PrefStore that a request was made. The
 * host Activity must forward onRequestPermissionsResult and onActivityResult here, and the
 * listener then gets onGrant or onDenied. When access is missing, the showNoPermission_ methods
 * open a confirm dialog that leads to a brand-specific permission screen, falling back to the
 * app's details page.
 */
package com.hy.multiapp.master.common.manager.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.manager.DialogManager;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.m_permission.PermissionDialog;
import com.hy.multiapp.master.m_splash.SplashDialogCallbacks;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.ref.WeakReference;

public class StoragePermissionManager {

    /**
     * 存储空间权限管理者
     * 使用回调的模式管理授权
     */
    private WeakReference<Activity> mActivityWeakReference = null;

    private static final boolean IS_HANDLE_ANDROID_11 = false;

    /**
     * The Activity is held through a WeakReference, so this manager does not keep it reachable on
     * its own; every later use reads it through getActivity.
     */
    public StoragePermissionManager(Activity activity) {
        this.mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * The listener passed to the most recent request call. It is replaced on each call and is null
     * before the first one, so results that arrive earlier reach no one.
     */
    private StoragePermRequestListener mListener;

    private boolean mIsAndroid11PermissionActivityResult = true;


    /**
     * Builds an intent to this app's system details page. On API 9 and up it uses
     * ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI. On API 8 and below it names the
     * Settings InstalledAppDetails activity directly. Between them the two branches cover every
     * API level, and both add FLAG_ACTIVITY_NEW_TASK.
     */
    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        return localIntent;
    }

    /**
     * Opens the Huawei permission manager by explicit component. Any exception from starting it,
     * such as no matching activity on the device, falls back to the app details page.
     */
    private void gotoHuaweiPermission() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().startActivity(getAppDetailSettingIntent());
        }

    }

    /**
     * Opens the Meizu app security screen for this package. Any exception from starting it falls
     * back to the app details page.
     */
    private void gotoMeizuPermission() {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", getActivity().getPackageName());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().startActivity(getAppDetailSettingIntent());
        }
    }

    /**
     * Tries the MIUI PermissionsEditorActivity first, then AppPermissionsEditorActivity. Only when
     * both fail to start does it open the app details page.
     */
    private void gotoMiuiPermission() {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", getActivity().getPackageName());
            getActivity().startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", getActivity().getPackageName());
                getActivity().startActivity(localIntent);
            } catch (Exception e1) { // 否则跳转到应用详情
                getActivity().startActivity(getAppDetailSettingIntent());
            }
        }
    }

    /**
     * Picks the permission screen from the lowercased Build.BRAND. For example, "HONOR" becomes
     * "honor" and goes to the Huawei screen, and "Redmi" goes to MIUI. Any brand not listed opens
     * the generic app details page.
     */
    private void gotoSystemPremissionSetting() {
        String brand = Build.BRAND; //手机厂商
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission();//小米
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            gotoMeizuPermission();
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            gotoHuaweiPermission();
        } else {
            getActivity().startActivity(getAppDetailSettingIntent());
        }
    }

    // =================== 存储权限 最终判断 ====================

    public Activity getActivity() {
        // Returns null when there is no reference, when the Activity has been collected, or when
        // it is finishing or destroyed. Otherwise it returns the live Activity.
        if (mActivityWeakReference == null) {
            return null;
        }
        Activity activity = mActivityWeakReference.get();
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * 最终判断，6.0以下默认有，6.0及以上，看下到底权限授权没
     */
    public boolean hasPermission() {
        // Below API 23 storage permissions are granted at install time, so the check reports true
        // without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasPermissionAndroid6();
        }
        return true;
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private boolean hasPermissionAndroid11() {
        return Environment.isExternalStorageManager();
    }


    /**
     * Only READ_EXTERNAL_STORAGE is checked. Any exception thrown by the check, for example from a
     * null Activity, leaves the result at false, so it counts as not granted.
     */
    private boolean hasPermissionAndroid6() {
        boolean hasPermissionAndroidGrantResult = false;
        try {
            hasPermissionAndroidGrantResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
        }
        return hasPermissionAndroidGrantResult;
    }


    // ==================    系统方法调用     ====================

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 2000, the one requestAndroid6 uses, is handled, so the host can
        // forward every permission result here.
        if (requestCode != 2000) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = false;
            // The outcome depends only on the WRITE entry; the READ result is ignored. For
            // example, permissions [READ, WRITE] with results [GRANTED, DENIED] end in onDenied.
            // An empty permissions array, as from an interrupted request, also ends in onDenied.
            for (int i = 0; i < permissions.length; i++) {
                //注意，WRITE_EXTERNAL_STORAGE权限 ，有写，就有读。
                //所以只判断写
                if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        break;
                    }
                }
            }
            if (granted) {
                if (mListener != null) {
                    mListener.onGrant();
                }
            } else {
                if (mListener != null) {
                    mListener.onDenied();
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 2001 is the all-files-access settings screen. The resultCode is ignored, and
            // grant or denial is decided by asking Environment.isExternalStorageManager again.
            // Below API 30 the listener is not called.
            case 2001:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mIsAndroid11PermissionActivityResult = true;
                    if (Environment.isExternalStorageManager()) {
                        if (mListener != null) {
                            mListener.onGrant();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onDenied();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // ==================    申请方法     ====================

    /**
     * 6.0设备去申请
     * 强制申请
     */
    private void requestAndroid6() {
        // Both READ and WRITE are requested, but only when READ is not yet granted. If it is
        // already granted, no system dialog appears and this path never calls the listener.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissionAndroid6()) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 2000);
        }
    }

    /**
     * android 11.：需要打开申请授权设置页面，注意，不是6发起申请系统弹框
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestAndroid11() {
        if (hasPermissionAndroid11()) {
            return;
        }
        PermissionDialog obbPermissionDialog = new PermissionDialog(getActivity());
        obbPermissionDialog.setTitle("文件读写权限");
        obbPermissionDialog.setContent("安卓11及以上，必须授权文件读写权限才可使用");
        obbPermissionDialog.setNegativeButton("取消", new SplashDialogCallbacks.NoClickListener() {
            @Override
            public void onNoClick() {
                obbPermissionDialog.dismiss();
            }
        });
        obbPermissionDialog.setPositiveButton("去授权", new SplashDialogCallbacks.YesClickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                mIsAndroid11PermissionActivityResult = false;
                getActivity().startActivityForResult(intent, 2001);
                obbPermissionDialog.dismiss();
            }
        });
        obbPermissionDialog.setCancelable(false);
        obbPermissionDialog.show();
    }

    /**
     * On API 23 and up, this asks for the permissions and marks the request as made in PrefStore,
     * whatever the user later answers. Below API 23 nothing is requested, nothing is stored and
     * the listener is not called.
     */
    public void requestPermissionForce(StoragePermRequestListener listener) {
        this.mListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAndroid6();
            PrefStore.setStoragePermRequested(true);
        }

    }

    /**
     * 在具体授权功能点去申请权限授权
     * 已经请求过就不再请求：弹框没弹的，点了 取消，也算请求，下次也不请求了
     */
    public void requestPermissionIfNeeded(StoragePermRequestListener listener) {
        // The listener is stored before the PrefStore check, so a result still pending from an
        // earlier request reaches this new listener. Once a request has been recorded, this
        // returns without asking and without any callback.
        this.mListener = listener;
        if (PrefStore.hasRequestedStoragePerm()) {
            return;
        }
        requestPermissionForce(listener);
    }

    // ==================    显示授权弹框     ====================

    private void showNoPermissionWithContent(String content) {
        // The "取消" button gets a null action and only closes the dialog. The "去设置" button opens
        // the brand-specific permission screen.
        DialogManager.showConfirm(getActivity(), "权限申请", content, "取消", null, "去设置", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                gotoSystemPremissionSetting();
            }
        });
    }

    /**
     * The message names the app with R.string.app_name and points the user to the permission page
     * for the add-app feature. showNoPermission_SearchApk does the same for the APK search
     * feature.
     */
    public void showNoPermission_AddApp() {
        showNoPermissionWithContent("在设置-应用-" + getActivity().getResources().getString(R.string.app_name) + "-权限中开启存储空间权限，以正常使用添加应用功能");
    }

    public void showNoPermission_SearchApk() {
        showNoPermissionWithContent("在设置-应用-" + getActivity().getResources().getString(R.string.app_name) + "-权限中开启存储空间权限，以正常使用搜索Apk包功能");
    }


}
