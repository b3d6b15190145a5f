/*
 * Runs the in-app update flow through shared static state. checkUpdate asks ConfigApi for the
 * latest version and stores it in PrefStore. When hasNewVersion() is true, it calls
 * showUpdateDialog, which builds the dialog and saves its views in static fields. The "update now"
 * button switches the dialog to its progress layout and calls downloadApk. That method saves the
 * APK in the activity's cache directory and updates those static views from its progress callback.
 * On success it calls showInstallPrompt, whose button calls installApk, and installApk hands the
 * file to the system installer. installStarted records that an installer was launched.
 */
package com.hy.multiapp.master.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.AppConstants;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.api.bean.VersionInfo;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.core.api.ConfigApi;
import com.hy.multiapp.master.common.widget.IndicateProgressView;
import com.hy.multiapp.master.util.FileNameHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * 负责apk文件下载、apk安装包安装
 */
public class AppUpdater {
    /**
     * 更新对话框
     */
    public static AlertDialog updateDialog;

    /**
     * updateLayout and progressLayout are the two states of the update dialog; setProgressVisible
     * shows one and hides the other.
     */
    public static LinearLayout updateLayout;

    public static ConstraintLayout progressLayout;

    public static IndicateProgressView progressBar;

    public static TextView progressText;

    public static ImageView progressGif;

    /**
     * progressWidth and progressOffset are set in downloadApk and used in its progress callback to
     * place the animated image.
     */
    private static int progressWidth;

    private static float progressOffset;

    static View dialogView;
    /**
     * 标记是否已经调起安装。
     */
    static boolean installStarted;

    /**
     * Adding 0.5 rounds to the nearest pixel once the caller casts to int. Example: 80 dp at
     * density 2.75 gives 220.5. A null context gives 0.
     */
    public static float dpToPx(Context context, float dp) {
        if (context != null) {
            return dp * context.getResources().getDisplayMetrics().density + 0.5f;
        }
        return 0;
    }

    /**
     * Returns 0 for a null context or missing display metrics.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        if (context != null) {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            if (outMetrics != null) {
                screenWidth = outMetrics.widthPixels;
            }
        }
        return screenWidth;
    }

    /**
     * Dismisses the update dialog first, then installs the file at apkPath. When apkPath is empty,
     * it falls back to the path stored by an earlier call.
     */
    public static void installApk(Context context, String apkPath) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // Storing the path lets a later call with an empty argument reuse it.
        if (!TextUtils.isEmpty(apkPath)) {
            AppUpdater.apkPath = apkPath;
        }
        // If the file does not exist, the method returns silently without setting installStarted.
        File file = new File(AppUpdater.apkPath);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // From Android N, file URIs cannot be shared with other apps. A content URI from
            // FileProvider, with read permission granted, is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The authority must match a provider declared in the manifest that covers the
                // cache directory. Otherwise getUriForFile throws, the catch below prints the
                // error, and nothing is launched.
                Uri data = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
            } else {
                // On older versions the installer reads a file URI directly, so the file in the
                // private cache directory is made world-readable. The process is started but not
                // waited for.
                String[] command = {"chmod", "644", file.getPath()};
                final ProcessBuilder builder = new ProcessBuilder(command);
                try {
                    builder.start();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // 仅在存在可处理安装的页面时调起安装
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            // installStarted becomes true only when an installer activity was actually started.
            if (resolveInfos.size() > 0) {
                context.startActivity(intent);
                installStarted = true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag stays true until setInstallStarted(false) resets it.
     */
    public static boolean isInstallStarted() {
        return installStarted;
    }

    public static void setInstallStarted(boolean isInstallStarted) {
        AppUpdater.installStarted = isInstallStarted;
    }

    /**
     * Builds a non-cancelable dialog with only the install button visible. Tapping it calls
     * installApk, which dismisses updateDialog, not this dialog.
     */
    public static void showInstallPrompt(final Activity activity, final String apkPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_common_update, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvMessage = view.findViewById(R.id.message);
        TextView tvOk = view.findViewById(R.id.yes);
        TextView tvCancel = view.findViewById(R.id.no);

        tvTitle.setText("版本更新");
        tvMessage.setText("更新包下载完成，是否立即安装");
        tvCancel.setVisibility(View.GONE);
        tvOk.setText("立即安装");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installApk(activity, apkPath);
            }
        });

        // Window attributes are changed after show(), so the window exists and these values
        // replace the theme's. A null background lets the layout's own background show without the
        // default dialog frame.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * apk下载完成后的本地地址
     */
    static String apkPath = "";

    /**
     * The download callbacks read the static views set by showUpdateDialog, so that dialog should
     * have been built first. An empty URL does nothing.
     */
    public static void downloadApk(final Activity activity, String apkUrl) {

        if (!TextUtils.isEmpty(apkUrl)) {
            String fileName = FileNameHelper.toFileName(apkUrl);
            // This local apkPath hides the static field. The static field only gets the path when
            // installApk is called with it.
            String apkPath = activity.getCacheDir().getAbsolutePath() + File.separator + fileName;

            // The length of any file already at that path, 0 if none, is only logged.
            long pos = new File(apkPath).length();
            // Example: on a 1080 px screen at density 3, 80 dp gives 240.5, so progressWidth is
            // (int) 839.5 = 839. progressOffset is 30.5.
            progressWidth = (int) (getScreenWidth(activity) - dpToPx(activity, 80));
            progressOffset = dpToPx(activity, 10);
            Timber.i("已下载长度：" + pos);
            {
                LibNetwork.downloadApk(apkUrl, apkPath, "ShellHost", new LibNetwork.OnDownloadCallback() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                        AppUpdater.setProgressVisible(false);
                    }

                    @Override
                    public void onProgress(int percent, long received, long total) {
                        // The null check covers the case where no update dialog was built.
                        // progressGif and progressText are assigned in the same place as
                        // progressBar.
                        if (progressBar != null) {
                            progressBar.setProgress(percent);
                            // Example with the numbers above at 50 percent: 839 × 50 × 1.1 / 100 −
                            // 30.5 = 430.95 px. Values over 100 still update the bar and text, but
                            // the image is not moved.
                            if (percent <= 100)
                                progressGif.setX(progressWidth * percent * 1.1f / 100 - progressOffset);
                            progressText.setText("正在更新，请耐心等待..." + percent + "%");
                        }
                    }

                    // The install prompt is shown before the update dialog is dismissed, so the
                    // activity always has one of the two on screen.
                    @Override
                    public void onSuccess() {
                        showInstallPrompt(activity, apkPath);
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Both layouts are null-checked because this can run before any update dialog exists.
     */
    public static void setProgressVisible(boolean visible) {
        if (visible) {
            if (progressLayout != null)
                progressLayout.setVisibility(View.VISIBLE);
            if (updateLayout != null)
                updateLayout.setVisibility(View.GONE);
        } else {
            if (progressLayout != null)
                progressLayout.setVisibility(View.GONE);
            if (updateLayout != null)
                updateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新对话框展示给用户，并通过 UpdateListener 回调接口与宿主交互
     *
     * @param message     更新日志
     * @param forceUpdate 是否强制更新
     * @param listener    更新对话框用户操作回调接口
     */
    public static void showUpdateDialog(Activity activity, String version, String title, String message, boolean forceUpdate, UpdateListener listener) {
        // Runs on the UI thread because checkUpdate calls this from a network callback. Each call
        // replaces all the static view fields with the views of the new dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogView = View.inflate(activity, R.layout.dialog_updatenew, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dialogView);
                builder.setView(dialogView);
                builder.setCancelable(false);
                updateDialog = builder.create();
                updateLayout = dialogView.findViewById(R.id.layout_update);
                progressLayout = dialogView.findViewById(R.id.layout_progress);

                TextView tvOk = dialogView.findViewById(R.id.tv_update_now);
                TextView tvCancel = dialogView.findViewById(R.id.tv_update_back);
                TextView tvTitle = dialogView.findViewById(R.id.tv_title);
                TextView tvMessage = dialogView.findViewById(R.id.tv_message);
                TextView tvVersion = dialogView.findViewById(R.id.tv_version);
                NestedScrollView scrollView = dialogView.findViewById(R.id.scrollView);
                tvVersion.setText(version);
                progressBar = dialogView.findViewById(R.id.progress_bar);
                progressBar.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
                progressText = dialogView.findViewById(R.id.tv_progress);
                progressGif = dialogView.findViewById(R.id.iv_gif);

                tvMessage.setText(message);
                tvMessage.setMaxHeight(SizeUtils.dp2px(150.0f));
                tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

                // The dialog opens with the update buttons showing; the progress layout appears
                // only after "update now" is tapped.
                setProgressVisible(false);
                tvTitle.setText("发现重大更新内容，更新后就能继续愉快玩耍啦");
                // On a forced update the postpone button is hidden. The dialog is non-cancelable,
                // so updating is the only way out.
                if (forceUpdate) {
                    tvCancel.setVisibility(View.GONE);
                    tvOk.setText("立即更新");
                    tvOk.setBackgroundResource(R.drawable.shape_main_round);
                } else {
                    tvOk.setText("立即更新");
                    tvCancel.setText("稍后提醒");
                }

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateDialog.dismiss();
                        if (listener != null) {
                            listener.onPostpone();
                        }
                    }
                });

                // This click does not dismiss the dialog; the dialog stays open to show download
                // progress until downloadApk succeeds.
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setProgressVisible(true);
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                });

                // The dialog is placed at the bottom, full width, with no decor padding. The
                // attributes are set after show() as in showInstallPrompt.
                updateDialog.show();
                updateDialog.getWindow().setBackgroundDrawable(null);
                WindowManager.LayoutParams layoutParams = updateDialog.getWindow().getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                updateDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                updateDialog.getWindow().setAttributes(layoutParams);
            }
        });


    }

    /**
     * 检查更新：向服务端（cfg.ver）查询最新版本并保存（hasNewVersion 读取），比当前版本新时弹出更新对话框，
     * 「立即更新」下载安装包。查询失败时什么也不做。
     */
    public static void checkUpdate(Activity activity) {
        // Network failures are only logged, so no dialog appears.
        ConfigApi.requestVersionDefault(AppConstants.VERSION_NAME, SdkConfig.getChannelCode(), new OnNetworkCallback() {
            @Override
            public void onSuccess(RespInfo respInfo) {
                VersionInfo info = respInfo.getDataObject(VersionInfo.class);
                // The info is saved before hasNewVersion() is called, because that method reads it
                // back from PrefStore.
                PrefStore.saveVersionInfo(info);
                // The dialog is skipped if the activity is finishing, since the response can
                // arrive after the activity has started to close.
                if (hasNewVersion() && !activity.isFinishing()) {
                    showUpdateDialog(activity, info.version_name, info.title, info.content, info.force_update, new UpdateListener() {
                        @Override
                        public void onUpdate() {
                            downloadApk(activity, info.download_url);
                        }

                        @Override
                        public void onPostpone() {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable throwable, RespInfo respInfo) {
                Timber.e(throwable, "check update failed");
            }
        });
    }

    /**
     * 上次检查到的版本是否比当前版本新
     */
    public static boolean hasNewVersion() {
        // Example: a stored version_code of 12 with a current VERSION_CODE of 11 returns true.
        // With nothing stored, it returns false.
        VersionInfo info = PrefStore.getVersionInfo();
        return info != null && info.version_code > AppConstants.VERSION_CODE;
    }

    /**
     * The package: URI opens the page for this app only. NEW_TASK lets a non-Activity context
     * start it. The action constant exists only from Android O.
     */
    private static void openUnknownSourcesSettings(Context context) {
        // 打开未知来源应用设置页面
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 更新对话框中的回调监听。
     */
    public interface UpdateListener {

        /**
         * 用户点击「立即更新」。
         */
        void onUpdate();

        /**
         * 用户点击「稍后提醒」。
         */
        void onPostpone();
    }
}
