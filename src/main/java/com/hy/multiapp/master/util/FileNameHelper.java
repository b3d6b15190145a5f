package com.hy.multiapp.master.util;

import android.net.Uri;

/**
 * 由下载地址得到本地文件名
 */
public class FileNameHelper {

    /**
     * The URL's last path segment, without its query; "" when the URL has no path.
     */
    public static String toFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
