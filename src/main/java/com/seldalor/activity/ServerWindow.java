/*
 * Mutable holder of a server URL plus a start time and an end time stored as longs. It has only
 * getters and setters, and nothing here relates the start time to the end time.
 */
package com.seldalor.activity;

public class ServerWindow {

    private String serverUrl; // 接口URL

    private long startTime; // 开始时间

    private long endTime; // 结束时间

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
