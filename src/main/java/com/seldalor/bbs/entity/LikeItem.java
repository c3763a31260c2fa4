/*
 * Describes one member who gave a like: avatar, creation time, ID, nickname, role and an admin
 * flag.
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;

public class LikeItem implements Serializable {
    /**
     * These fields are package-visible, so code in the same package can read them without the
     * accessors.
     */
    String Avatar;

    String CreateTime;

    String IsAdmin;

    String MemberID;

    String NickName;

    String MemberRole;

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    /**
     * Only the exact string "Y" counts as admin, and this class has no getter for the raw value.
     */
    public boolean isAdmin() {
        return "Y".equals(IsAdmin);
    }

    public void setIsAdmin(String isAdmin) {
        this.IsAdmin = isAdmin;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }
}
