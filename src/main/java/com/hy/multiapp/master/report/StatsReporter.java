/*
 * Turns single events into upload requests. reportEvent stamps a LogEntry with the current time,
 * enqueueEntry wraps it in a one-element list, and uploadBatch wraps that list in a ReportBatch,
 * serializes it with Gson and posts it through LibNetwork under the form field "data". No events
 * are held back, so every report call leads to its own request. EventBuilder offers a chained way
 * to build the JSON value text, and the class ends with a set of key strings.
 */
package com.hy.multiapp.master.report;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ReqInfo;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.master.config.SdkConfig;

import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class StatsReporter {
    private static final int UPLOAD_BATCH_SIZE = 60;
    private static final int INITIAL_RETRY = 0;

    private static Disposable uploadDisposable;

    /**
     * A null entry is dropped silently; otherwise it is sent at once as a batch of one.
     */
    private static void enqueueEntry(LogEntry entry) {
        if (entry == null) {
            return;
        }
        List<LogEntry> items = new ArrayList<>();
        items.add(entry);
        uploadBatch(items);
    }

    public static void reportPackageEvent(String key, String packageName) {
        // packageName goes between quotes as-is, so it must contain no quote or backslash for the
        // JSON to stay valid. For example, "a.b" gives {"pkg":"a.b"}, and null gives
        // {"pkg":"null"}.
        String payload = "{\"pkg\":\"" + packageName + "\"}";
        reportEvent(key, payload);
    }

    public static void reportPackageValue(String key, String packageName, long value) {
        // value is written unquoted as a JSON number; for example, "a.b" and 42 give
        // {"pkg":"a.b","val":42}.
        String payload = "{\"pkg\":\"" + packageName + "\",\"val\":" + value + "}";
        reportEvent(key, payload);
    }

    /**
     * valueJson is stored as text without parsing, so malformed JSON passes through unchecked.
     */
    public static void reportEvent(String eventCode, String valueJson) {
        LogEntry item = new LogEntry();
        item.setEventKey(eventCode);
        item.setEventValue(valueJson);
        item.setTimestamp(System.currentTimeMillis());
        enqueueEntry(item);
    }

    public static void uploadBatch(List<LogEntry> logs) {
        // A null or empty list only logs a message and sends nothing.
        if (logs == null || logs.size() == 0) {
            Timber.i("没有日志事件需要推送");
            return;
        }
        ReportBatch batch = new ReportBatch();
        // Besides the logs, only oaid, channel and channelId are filled from SdkConfig. appId,
        // userId and deviceId stay null, and a default Gson leaves null fields out of the payload.
        batch.setOaid(SdkConfig.getOaid());
        batch.setChannel(SdkConfig.getChannelCode());
        batch.setChannelId(SdkConfig.getChannelId());
        batch.setLogs(logs);

        String payload = new Gson().toJson(batch);
        ReqInfo request = new ReqInfo(ReqInfo.Method.POST, SdkConfig.getEventLogUrl());
        request.addBody("data", payload);

        // Both callbacks are empty, so a failed upload is neither retried nor reported. The
        // payload is logged after the request call returns, whatever the outcome.
        LibNetwork.requestStatisticsLog(request, new OnNetworkCallback() {
            @Override
            public void onSuccess(RespInfo resp) {
            }

            @Override
            public void onFailure(Throwable err, RespInfo resp) {
            }
        });
        Timber.i("推送日志事件：%s", payload);
    }

    /**
     * The JSONObject is created on the first put or toString, so an unused builder still yields
     * {}. A put that throws is swallowed, and that key is left out.
     */
    public static class EventBuilder {
        private JSONObject payload;

        public EventBuilder putInt(String key, int value) {
            if (payload == null) {
                payload = new JSONObject();
            }
            try {
                payload.put(key, value);
            } catch (Throwable ignored) {
            }
            return this;
        }

        public EventBuilder putString(String key, String value) {
            if (payload == null) {
                payload = new JSONObject();
            }
            try {
                payload.put(key, value);
            } catch (Throwable ignored) {
            }
            return this;
        }

        @Override
        public String toString() {
            if (payload == null) {
                payload = new JSONObject();
            }
            return payload.toString();
        }
    }

    /**
     * Each value here and in the group below is its constant name in lower case, and no two values
     * are the same.
     */
    public static final String GAME_DOWNLOAD = "game_download";
    public static final String GAME_INSTALL = "game_install";
    public static final String GAME_LAUNCH = "game_launch";
    public static final String GAME_PLAY_TIME = "game_play_time";
    public static final String AD_REWARD_SHOW = "ad_reward_show";
    public static final String AD_SPLASH_SHOW = "ad_splash_show";
    public static final String AD_FULLVIDEO_SHOW = "ad_fullvideo_show";
    public static final String AD_INTERACTION_SHOW = "ad_interaction_show";
    public static final String AD_FREE_TIMES = "ad_free_times";
    public static final String GAME_DETAIL_VIEWS = "game_detail_views";
    public static final String PB_GAME_PLAY_TIME = "pb_game_play_time";

    public static final String EP_HOME_RECENT = "ep_home_recent";
    public static final String EP_HOME_T_RECOMMEND = "ep_home_t_recommend";
    public static final String EP_HOME_G_FAVOR = "ep_home_g_favor";
    public static final String EP_HOME_RECOMMEND_1 = "ep_home_recommend_1";
    public static final String EP_HOME_RECOMMEND_2 = "ep_home_recommend_2";
    public static final String EP_HOME_RECOMMEND_3 = "ep_home_recommend_3";
    public static final String EP_HOME_RECOMMEND_4 = "ep_home_recommend_4";
    public static final String EP_HOME_RECOMMEND_5 = "ep_home_recommend_5";
    public static final String EP_HOME_RECOMMEND_6 = "ep_home_recommend_6";
    public static final String EP_HOME_RECOMMEND_7 = "ep_home_recommend_7";
    public static final String EP_HOME_RECOMMEND_8 = "ep_home_recommend_8";
    public static final String EP_HOME_E_RECOMMEND = "ep_home_e_recommend";
    public static final String EP_CATEGORY = "ep_category";
    public static final String EP_TAG = "ep_tag";
    public static final String EP_RANKING = "ep_ranking";
    public static final String EP_GAME_DETAIL_RECOMMEND = "ep_game_detail_recommend";
    public static final String EP_SEARCH = "ep_search";
    public static final String EP_MY_GAME = "ep_my_game";
    public static final String EP_OTHER = "ep_other";
}
