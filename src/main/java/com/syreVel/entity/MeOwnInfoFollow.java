/*
 * Pairs a member id with its followed flag; both are strings.
 */
package com.syreVel.entity;

public class MeOwnInfoFollow {
    private String Followed;
    private String MemberID;

    public String getFollowed() {
        return Followed;
    }

    public String getMemberID() {
        return MemberID;
    }
}
