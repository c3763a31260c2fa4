/*
 * Holds one user entry from a user search result as a plain data bean. Every identifier and count
 * is kept as a String, and getHonor reads through the optional identity tag.
 */
package com.seldalor.search.entity;

import com.seldalor.userhome.entity.HonorEntity;
import com.seldalor.userhome.entity.IdentifyTag;

public class UserListItem{
    /**
     * All fields are Strings, including the numeric-looking counts such as fans, follows and
     * products, so callers must parse them and handle null or non-numeric text themselves.
     */
    private String MemberID;
    private String LevelID;
    private String NickName;
    private String Country;
    private String Signature;
    private String Avatar;
    private String Fans;
    private String Follows;
    private String Favorites;
    /**
     * Kept as raw text; nothing in this class interprets it.
     */
    private String Status;
    private String Casts;
    private String Products;
    private String MallProducts;
    private String Feeds;
    private String MemberRole;
    /**
     * The field has the same name as its type. Inside this class, a bare IdentifyTag in an
     * expression resolves to this field, which is why getHonor can call getHonor on it.
     */
    private IdentifyTag IdentifyTag;

    /**
     * Returns null instead of throwing when no identity tag was set, so callers only need a null
     * check on the result.
     */
    public HonorEntity getHonor() {
        return IdentifyTag != null ? IdentifyTag.getHonor() : null;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getLevelID() {
        return LevelID;
    }

    public void setLevelID(String levelID) {
        LevelID = levelID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getFans() {
        return Fans;
    }

    public void setFans(String fans) {
        Fans = fans;
    }

    public String getFollows() {
        return Follows;
    }

    public void setFollows(String follows) {
        Follows = follows;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        Favorites = favorites;
    }

    public String getCasts() {
        return Casts;
    }


    public void setCasts(String casts) {
        Casts = casts;
    }

    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public String getMallProducts() {
        return MallProducts;
    }

    public void setMallProducts(String mallProducts) {
        MallProducts = mallProducts;
    }

    public String getFeeds() {
        return Feeds;
    }

    public void setFeeds(String feeds) {
        Feeds = feeds;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    /**
     * Returns the stored tag object itself, so changes made to it through this getter are seen by
     * getHonor.
     */
    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public void setIdentifyTag(IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }
}
