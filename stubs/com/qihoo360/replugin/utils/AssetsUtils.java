// Stand-in for RePlugin's AssetsUtils (com.qihoo360.replugin, not served): copies an asset to a file.
package com.qihoo360.replugin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {

    public static boolean extractTo(Context context, String asset, String dir, String dstName) {
        File dst = new File(dir, dstName);
        dst.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            dst.delete();
            return false;
        }
    }
}
