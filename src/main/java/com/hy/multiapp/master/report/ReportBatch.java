/*
 * Data holder for one upload: a list of events plus the app, user, device and channel fields sent
 * with them. StatsReporter fills it and serializes it with Gson.
 */
package com.hy.multiapp.master.report;

import java.util.List;

public class ReportBatch {
    /**
     * 应用唯一标识
     */
    private String appId;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备OAID
     */
    private String oaid;
    /**
     * 渠道
     */
    private String channel;
    /**
     * 渠道ID
     */
    private String channelId;
    /**
     * 平台
     */
    private String platform;
    /**
     * 事件数组
     */
    private List<LogEntry> logs;

    /**
     * platform defaults to "android" and changes only through setPlatform.
     */
    public ReportBatch() {
        this.platform = "android";
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<LogEntry> getLogs() {
        return logs;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up in the batch.
     */
    public void setLogs(List<LogEntry> logs) {
        this.logs = logs;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
