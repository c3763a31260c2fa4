/*
 * Holds user-center profile and account values, nearly all as raw strings, with plain getters and
 * setters plus a few derived views. isHasPassword, hasSetPayPassword and isSetPaymentPassword turn
 * status strings into booleans by a case-insensitive match on "set". getBalanceDouble and
 * getEscrowWaitSellerShipInt parse numeric strings, and getHonor reaches through the optional
 * IdentifyTag. Nothing here validates or trims what is stored, so callers see exactly the strings
 * that were set.
 */
package com.seldalor.userinfo.entity;

import android.text.TextUtils;

import com.seldalor.activity.CommonUtil;
import com.seldalor.userhome.entity.HonorEntity;
import com.seldalor.userhome.entity.IdentifyTag;

import java.util.Locale;

/**
 * Fields are package-private and mostly strings, so counts such as Fans or Follows must be parsed
 * by whoever needs a number.
 */
public class UserCenterData {

    String MemberID;
    String Email;
    String Name;
    String Address;
    String NickName;
    String Country;
    String Telephone;
    String MobileNumber;
    /**
     * The three verify-status fields keep the status text unchanged; no method here maps them to
     * booleans.
     */
    String MobileVerifyStatus;
    String EmailVerifyStatus;
    String IdcardVerifyStatus;
    String SellerVerifyStatus;
    String RegisterTime;
    String LastLoginIp;
    String LastLoginDate;
    String ServerTimeZone;
    String Signature;
    String Avatar;
    String Background;
    String Fans;
    String Follows;
    String Feeds;
    String Favorites;
    String Casts;
    String Products;
    String Bonuses;
    /**
     * Balance stays a string; getBalanceDouble is the parsed numeric view.
     */
    String Balance;
    /**
     * The Escrow* values are kept as strings; only EscrowWaitSellerShip has an int helper,
     * getEscrowWaitSellerShipInt.
     */
    String EscrowWaitBuyerDownpay;
    String EscrowWaitSellerAccept;
    String EscrowWaitBuyerPayall;
    String EscrowWaitSellerShip;
    String EscrowTakeoverArgue;
    String EscrowWaitTakeover;
    String EscrowWaitAssessment;
    String EscrowWaitBuyerReview;
    /**
     * RefundPassword and Password are read as status strings by the boolean helpers, which compare
     * them with "set".
     */
    String RefundPassword;
    String Password;
    String BirthdayStamp;
    String Integral;
    String Views;
    String Birthday;
    String Sex;
    String LevelImg;
    /**
     * LastDayTrade is the only numeric field and stays 0.0 until set.
     */
    float LastDayTrade;

    public String getMemberRole() {
        return MemberRole;
    }

    /**
     * MemberRole has a getter but no setter in this class, so it can only be filled from this
     * package or by reflection.
     */
    String MemberRole;

    public String getEscrowWaitBuyerReview() {
        return EscrowWaitBuyerReview;
    }

    public void setEscrowWaitBuyerReview(String escrowWaitBuyerReview) {
        EscrowWaitBuyerReview = escrowWaitBuyerReview;
    }

    public String getEscrowWaitAssessment() {
        return EscrowWaitAssessment;
    }

    public void setEscrowWaitAssessment(String escrowWaitAssessment) {
        EscrowWaitAssessment = escrowWaitAssessment;
    }

    /**
     * Compares with "SET" ignoring case, so "set" or "Set" also give true; a null Password gives
     * false, because equalsIgnoreCase on the literal returns false for null.
     */
    public boolean isHasPassword() {
        return "SET".equalsIgnoreCase(Password);
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getBirthdayStamp() {
        return BirthdayStamp;
    }

    public void setBirthdayStamp(String birthdayStamp) {
        BirthdayStamp = birthdayStamp;
    }

    public String getViews() {
        return Views;
    }

    public void setViews(String views) {
        Views = views;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getRefundPassword() {
        return RefundPassword;
    }

    /**
     * Gives the same answer as isSetPaymentPassword: null gives false and any casing of "set"
     * gives true.
     */
    public boolean hasSetPayPassword() {
        return "set".equalsIgnoreCase(RefundPassword);
    }

    public void setRefundPassword(String refundPassword) {
        RefundPassword = refundPassword;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getMobileVerifyStatus() {
        return MobileVerifyStatus;
    }

    public void setMobileVerifyStatus(String mobileVerifyStatus) {
        MobileVerifyStatus = mobileVerifyStatus;
    }

    public String getEmailVerifyStatus() {
        return EmailVerifyStatus;
    }

    public void setEmailVerifyStatus(String emailVerifyStatus) {
        EmailVerifyStatus = emailVerifyStatus;
    }

    public String getIdcardVerifyStatus() {
        return IdcardVerifyStatus;
    }

    public void setIdcardVerifyStatus(String idcardVerifyStatus) {
        IdcardVerifyStatus = idcardVerifyStatus;
    }

    public String getSellerVerifyStatus() {
        return SellerVerifyStatus;
    }

    public void setSellerVerifyStatus(String sellerVerifyStatus) {
        SellerVerifyStatus = sellerVerifyStatus;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public String getLastLoginIp() {
        return LastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        LastLoginIp = lastLoginIp;
    }

    public String getLastLoginDate() {
        return LastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        LastLoginDate = lastLoginDate;
    }

    public String getServerTimeZone() {
        return ServerTimeZone;
    }

    public void setServerTimeZone(String serverTimeZone) {
        ServerTimeZone = serverTimeZone;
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

    public String getBackground() {
        return Background;
    }

    public void setBackground(String background) {
        Background = background;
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

    public String getBonuses() {
        return Bonuses;
    }

    public void setBonuses(String bonuses) {
        Bonuses = bonuses;
    }

    public String getBalance() {
        return Balance;
    }

    /**
     * The result for null or malformed Balance text is whatever CommonUtil.parseDoubleSafe returns
     * for it.
     */
    public double getBalanceDouble() {
        return CommonUtil.parseDoubleSafe(Balance);
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getEscrowWaitBuyerDownpay() {
        return EscrowWaitBuyerDownpay;
    }

    public void setEscrowWaitBuyerDownpay(String escrowWaitBuyerDownpay) {
        EscrowWaitBuyerDownpay = escrowWaitBuyerDownpay;
    }

    public String getEscrowWaitSellerAccept() {
        return EscrowWaitSellerAccept;
    }

    public void setEscrowWaitSellerAccept(String escrowWaitSellerAccept) {
        EscrowWaitSellerAccept = escrowWaitSellerAccept;
    }

    public String getEscrowWaitBuyerPayall() {
        return EscrowWaitBuyerPayall;
    }

    public void setEscrowWaitBuyerPayall(String escrowWaitBuyerPayall) {
        EscrowWaitBuyerPayall = escrowWaitBuyerPayall;
    }

    public String getEscrowWaitSellerShip() {
        return EscrowWaitSellerShip;
    }

    /**
     * Null or empty text gives 0 without parsing; text such as "12a", " 3" or "99999999999" makes
     * parseInt throw, the exception is caught and printed, and rst keeps its starting 0, while "5"
     * gives 5.
     */
    public int getEscrowWaitSellerShipInt() {
        int rst = 0;
        if (TextUtils.isEmpty(EscrowWaitSellerShip)) {
            rst = 0;
        } else {
            // Catching here keeps a malformed stored value from reaching the caller as an
            // exception.
            try {
                rst = Integer.parseInt(EscrowWaitSellerShip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    public void setEscrowWaitSellerShip(String escrowWaitSellerShip) {
        EscrowWaitSellerShip = escrowWaitSellerShip;
    }

    public String getEscrowTakeoverArgue() {
        return EscrowTakeoverArgue;
    }

    public void setEscrowTakeoverArgue(String escrowTakeoverArgue) {
        EscrowTakeoverArgue = escrowTakeoverArgue;
    }

    public String getEscrowWaitTakeover() {
        return EscrowWaitTakeover;
    }

    public void setEscrowWaitTakeover(String escrowWaitTakeover) {
        EscrowWaitTakeover = escrowWaitTakeover;
    }

    public float getLastDayTrade() {
        return LastDayTrade;
    }

    public void setLastDayTrade(float lastDayTrade) {
        LastDayTrade = lastDayTrade;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getIntegral() {
        return Integral;
    }

    public String getLevelImg() {
        return LevelImg;
    }

    /**
     * Inside this class the simple name IdentifyTag, used as an expression, resolves to the field
     * rather than the type, because a variable name takes precedence over a type name of the same
     * spelling.
     */
    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }
    
    /**
     * With no tag set this returns null instead of throwing, so callers must still check the
     * HonorEntity for null.
     */
    public HonorEntity getHonor() {
        return IdentifyTag != null ? IdentifyTag.getHonor() : null;
    }

    public void setIdentifyTag(IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }

    /**
     * Returns the raw stored text; isHasPassword is the boolean view of the same field.
     */
    public String getPassword() {
        return Password;
    }

    /**
     * Unlike the other fields this one is private, and its name hides the IdentifyTag type in
     * expressions within this class.
     */
    private IdentifyTag IdentifyTag;

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public void setLevelImg(String levelImg) {
        LevelImg = levelImg;
    }

    /**
     * Feeds has a getter but no setter in this class.
     */
    public String getFeeds() {
        return Feeds;
    }

    /**
     * The emptiness check comes first so toLowerCase never runs on null; Locale.US keeps the
     * lowercasing independent of the device's default locale, so "SET" and "Set" both pass.
     */
    public boolean isSetPaymentPassword() {
        return !TextUtils.isEmpty(RefundPassword) && "set".equals(RefundPassword.toLowerCase(Locale.US));
    }

    /**
     * UserCenterEntity.toString appends this text when it concatenates its data field; a null
     * IdentifyTag prints as "null".
     */
    @Override
    public String toString() {
        return "UserCenterData [MemberID=" + MemberID + ", Email=" + Email + ", Views=" + Views + ", Name=" + Name + ", Address=" + Address + ", NickName=" + NickName + ", Country=" + Country
                + ", Telephone=" + Telephone + ", MobileNumber=" + MobileNumber + ", MobileVerifyStatus=" + MobileVerifyStatus + ", EmailVerifyStatus=" + EmailVerifyStatus
                + ", IdcardVerifyStatus=" + IdcardVerifyStatus + ", SellerVerifyStatus=" + SellerVerifyStatus + ", RegisterTime=" + RegisterTime + ", LastLoginIp=" + LastLoginIp
                + ", LastLoginDate=" + LastLoginDate + ", ServerTimeZone=" + ServerTimeZone + ", SignatureUtils=" + Signature + ", Avatar=" + Avatar + ", Background="
                + Background + ", Fans=" + Fans + ", Follows=" + Follows + ", Favorites=" + Favorites + ", Casts=" + Casts + ", Products=" + Products + ", Bonuses=" + Bonuses
                + ", Balance=" + Balance + ", EscrowWaitBuyerDownpay=" + EscrowWaitBuyerDownpay + ", EscrowWaitSellerAccept=" + EscrowWaitSellerAccept
                + ", EscrowWaitBuyerPayall=" + EscrowWaitBuyerPayall + ", EscrowWaitSellerShip=" + EscrowWaitSellerShip
                + ", EscrowTakeoverArgue=" + EscrowTakeoverArgue + ", EscrowWaitTakeover=" + EscrowWaitTakeover + ", EscrowWaitAssessment="
                + EscrowWaitAssessment + ", EscrowWaitBuyerReview=" + EscrowWaitBuyerReview + ", IdentifyTag=" + IdentifyTag
                + ", RefundPassword=" + RefundPassword + ", Password=" + Password + ", BirthdayStamp=" + BirthdayStamp + ", Integral=" + Integral + ", LevelImg="
                + LevelImg + ", Birthday=" + Birthday + ", Sex=" + Sex + ", LastDayTrade=" + LastDayTrade + "]";
    }
}
