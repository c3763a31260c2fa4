/*
 * Describes one update record for an app: name, platform, current and latest version strings, url,
 * release note and an int decision, each behind a plain getter and setter.
 */
package com.seldalor.entity;

public class UpdateVersionData {
    private String appname;
    private String release_note;
    /**
     * Defaults to 0 until set and has no range check, so the caller decides what each value means.
     */
    private int decision;
    /**
     * current and lastest_version are independent strings; nothing here compares them or derives
     * one from the other.
     */
    private String current;
    private String platform;
    private String url;
    private String lastest_version;

    public String getLastest_version() {
        return lastest_version;
    }

    public void setLastest_version(String lastest_version) {
        this.lastest_version = lastest_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDecision() {
        return decision;
    }

    public void setDecision(int decision) {
        this.decision = decision;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getRelease_note() {
        return release_note;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }
}
