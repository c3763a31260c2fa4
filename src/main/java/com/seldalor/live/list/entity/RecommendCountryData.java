/*
 * Read-only fields with no setters, so only parsing that writes fields directly can fill them.
 */
package com.seldalor.live.list.entity;

/**
 * One country offered as a filter of the live list: its tag id and name.
 */
public class RecommendCountryData {
    private String TagID;
    private String TagName;

    public String getTagID() {
        return TagID;
    }

    public String getTagName() {
        return TagName;
    }
}
