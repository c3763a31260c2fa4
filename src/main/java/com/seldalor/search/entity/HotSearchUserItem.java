/*
 * Plain bean for one hot-search user entry. It holds an id, face picture, nickname, admin flag and
 * member role as strings. It carries the HotSearchFlag marker and has a boolean view of the admin
 * flag.
 */
package com.seldalor.search.entity;

public class HotSearchUserItem implements HotSearchFlag {
    private String UserID;
    private String UserFace;
    private String NickName;
    private String IsAdmin;
    private String MemberRole;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String userFace) {
        UserFace = userFace;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        IsAdmin = isAdmin;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    /**
     * True only when IsAdmin is exactly "Y". "y", "N", an empty string and null all give false.
     */
    public boolean isAdmin()
    {
        return "Y".equals(IsAdmin) ? true : false;
    }

    @Override
    public String toString() {
        return "HotSearchUserItem [UserID=" + UserID + ", UserFace="
                + UserFace + ", NickName=" + NickName + ", IsAdmin=" + IsAdmin
                + ", MemberRole=" + MemberRole + "]";
    }
}
