/*
 * Registers the device with a statistics server and relays queued events to it, all through the
 * private post helper. init builds the device JSON once and posts it; a good answer stores the
 * user id and monitor key and raises mIsInit, which gates manualPost. manualPost moves the queue
 * into a snapshot, posts it, and puts it back if the post fails. Each post answer is either a data
 * object or null for failure, and both callers branch on that.
 */
package com.hy.lib_statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Statistics: init registers the device with the event-log server, which answers with a
 * statistics user id (and, for an install it can attribute, a monitor key). Postback events are
 * queued and sent by manualPost once init has succeeded. Callbacks run on the main thread.
 */
public class EventLog {
    /**
     * Volatile because the init answer sets it on the main thread while manualPost may be called
     * from other threads.
     */
    public static volatile boolean mIsInit;
    private static String sUrl;
    private static JsonObject sDevice;
    private static IFinishPostCallback sCallback;
    private static String sUserId;
    /**
     * Starts empty, so getMonitorKey returns "" before init and when the answer carries no mkey.
     */
    private static String sMonitorKey = "";
    /**
     * Pending events; the array is also the lock for every access to itself, since callers add to
     * it while failed batches are put back from the main thread.
     */
    private static final JsonArray sEvents = new JsonArray();
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private interface Answer {
        void onAnswer(JsonObject data);
    }

    public static void init(Context context, String url, String androidId, String androidIdForSdk,
                            String imei, String wifiMac, String oaid, String deviceId,
                            String versionName, IFinishPostCallback callback) {
        sUrl = url;
        sCallback = callback;
        sDevice = new JsonObject();
        sDevice.addProperty("package", context.getPackageName());
        sDevice.addProperty("androidid", androidId);
        sDevice.addProperty("androidid_sdk", androidIdForSdk);
        sDevice.addProperty("imei", imei);
        sDevice.addProperty("mac", wifiMac);
        sDevice.addProperty("oaid", oaid);
        sDevice.addProperty("device_id", deviceId);
        sDevice.addProperty("version", versionName);
        // The callback fires for both outcomes; a failed init leaves sUserId and mIsInit as they
        // were.
        post("init", null, data -> {
            boolean success = data != null;
            if (success) {
                sUserId = data.has("user_id") ? data.get("user_id").getAsString() : null;
                sMonitorKey = data.has("mkey") ? data.get("mkey").getAsString() : "";
                mIsInit = true;
            }
            callback.onInitResult(success, sUserId);
        });
    }

    public static String getMonitorKey() {
        return sMonitorKey;
    }

    public static void addPostbackLogEvent(String event, long value) {
        JsonObject item = new JsonObject();
        item.addProperty("event", event);
        item.addProperty("value", value);
        // Wall-clock ms at queue time, not at send time.
        item.addProperty("time", System.currentTimeMillis());
        synchronized (sEvents) {
            sEvents.add(item);
        }
    }

    /**
     * Sends the queued events now; they stay queued until the server took them.
     */
    public static void manualPost() {
        // Before a successful init nothing is sent and events keep accumulating.
        if (!mIsInit) {
            return;
        }
        JsonArray events;
        synchronized (sEvents) {
            if (sEvents.size() == 0) {
                return;
            }
            // The snapshot and emptying happen under one lock, so events added during the request
            // land in the fresh queue and are not sent twice; removing from the end keeps the
            // remaining indices valid.
            events = sEvents.deepCopy();
            for (int i = events.size() - 1; i >= 0; i--) {
                sEvents.remove(i);
            }
        }
        post("postback", events, data -> {
            if (data == null) {
                synchronized (sEvents) {
                    // A failed batch is appended after any events queued meanwhile and is resent
                    // by the next manualPost.
                    sEvents.addAll(events);
                }
            } else {
                sCallback.onPostSuccess(events.toString());
            }
        });
    }

    private static void post(String type, JsonArray events, Answer answer) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        // Every request carries the full device object and current user id; for init events is
        // null, which JsonObject.add stores as JSON null.
        body.add("device", sDevice);
        body.addProperty("user_id", sUserId);
        body.add("events", events);
        Request request = new Request.Builder().url(sUrl)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors answer null, the same failure value as a bad reply.
                sMainHandler.post(() -> answer.onAnswer(null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JsonObject data = null;
                try {
                    JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // Success needs both an HTTP 2xx and a body code of 200; a reply with no code
                    // throws on the null element and counts as failed.
                    if (response.isSuccessful() && reply.get("code").getAsInt() == 200) {
                        // A success without an object data still yields an empty object, so
                        // callers can tell it apart from failure.
                        data = reply.has("data") && reply.get("data").isJsonObject()
                                ? reply.getAsJsonObject("data") : new JsonObject();
                    }
                } catch (Exception ignored) {
                    // an answer that is not the expected JSON counts as failed
                } finally {
                    // Runs on every path, including parse failures, so the connection is always
                    // released.
                    response.close();
                }
                // Copied into an effectively final local so the lambda can capture it.
                JsonObject result = data;
                sMainHandler.post(() -> answer.onAnswer(result));
            }
        });
    }
}
