/*
 * Holds one seller's profile, account and shop data as plain mutable state, nearly all of it as
 * strings, and adds a few derived boolean checks on top. It extends BaseEntity and implements
 * Serializable with a fixed version id. Most members are a matching getter and setter over one
 * private field with no checks, so any string, including null, goes in and comes back unchanged.
 * The follow and relation checks compare against exact literals. getHonor reaches through the
 * nested IdentifyTag object and returns null when that object is absent.
 */
package com.seldalor.entity;

import com.lanvarex.entity.BaseEntity;
import com.seldalor.userhome.entity.HonorEntity;
import com.seldalor.userhome.entity.IdentifyTag;

import java.io.Serializable;

public class SellerInfo extends BaseEntity implements Serializable {

    /**
     * Fixed stream version id: while it stays unchanged, Java serialization can read back
     * instances written by earlier builds of this class; changing it makes such reads fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2945048628722100629L;

    /**
     * DepositStatus and DepositAmount are both raw strings; nothing here parses the amount, so
     * callers must convert it and handle null or non-numeric text themselves.
     */
    private String DepositStatus;

    private String DepositAmount;

    /**
     * Followed is the only field isFollowed reads; IsFollow below is a separate field that no
     * method here interprets, so setting one never changes the other.
     */
    private String Followed;

    private String IsFollow;

    /**
     * Drives isOneWayRelation and isTwoWayRelation, which match only the exact strings OneWay and
     * TwoWay.
     */
    private String Relation;

    /**
     * Products, Casts, Follows, Favorites, Fans and Feeds are all held as strings, so any numeric
     * value they carry must be parsed by the caller.
     */
    private String Products;

    private String Casts;

    private String SellerVerifyStatus;

    private String DeviceID;

    private String PushID;

    private String Telephone;

    private String Sheng;

    private String NickName;

    private String Statement;

    /**
     * Password, Salt, RefundPassword and GoogleSecret are stored and returned exactly as set; this
     * class applies no hashing or masking of its own.
     */
    private String Password;

    private String IdcardCode;

    private String Background;

    private String Avatar;

    private String Organization;

    private String Salt;

    private String RefundPassword;

    private String Signature;

    private String IdcardType;

    private String TimezoneOffset;

    private String EmailVerifyStatus;

    private String LastLoginDate;

    private String RegisterTime;

    private String LevelID;

    private String LastLoginIp;

    private String Platform;

    private String MobileNumber;

    private String Follows;

    private String Favorites;

    private String IdcardImgPath;

    private String Country;

    private String MemberID;

    private String City;

    private String Postcode;

    private String Name;

    private String GoogleSecret;

    private String Email;

    private String Address;

    private String NameEn;

    private String Fans;

    private String Language;

    private String FacePictrue;

    private String InviteCode;

    private String IdcardVerifyStatus;

    private String MobileVerifyStatus;

    /**
     * Unlike the surrounding string fields this is an object; getHonor reads through it and copes
     * with it being null.
     */
    private IdentifyTag IdentifyTag;

    private String Feeds;

    /**
     * MallCreateDate, the three score fields and ReviewCount stay as strings, so comparing or
     * averaging scores needs parsing first, and an unset one is null rather than zero.
     */
    private String MallCreateDate;

    private String MallName;

    private String ProductScore;

    private String ServiceScore;

    private String LogisticScore;

    private String ReviewCount;

    /**
     * Notice has a getter but no setter in this class, so only code that writes the private field
     * directly can fill it; otherwise getNotice returns null.
     */
    private String Notice;

    public String getNotice() {
        return Notice;
    }

    /**
     * Null-safe because the literal is the receiver: a null Followed gives false instead of a
     * NullPointerException. The match is case-sensitive, so Y gives true while y, N or an empty
     * string give false.
     */
    public boolean isFollowed() {
        return "Y".equals(Followed);
    }

    /**
     * Returns false for null or any value other than exactly OneWay; together with
     * isTwoWayRelation at most one of the two is true, and both are false for any other relation
     * value.
     */
    public boolean isOneWayRelation() {
        return "OneWay".equals(Relation);
    }

    public boolean isTwoWayRelation() {
        return "TwoWay".equals(Relation);
    }

    /**
     * Inside this class the simple name IdentifyTag resolves to the field, not the type, because
     * Java prefers a variable when a name could be either; so this calls getHonor on the held tag,
     * and a null tag yields null instead of an exception.
     */
    public HonorEntity getHonor() {
        return null != IdentifyTag ? IdentifyTag.getHonor() : null;
    }

    public String getDepositStatus() {
        return DepositStatus;
    }

    /**
     * Like every setter here, stores the argument as given, with no trimming, validation or null
     * check.
     */
    public void setDepositStatus(String depositStatus) {
        DepositStatus = depositStatus;
    }

    public String getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        DepositAmount = depositAmount;
    }

    public String getFollowed() {
        return Followed;
    }

    public void setFollowed(String followed) {
        Followed = followed;
    }

    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String isFollow) {
        IsFollow = isFollow;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String relation) {
        Relation = relation;
    }

    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public String getCasts() {
        return Casts;
    }

    public void setCasts(String casts) {
        Casts = casts;
    }

    public String getSellerVerifyStatus() {
        return SellerVerifyStatus;
    }

    public void setSellerVerifyStatus(String sellerVerifyStatus) {
        SellerVerifyStatus = sellerVerifyStatus;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getPushID() {
        return PushID;
    }

    public void setPushID(String pushID) {
        PushID = pushID;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getSheng() {
        return Sheng;
    }

    public void setSheng(String sheng) {
        Sheng = sheng;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getStatement() {
        return Statement;
    }

    public void setStatement(String statement) {
        Statement = statement;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getIdcardCode() {
        return IdcardCode;
    }

    public void setIdcardCode(String idcardCode) {
        IdcardCode = idcardCode;
    }

    public String getBackground() {
        return Background;
    }

    public void setBackground(String background) {
        Background = background;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getOrganization() {
        return Organization;
    }

    public void setOrganization(String organization) {
        Organization = organization;
    }

    public String getSalt() {
        return Salt;
    }

    public void setSalt(String salt) {
        Salt = salt;
    }

    public String getRefundPassword() {
        return RefundPassword;
    }

    public void setRefundPassword(String refundPassword) {
        RefundPassword = refundPassword;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getIdcardType() {
        return IdcardType;
    }

    public void setIdcardType(String idcardType) {
        IdcardType = idcardType;
    }

    /**
     * Kept as a string; nothing here converts it to a number or an offset type.
     */
    public String getTimezoneOffset() {
        return TimezoneOffset;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        TimezoneOffset = timezoneOffset;
    }

    public String getEmailVerifyStatus() {
        return EmailVerifyStatus;
    }

    public void setEmailVerifyStatus(String emailVerifyStatus) {
        EmailVerifyStatus = emailVerifyStatus;
    }

    /**
     * Dates and times are plain strings with no parsing or format check, so their format is
     * whatever the setter received.
     */
    public String getLastLoginDate() {
        return LastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        LastLoginDate = lastLoginDate;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public String getLevelID() {
        return LevelID;
    }

    public void setLevelID(String levelID) {
        LevelID = levelID;
    }

    public String getLastLoginIp() {
        return LastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        LastLoginIp = lastLoginIp;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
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

    public String getIdcardImgPath() {
        return IdcardImgPath;
    }

    public void setIdcardImgPath(String idcardImgPath) {
        IdcardImgPath = idcardImgPath;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPostcode() {
        return Postcode;
    }

    public void setPostcode(String postcode) {
        Postcode = postcode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGoogleSecret() {
        return GoogleSecret;
    }

    public void setGoogleSecret(String googleSecret) {
        GoogleSecret = googleSecret;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getNameEn() {
        return NameEn;
    }

    public void setNameEn(String nameEn) {
        NameEn = nameEn;
    }

    public String getFans() {
        return Fans;
    }

    public void setFans(String fans) {
        Fans = fans;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getFacePictrue() {
        return FacePictrue;
    }

    public void setFacePictrue(String facePictrue) {
        FacePictrue = facePictrue;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public String getIdcardVerifyStatus() {
        return IdcardVerifyStatus;
    }

    public void setIdcardVerifyStatus(String idcardVerifyStatus) {
        IdcardVerifyStatus = idcardVerifyStatus;
    }

    public String getMobileVerifyStatus() {
        return MobileVerifyStatus;
    }

    public void setMobileVerifyStatus(String mobileVerifyStatus) {
        MobileVerifyStatus = mobileVerifyStatus;
    }

    /**
     * The fully qualified type name spells out the class meant, since the field shares its simple
     * name.
     */
    public com.seldalor.userhome.entity.IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public void setIdentifyTag(com.seldalor.userhome.entity.IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }

    /**
     * Like Notice, Feeds is read-only here: no setter exists, so it stays null unless its private
     * field is written directly.
     */
    public String getFeeds() {
        return Feeds;
    }

    public String getMallCreateDate() {
        return MallCreateDate;
    }

    public void setMallCreateDate(String mallCreateDate) {
        MallCreateDate = mallCreateDate;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    public String getProductScore() {
        return ProductScore;
    }

    public void setProductScore(String productScore) {
        ProductScore = productScore;
    }

    public String getServiceScore() {
        return ServiceScore;
    }

    public void setServiceScore(String serviceScore) {
        ServiceScore = serviceScore;
    }

    public String getLogisticScore() {
        return LogisticScore;
    }

    public void setLogisticScore(String logisticScore) {
        LogisticScore = logisticScore;
    }

    /**
     * Returned as the raw string it was set to; an unset count is null, which is distinct from the
     * string 0.
     */
    public String getReviewCount() {
        return ReviewCount;
    }

    public void setReviewCount(String reviewCount) {
        ReviewCount = reviewCount;
    }
}
