/*
 * Fields carry the server's JSON names, so parsing fills them by name. Unlike the read-only
 * entities, every field here also has a setter, which lets code build or update an item itself.
 * Name, SellerVerifyStatus and MallerVerifyStatus can be set but have no getter in this class.
 */
package com.seldalor.message.entity;

/**
 * One chat partner's profile from the user-profile request, kept by the conversation lists by
 * chat id (and cached as JSON under "UserMaps").
 */
public class UserProfileDataItem {
    private String MemberID;
    private String NickName;
    private String Name;
    private String MemberRole;
    private String Avatar;
    private String SellerVerifyStatus;
    private String MallerVerifyStatus;

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setSellerVerifyStatus(String sellerVerifyStatus) {
        SellerVerifyStatus = sellerVerifyStatus;
    }

    public void setMallerVerifyStatus(String mallerVerifyStatus) {
        MallerVerifyStatus = mallerVerifyStatus;
    }
}
