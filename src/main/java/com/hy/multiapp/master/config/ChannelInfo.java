package com.hy.multiapp.master.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hy.multiapp.master.AppConstants;

/**
 * The distribution channel and the ids that go with it, read from the manifest's meta-data.
 * Without a CHANNEL entry the channel is AppConstants.CHANNEL_CODE; the other values are "" when
 * the build has none.
 */
public class ChannelInfo {

    public static String getChannel(Context context) {
        String channel = getMetaData(context, "CHANNEL");
        return channel.isEmpty() ? AppConstants.CHANNEL_CODE : channel;
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "CHANNEL_ID");
    }

    public static String getChannelName(Context context) {
        return getMetaData(context, "CHANNEL_NAME");
    }

    public static String getChannelExtra(Context context) {
        return getMetaData(context, "CHANNEL_EXTRA");
    }

    public static String getWxAppId(Context context) {
        return getMetaData(context, "WX_APP_ID");
    }

    public static String getWxCorpId(Context context) {
        return getMetaData(context, "WX_CORP_ID");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
