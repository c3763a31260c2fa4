/*
 * Carries a bonus activity's id and its received flag, both as strings, in an event that cannot
 * change once built.
 */
package com.seldalor.activity;

/**
 * Posted when a shop bonus has been received: the bonus activity's id and its "got" flag.
 */
public class BonusGetEvent extends BaseEvent {
    private final String activityId;
    private final String isGet;

    public BonusGetEvent(String activityId, String isGet) {
        this.activityId = activityId;
        this.isGet = isGet;
    }
}
