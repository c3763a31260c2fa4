/*
 * A read-only tag record with no setters. TagID, TagName and Logo stay the raw strings of the
 * reply, or null when they were never filled.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * One tag (sub category) of a category, named as the server's JSON names it.
 */
public class SearchTagData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String TagID;
    private String TagName;
    private String Logo;

    public String getTagID() {
        return TagID;
    }

    public String getTagName() {
        return TagName;
    }

    public String getLogo() {
        return Logo;
    }
}
