/*
 * Read-only server fields for one group buy. Every value, counts and prices included, stays a
 * string, and Serializable lets the object travel in an Intent or Bundle.
 */
package com.seldalor.live.detail.entity;

import java.io.Serializable;

/**
 * The group buy of a product: its activity, how many buy together, at what price, and the page
 * to join it. Named as the server's JSON names them.
 */
public class GrouponData implements Serializable {

    private String ActivityId;
    private String GrouponNum;
    private String GrouponPrice;
    private String GrouponUrl;

    public String getActivityId() {
        return ActivityId;
    }

    public String getGrouponNum() {
        return GrouponNum;
    }

    public String getGrouponPrice() {
        return GrouponPrice;
    }

    public String getGrouponUrl() {
        return GrouponUrl;
    }
}
