/*
 * Plain holder of seven strings, each read and written exactly as given. None of the accessors
 * validates, trims or derives anything, so a null stays null.
 */
package com.seldalor.entity;

/**
 * Has no superclass and does not implement Serializable, unlike several sibling entities, so
 * instances cannot go through Java serialization as they are.
 */
public class CreaterData {
    private String Name;
    private String Avatar;
    private String PushID;
    private String Email;
    private String MemberID;
    private String Platform;
    private String NickName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        this.Avatar = avatar;
    }

    public String getPushID() {
        return PushID;
    }

    public void setPushID(String pushID) {
        this.PushID = pushID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        this.MemberID = memberID;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        this.Platform = platform;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

}
