/*
 * Immutable event with a member id, a followed flag and a relation string, all public and fixed at
 * construction.
 */
package com.seldalor.activity;

/**
 * Description :关注事件
 */
public class FollowEvent extends BaseEvent {
    public final String memberId;
    public final boolean followed;
    public final String relation;

    public FollowEvent(String memberId, boolean followed, String relation) {
        this.memberId = memberId;
        this.followed = followed;
        this.relation = relation;
    }
}
