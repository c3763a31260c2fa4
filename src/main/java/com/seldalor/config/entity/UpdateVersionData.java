/*
 * Serializable record of an update check: platform, app name, current and latest version, release
 * note, download address and an integer decision. Every field is a plain value set through its
 * setter. clone returns an independent copy whose fields can be changed without touching the
 * original.
 */
package com.seldalor.config.entity;

import java.io.Serializable;

/**
 * 更新信息
 */

public class UpdateVersionData implements Serializable {

    /**
     * A fixed id keeps serialized copies readable across compatible field changes.
     */
    private static final long serialVersionUID = -8355927333942326892L;
    /**
     * 平台
     */
    private String platform;
    /**
     * 应用名
     */
    private String appname;
    /**
     * 当前版本
     */
    private String current;
    /**
     * 新版本介绍
     */
    private String release_note;
    /**
     * 最新版本
     */
    private String lastest_version;
    /**
     * 远程连接
     */
    private String url;
    /**
     * 更新方式
     */
    private int decision;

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

    /**
     * decision is a primitive int, so it reads as 0 when it was never set.
     */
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

    /**
     * These accessors are named getReleaseNote and setReleaseNote, while the field keeps the name
     * release_note.
     */
    public String getReleaseNote() {
        return release_note;
    }

    public void setReleaseNote(String release_note) {
        this.release_note = release_note;
    }

    /**
     * Copies each field into a new instance without calling super.clone, so Object's Cloneable
     * check never applies. Strings are immutable and decision is primitive, so this field-by-field
     * copy shares no mutable state with the original.
     */
    @Override
    public UpdateVersionData clone() {

        UpdateVersionData updateVersionData = new UpdateVersionData();
        updateVersionData.platform = this.platform;
        updateVersionData.appname = this.appname;
        updateVersionData.current = this.current;
        updateVersionData.release_note = this.release_note;
        updateVersionData.lastest_version = this.lastest_version;
        updateVersionData.url = this.url;
        updateVersionData.decision = this.decision;
        return updateVersionData;
    }

    /**
     * Prints every field with strings quoted, so a null string shows as 'null' and an empty one as
     * ''.
     */
    @Override
    public String toString() {
        return "UpdateVersionData{" +
                "platform='" + platform + '\'' +
                ", appname='" + appname + '\'' +
                ", current='" + current + '\'' +
                ", release_note='" + release_note + '\'' +
                ", lastest_version='" + lastest_version + '\'' +
                ", url='" + url + '\'' +
                ", decision=" + decision +
                '}';
    }

}
