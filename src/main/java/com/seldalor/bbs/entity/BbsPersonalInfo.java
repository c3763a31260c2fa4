/*
 * Read-only per-viewer state for one feed or special: ids, type, and the liked, followed,
 * follow-relation and delete flags, all kept as raw strings. Unlike BbsItem, MemberID is a string
 * here and no flag is turned into a boolean, so callers must compare the values themselves.
 */
package com.seldalor.bbs.entity;

public class BbsPersonalInfo {
    private String FeedID;
    private String MemberID;
    private String Type;
    private String SpecialID;
    private String isLiked;
    private String isFollowed;
    private String FollowRelation;
    private String deleteAble;

    public String getFeedID(){
        return FeedID;
    }
    public String getMemberID(){
        return MemberID;
    }
    public String getType(){
        return Type;
    }
    public String getSpecialID(){
        return SpecialID;
    }
    public String getIsLiked(){
        return isLiked;
    }
    public String getIsFollowed(){
        return isFollowed;
    }
    public String getFollowRelation(){
        return FollowRelation;
    }
    public String getDeleteAble(){
        return deleteAble;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field shows as 'null'.
        return "BbsPersonalInfo{" +
                "FeedID='" + FeedID + '\'' +
                ", MemberID='" + MemberID + '\'' +
                ", Type='" + Type + '\'' +
                ", SpecialID='" + SpecialID + '\'' +
                ", isLiked='" + isLiked + '\'' +
                ", isFollowed='" + isFollowed + '\'' +
                ", FollowRelation='" + FollowRelation + '\'' +
                ", deleteAble='" + deleteAble + '\'' +
                '}';
    }
}
