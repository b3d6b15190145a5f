// Stand-in for the VirtualApp engine's OemPermissionHelper (com.lody.virtual, not served): no vendor
// auto-start page is known here, so it opens the extension package's system app-details page.
package com.lody.virtual.oem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lody.virtual.client.core.VirtualCore;

public class OemPermissionHelper {

    public static Intent getPermissionActivityIntent(Context context) {
        String pkg = VirtualCore.get().getSettingConfig().getExtPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
