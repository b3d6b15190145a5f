package com.hy.multiapp.master.m_va.delegate;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.env.VirtualRuntime;
import com.lody.virtual.remote.VAppInstallerParams;
import com.lody.virtual.remote.VAppInstallerResult;

import java.io.File;

/**
 * A clone's request to install an APK or remove a package is carried out in the engine, so it stays
 * inside the clone world.
 */
public class VAppRequestListener implements VirtualCore.AppRequestListener {
    private final Context context;

    public VAppRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestInstall(String path) {
        VAppInstallerResult result = VirtualCore.get().installPackage(Uri.fromFile(new File(path)), new VAppInstallerParams());
        toast(result.status == VAppInstallerResult.STATUS_SUCCESS ? "安装成功" : "安装失败");
    }

    @Override
    public void onRequestUninstall(String packageName) {
        toast(VirtualCore.get().uninstallPackage(packageName) ? "卸载成功" : "卸载失败");
    }

    private void toast(String text) {
        VirtualRuntime.getUIHandler().post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
