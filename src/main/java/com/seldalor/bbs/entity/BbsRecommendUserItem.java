/*
 * Holds one recommended user entry for the forum: profile fields, an honor and identity tag, and
 * flags that arrive as strings and are read as booleans by comparing with "Y". The isCanceled flag
 * is local state that lets a list mark the entry without changing any server field.
 */
package com.seldalor.bbs.entity;

import com.seldalor.userhome.entity.HonorEntity;

public class BbsRecommendUserItem {
    private String Avatar;
    private String IsAdmin;
    private String MemberID;
    private String NickName;
    private String Reason;
    private String isFollowed;
    private com.seldalor.userhome.entity.IdentifyTag IdentifyTag;
    private String MemberRole;

    public HonorEntity getHonor() {
        return Honor;
    }

    // 该项是否删除
    private boolean isCanceled = false;
    /**
     * Has a getter but no setter in this class.
     */
    private HonorEntity Honor;

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    /**
     * True only for the exact string "Y", so null, lowercase or any other value reads as not
     * admin.
     */
    public boolean isAdmin() {
        return "Y".equals(IsAdmin);
    }

    public void setIsAdmin(String isAdmin) {
        this.IsAdmin = isAdmin;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    /**
     * Uses the same "Y" test as isAdmin, while getIsFollowed returns the raw string unchanged.
     */
    public boolean isFollowed() {
        return "Y".equals(isFollowed);
    }

    public com.seldalor.userhome.entity.IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public void setIdentifyTag(com.seldalor.userhome.entity.IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }
}
