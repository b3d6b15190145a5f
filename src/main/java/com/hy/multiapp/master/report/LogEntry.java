/*
 * Data holder for one reported event: an optional id, the event key, a millisecond timestamp and a
 * JSON text value, with a getter and a setter per field.
 */
package com.hy.multiapp.master.report;

public class LogEntry {
    /**
     * 日志id
     */
    private Long logId;
    /**
     * 事件名称
     */
    private String eventKey;
    /**
     * 事件触发时间，时间戳（单位毫秒）
     */
    private long timestamp;
    /**
     * 事件值，JSON字符串
     */
    private String eventValue;

    /**
     * logId is a boxed Long and stays null until set; StatsReporter.reportEvent never sets it.
     */
    public Long getLogId() {
        return logId;
    }

    public String getEventKey() {
        return eventKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }
}
