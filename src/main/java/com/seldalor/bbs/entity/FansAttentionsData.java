/*
 * Describes a member in a fans or following list: counts, role, admin flag and identity tag. The
 * follow relation is kept as "OneWay" or "TwoWay" and can be read or written either as that raw
 * string or through boolean helpers.
 */
package com.seldalor.bbs.entity;

import com.seldalor.userhome.entity.HonorEntity;
import com.seldalor.userhome.entity.IdentifyTag;

public class FansAttentionsData implements java.io.Serializable {
    private static final long serialVersionUID = -8690756472891096715L;
    private String MemberID;
    private String NickName;
    private String Avatar;
    private String Fans;
    private String Feeds;
    private String Relation;
    private String MemberRole;
    private String IsAdmin;
    private IdentifyTag IdentifyTag;

    /**
     * Reaches the honor through IdentifyTag and returns null when there is no tag, so a caller
     * need not check the tag first.
     */
    public HonorEntity getHonor() {
        return IdentifyTag != null ? IdentifyTag.getHonor() : null;
    }

    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public void setIdentifyTag(IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }

    /**
     * @return true-单向关注
     */
    public boolean isOneWayRelation() {
        return "OneWay".equals(Relation);
    }

    /**
     * @return true-相互关注
     */
    public boolean isTwoWayRelation() {
        // When Relation is null or any other string, both this method and isOneWayRelation return
        // false.
        return "TwoWay".equals(Relation);
    }

    /**
     * @param isOneWayRelaiton true-单向关注,false-相互关注
     */
    public void setIsOneWayRelation(boolean isOneWayRelaiton) {
        // Maps the flag onto the two strings the checks above expect: true writes "OneWay" and
        // false writes "TwoWay". After this call exactly one of the two checks holds.
        if (isOneWayRelaiton) {
            Relation = "OneWay";
        } else {
            Relation = "TwoWay";
        }
    }

    public void setRelation(String relation) {
        Relation = relation;
    }

    public String getRelation() {
        return Relation;
    }

    public String getMemberID() {
        return MemberID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getFans() {
        return Fans;
    }

    public String getFeeds() {
        return Feeds;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public String getIsAdmin() {
        return IsAdmin;
    }

    public boolean isAdmin() {
        return "Y".equals(IsAdmin);
    }

    public void setIsAdmin(String isAdmin) {
        IsAdmin = isAdmin;
    }

    @Override
    public String toString() {
        // Lists the scalar fields under the label FansData; Relation and IdentifyTag are not
        // included.
        return "FansData [MemberID=" + MemberID + ", NickName=" + NickName
                + ", Avatar=" + Avatar + ", Fans=" + Fans + ", Feeds=" + Feeds
                + ", MemberRole=" + MemberRole + ", IsAdmin=" + IsAdmin + "]";
    }

}
