/*
 * Mutable bean for one user's profile on the home page, holding counts, flags and statuses as the
 * raw strings the JSON filter copies from the response. Every field except mCharactor, which
 * starts as "type_user_self", is null until its setter runs. The filter leaves a field null when
 * its key is absent. The filter never touches the medal list or the character value; they are set
 * separately. It implements IBbsFlag, and its only derived value is isAdmin, which reads the
 * stored IsAdmin string.
 */
package com.seldalor.userhome.entity;

import com.seldalor.bbs.entity.IBbsFlag;

import java.util.ArrayList;

public class UserHomeInfo implements IBbsFlag {
    /**
     * Medal list, set only through setMedalItems; the reference passed in is stored as given.
     */
    private ArrayList<MedalItem> mMedalItems;
    /**
     * Starts as "type_user_self" and keeps that value until setCharator replaces it, so every
     * instance the filter builds reports it.
     */
    private String mCharactor = "type_user_self";
    private String MemberRole;
    private String IsAdmin;//是否是管理员
    private String Signature;//个人签名
    private String Feeds;
    private String LevelID;
    private String Relation;
    private String memberID;
    /**
     * Counts such as fans and follows are kept as strings, so callers must parse them before doing
     * arithmetic.
     */
    private String fans;
    private String isFollow;
    private String avatar;
    private String background;
    private String nickName;
    private String mallerVerifyStatus;
    private IdentifyTag identifyTag;//标识图片
    private String sellerVerifyStatus;
    private String follows;
    private String name;

    public void setMedalItems(ArrayList<MedalItem> medalItems) {
        mMedalItems = medalItems;
    }

    public ArrayList<MedalItem> getMedalItems() {
        return mMedalItems;
    }

    public String getCharactor() {
        return mCharactor;
    }

    /**
     * Writes mCharactor, the same field getCharactor reads.
     */
    public void setCharator(String charactor) {
        this.mCharactor = charactor;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    /**
     * Returns the raw flag string; isAdmin gives the boolean reading.
     */
    public String getIsAdmin() {
        return IsAdmin;
    }

    /**
     * True only for the exact string "Y". "y", "N", an empty string or null all give false, and
     * calling equals on the literal keeps a null field from throwing.
     */
    public boolean isAdmin() {
        return "Y".equals(IsAdmin);
    }

    public void setIsAdmin(String isAdmin) {
        IsAdmin = isAdmin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getSellerVerifyStatus() {
        return sellerVerifyStatus;
    }

    public void setSellerVerifyStatus(String sellerVerifyStatus) {
        this.sellerVerifyStatus = sellerVerifyStatus;
    }

    public IdentifyTag getIdentifyTag() {
        return identifyTag;
    }

    public void setIdentifyTag(IdentifyTag identifyTag) {
        this.identifyTag = identifyTag;
    }

    public String getMallerVerifyStatus() {
        return mallerVerifyStatus;
    }

    public void setMallerVerifyStatus(String mallerVerifyStatus) {
        this.mallerVerifyStatus = mallerVerifyStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getFeeds() {
        return Feeds;
    }

    public void setFeeds(String feeds) {
        Feeds = feeds;
    }

    public String getLevelID() {
        return LevelID;
    }

    public void setLevelID(String levelID) {
        LevelID = levelID;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String relation) {
        Relation = relation;
    }

    /**
     * Leaves out the medal list, mCharactor and Relation. The Signature value is printed under the
     * label SignatureUtils.
     */
    @Override
    public String toString() {
        return "UserHomeInfo{" +
                "name='" + name + '\'' +
                ", follows='" + follows + '\'' +
                ", sellerVerifyStatus='" + sellerVerifyStatus + '\'' +
                ", identifyTag=" + identifyTag +
                ", mallerVerifyStatus='" + mallerVerifyStatus + '\'' +
                ", nickName='" + nickName + '\'' +
                ", background='" + background + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isFollow='" + isFollow + '\'' +
                ", fans='" + fans + '\'' +
                ", memberID='" + memberID + '\'' +
                ", MemberRole='" + MemberRole + '\'' +
                ", IsAdmin='" + IsAdmin + '\'' +
                ", SignatureUtils='" + Signature + '\'' +
                ", Feeds='" + Feeds + '\'' +
                ", LevelID='" + LevelID + '\'' +
                '}';
    }
}
