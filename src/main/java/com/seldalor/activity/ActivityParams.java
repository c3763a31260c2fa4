/*
 * Pairs an activity id with an isGet string, both fixed at construction.
 */
package com.seldalor.activity;

public class ActivityParams {
    private String activityId;
    private String isGet;

    public ActivityParams(String activityID, String isGet) {
        activityId = activityID;
        this.isGet = isGet;
    }

}
