/*
 * The fields have no setters, so the response parser fills them. The getters return the strings
 * unchanged, or null when a field was never filled.
 */
package com.seldalor.config.entity;

import java.io.Serializable;

/**
 * What a guest (not logged in) has set about themselves: the set flag, sex and birthday.
 */
public class GuestInfoData implements Serializable {
    private String SetFlag;
    private String Sex;
    private String Birthday;

    public String getSetFlag() {
        return SetFlag;
    }

    public String getSex() {
        return Sex;
    }

    public String getBirthday() {
        return Birthday;
    }
}
