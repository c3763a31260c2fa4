/*
 * Holds one member ID string, read and written through its accessors.
 */
package com.seldalor.entity;

public class LoginData {
    String MemberID;

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }
}
