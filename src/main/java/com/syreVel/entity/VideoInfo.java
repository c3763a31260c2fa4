/*
 * Describes one live or recorded video: cover, ids, title, status, stream and video URL, like and
 * viewer counts, share link and follow flag, plus an optional nested seller. Every value is a
 * string, so counts must be parsed before any arithmetic. The seller getters read the nested
 * VideoInfoSeller fields directly. They return an empty string when there is no seller, except the
 * seller member id, which falls back to the video's own MemberID.
 */
package com.syreVel.entity;

public class VideoInfo {
    private String Cover;
    private String LiveID;
    private String MemberID;
    private String Title;
    private String CreateTime;
    private String Likes;//视频点赞的数量
    private String Status;
    private String StreamId;
    private String VideoUrl;
    private VideoInfoSeller Seller;
    private String LikeCounts;
    private String MaxUserCounts;//读取最大观看人数
    private String ShareUrl;
    private String Followed;

    public String getShareUrl() {
        return ShareUrl;
    }

    public String getCover() {
        return Cover;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getLikeCounts() {
        return LikeCounts;
    }

    public String getLikes() {
        return Likes;
    }

    public String getLiveID() {
        return LiveID;
    }

    public String getMaxUserCounts() {
        return MaxUserCounts;
    }

    public String getMemberID() {
        return MemberID;
    }

    public String getStatus() {
        return Status;
    }

    public String getStreamId() {
        return StreamId;
    }

    public String getTitle() {
        return Title;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public String getSellerMemberID() {
        // With no seller, the video's MemberID is returned. With a seller, the seller's MemberID
        // is returned, even when that is null.
        return Seller == null ? MemberID : Seller.MemberID;
    }

    /**
     * Avatar, fans, mall name and score all follow this rule: "" when Seller is null, otherwise
     * the raw seller field, which may itself be null.
     */
    public String getAvatar() {
        return Seller == null ? "" : Seller.Avatar;
    }

    public String getFans() {
        return Seller == null ? "" : Seller.Fans;
    }

    public String getMallName() {
        return Seller == null ? "" : Seller.MallName;
    }

    public String getScore() {
        return Seller == null ? "" : Seller.Score;
    }



    public String getFollowed() {
        return Followed;
    }

    @Override
    public String toString() {
        // ShareUrl and Followed are left out of this text.
        return "VideoInfo{" +
                "Cover='" + Cover + '\'' +
                ", LiveID='" + LiveID + '\'' +
                ", MemberID='" + MemberID + '\'' +
                ", Title='" + Title + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Likes='" + Likes + '\'' +
                ", Status='" + Status + '\'' +
                ", StreamId='" + StreamId + '\'' +
                ", VideoUrl='" + VideoUrl + '\'' +
                ", Seller=" + Seller +
                ", LikeCounts='" + LikeCounts + '\'' +
                ", MaxUserCounts='" + MaxUserCounts + '\'' +
                '}';
    }
}
