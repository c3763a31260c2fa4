/*
 * Seller fields of a video, kept protected with no getters. VideoInfo, in the same package, reads
 * them directly and supplies defaults when the seller is missing.
 */
package com.syreVel.entity;

public class VideoInfoSeller {
    protected String Avatar;
    protected String MallName;
    protected String MemberID;
    protected String Score;
    protected String Fans;

    @Override
    public String toString() {
        return "VideoInfoSeller{" +
                "Avatar='" + Avatar + '\'' +
                ", MallName='" + MallName + '\'' +
                ", MemberID='" + MemberID + '\'' +
                ", Score='" + Score + '\'' +
                ", Fans='" + Fans + '\'' +
                '}';
    }
}
