/*
 * Holds a member's account record as plain String fields: identity, contact and address, ID-card
 * details, verification states, profile media, counters, device and push identifiers, and fields
 * named Password, Salt, RefundPassword and GoogleSecret. Each getter returns its field unchanged
 * and each setter stores its argument, null included, with no parsing, validation or derived
 * value. Unlike MeProfileData, it has no boolean helpers, no toString override and no Serializable
 * marker, so the caller has to interpret status texts such as MobileVerifyStatus.
 */
package com.seldalor.entity;

public class MemberinfoData {

    /**
     * Declared apart from the other fields, which sit together at the end of the class, and field
     * order has no effect on behaviour.
     */
    private String Sheng;

    /**
     * Accessors come before the fields they use, which is allowed because an instance method may
     * read a field declared later in the class.
     */
    public String getSellerVerifyStatus() {
        return SellerVerifyStatus;
    }

    public void setSellerVerifyStatus(String sellerVerifyStatus) {
        SellerVerifyStatus = sellerVerifyStatus;
    }

    public String getProducts() {
        return Products;
    }

    /**
     * Some setters write through "this." and others assign the bare name. Both store into the same
     * field because every parameter starts lowercase and Java names are case-sensitive, so no
     * parameter shadows its field.
     */
    public void setProducts(String products) {
        this.Products = products;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getPushID() {
        return PushID;
    }

    public void setPushID(String pushID) {
        this.PushID = pushID;
    }


    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        this.Telephone = telephone;
    }

    public String getCasts() {
        return Casts;
    }

    public void setCasts(String casts) {
        this.Casts = casts;
    }

    public String getSheng() {
        return Sheng;
    }

    public void setSheng(String sheng) {
        this.Sheng = sheng;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public String getStatement() {
        return Statement;
    }

    public void setStatement(String statement) {
        this.Statement = statement;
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
        this.IdcardCode = idcardCode;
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
        this.Salt = salt;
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
     * Returned as raw text, so turning an offset into a time zone or numeric value is up to the
     * caller.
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
     * LastLoginDate is kept exactly as received, and no date parsing or comparison with
     * RegisterTime happens here.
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

    /**
     * The field and its accessors share the spelling FacePictrue, so renaming one without the
     * others leaves the getter and setter out of step with the field.
     */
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

    /**
     * MobileVerifyStatus is raw text here. Unlike MeProfileData.hasBindPhone, nothing in this
     * class tests it for "Verified".
     */
    public String getMobileVerifyStatus() {
        return MobileVerifyStatus;
    }

    public void setMobileVerifyStatus(String mobileVerifyStatus) {
        MobileVerifyStatus = mobileVerifyStatus;
    }

    /**
     * All fields start as null and none has a default, so a getter returns null until the matching
     * setter runs.
     */
    private String MemberID;
    private String MobileNumber;
    private String City;
    private String Postcode;
    private String Name;
    private String Email;
    private String GoogleSecret;
    private String Address;
    private String NameEn;
    private String Fans;
    private String Language;
    private String FacePictrue;
    private String InviteCode;
    private String IdcardVerifyStatus;
    private String MobileVerifyStatus;
    private String IdcardImgPath;
    private String Country;
    private String LevelID;
    private String RegisterTime;
    private String Favorites;
    private String Casts;
    private String Products;
    private String LastLoginDate;
    private String Signature;
    private String IdcardCode;
    private String Background;
    private String Avatar;
    private String Organization;
    private String RefundPassword;
    private String Salt;
    private String IdcardType;
    private String TimezoneOffset;
    private String EmailVerifyStatus;
    private String LastLoginIp;
    private String Platform;
    /**
     * DeviceID and PushID are independent strings with public setters, and nothing in this class
     * links them to each other or to Platform.
     */
    private String DeviceID;
    private String Telephone;
    private String Statement;
    private String Password;
    private String PushID;
    private String NickName;
    /**
     * Like the other verification states, SellerVerifyStatus is stored as free text without a
     * fixed set of allowed values. The first accessor pair at the top of the class reads and
     * writes it.
     */
    private String SellerVerifyStatus;

}
