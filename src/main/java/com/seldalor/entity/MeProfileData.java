/*
 * Carries a member's profile as a Serializable bean: identity, contact numbers, verification
 * states, counters, balance, level and role. Almost all values stay Strings. A few methods read
 * them as booleans or an int, either by matching fixed texts ("Y", "Verified", "SET") or by
 * parsing DoLikes. The Password field is interpreted as a marker: hasSetPassword checks it for
 * "SET" and setHasSetPassword writes "SET" or an empty string, while setPassword and getPassword
 * handle it raw.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.userhome.entity.IdentifyTag;

import java.io.Serializable;

public class MeProfileData implements Serializable {
    /**
     * Log tag that hasSetPassword passes to DebugLog.
     */
    private static final String TAG = "MeProfileData";
    /**
     * Exact, case-sensitive marker text, so "set" or " SET" do not count as a set password.
     */
    private static final String HAS_SET_PASSWORD = "SET";

    /**
     * 会员ID
     */
    private String MemberID;
    /**
     * 邮箱地址
     */
    private String Email;
    /**
     * 会员姓名
     */
    private String Name;
    /**
     * 会员昵称
     */
    private String NickName;
    /**
     * 国家代码
     */
    private String Country;
    /**
     * 家庭固话
     */
    private String Telephone;
    /**
     * 手机号码
     */
    private String MobileNumber;

    /**
     * Null-safe because the literal is the receiver, so a missing Newcomer gives false instead of
     * a NullPointerException. Only "Y" counts, not "y" or "Yes".
     */
    public boolean isNew() {
        return "Y".equals(Newcomer);
    }

    /**
     * True only when MobileVerifyStatus is exactly "Verified", and any other state text, null
     * included, reads as not bound. A non-empty MobileNumber alone does not make this true.
     */
    public boolean hasBindPhone() {
        return "Verified".equals(MobileVerifyStatus);
    }

    /**
     * 手机验证状态(MallAccountStatus.VerifyStatus)
     */
    private String MobileVerifyStatus;
    /**
     * email验证状态(MallAccountStatus.VerifyStatus)
     */
    private String EmailVerifyStatus;
    /**
     * 身份证验证状态(MallAccountStatus.VerifyStatus)
     */
    private String IdcardVerifyStatus;
    /**
     * 卖家认证状态(MallAccountStatus.VerifyStatus)
     */
    private String SellerVerifyStatus;
    /**
     * 注册时间
     */
    private String RegisterTime;
    /**
     * 最后一次登录IP
     */
    private String LastLoginIp;
    /**
     * 最后一次登录时间
     */
    private String LastLoginDate;
    /**
     * 服务器时区时间偏移
     */
    private String ServerTimeZone;
    /**
     * 用户签名
     */
    private String Signature;
    /**
     * 头像
     */
    private String Avatar;
    /**
     * 背景
     */
    private String Background;
    /**
     * 粉丝数
     */
    private String Fans;
    /**
     * 关注数
     */
    private String Follows;
    /**
     * 收藏数
     */
    private String Favorites;
    /**
     * 买家秀
     */
    private String Casts;
    /**
     * 所拥有的商品数
     */
    private String Products;
    private String Bonuses;
    /**
     * 账户余额
     */
    private String Balance;

    /**
     * Holds either a raw value from setPassword or the marker written by setHasSetPassword, and
     * hasSetPassword recognizes only the marker.
     */
    private String Password;


    /**
     * HasPaidEscrow has no setter, so its value comes only from how the object is built, such as
     * Java deserialization, which restores every non-transient field.
     */
    public String getHasPaidEscrow() {
        return HasPaidEscrow;
    }

    private String HasPaidEscrow;

    /**
     * Like HasPaidEscrow, ReceiverMobile has only a getter and does not appear in toString.
     */
    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    private String ReceiverMobile;

    public void setPassword(String password) {
        Password = password;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * Compares Password with "SET". A value set through setHasSetPassword(true) gives true, while
     * setHasSetPassword(false), null, or any other text from setPassword gives false. Each call
     * also logs the result through DebugLog.i.
     */
    public boolean hasSetPassword() {
        boolean hasSet = HAS_SET_PASSWORD.equals(Password);
        DebugLog.i(TAG, "hasSetPassword(), set: " + hasSet);
        return hasSet;
    }

    /**
     * Overwrites Password with "SET" or "", so any raw value previously stored by setPassword is
     * lost. After false, hasSetPassword reads false because "" is not "SET".
     */
    public void setHasSetPassword(boolean hasSetPassword) {
        Password = hasSetPassword ? HAS_SET_PASSWORD : "";
    }

    /**
     * Parses DoLikes to an int, falling back to 0. Null or "" skips parsing entirely. Text such as
     * "12" gives 12 and "-3" gives -3. "1.5", "abc" or a value beyond int range throws
     * NumberFormatException, which is caught and printed, leaving 0.
     */
    public int getDoLikesInt() {
        int rst = 0;
        if (!TextUtils.isEmpty(DoLikes)) {
            try {
                rst = Integer.parseInt(DoLikes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    /**
     * Package-private and without a setter or String getter, so within this class it is read only
     * through getDoLikesInt.
     */
    String DoLikes; //已赞数

    /**
     * 退货退款密码
     */
    private String RefundPassword;
    /**
     * 会员角色:逗号分隔的角色值的集合(MallAccountStatus.MemberRole)
     */
    private String MemberRole;
    /**
     * 特别签名
     */
    private IdentifyTag IdentifyTag;
    /**
     * 会员状态(MallAccountStatus.Status)
     */
    private String Status;
    private String FeedIndex;
    /* =========================== 用户等级 =========================== */
    private String LevelID;
    /**
     * isNew reads this as a boolean and accepts only "Y". getNewcomer and setNewcomer at the end
     * of the class expose it raw.
     */
    private String Newcomer; //是否新用户

    public String getLevelID() {
        return LevelID;
    }

    public void setLevelID(String levelID) {
        LevelID = levelID;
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

    /**
     * Balance is returned as text, and no numeric parsing or currency handling is done here.
     */
    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getRefundPassword() {
        return RefundPassword;
    }

    public void setRefundPassword(String refundPassword) {
        RefundPassword = refundPassword;
    }

    /**
     * Returns the stored role text whole, so any splitting into single roles is left to the
     * caller.
     */
    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    /**
     * The field shares its name with its type, and Java resolves the parameter type as the class
     * and the assignment target as the field. Since this class is Serializable, a non-null tag is
     * serialized with it, so that object must itself be serializable for serialization to succeed.
     */
    public void setIdentifyTag(IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getFeedIndex() {
        return FeedIndex;
    }

    public void setFeedIndex(String feedIndex) {
        FeedIndex = feedIndex;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logs. Most fields appear quoted, and IdentifyTag is appended
        // through its own toString, or as null. The Signature value appears under the label
        // "SignatureUtils". Password, HasPaidEscrow, ReceiverMobile and DoLikes are left out.
        return "MeProfileData{" +
                "MemberID='" + MemberID + '\'' +
                ", Email='" + Email + '\'' +
                ", Name='" + Name + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Country='" + Country + '\'' +
                ", Telephone='" + Telephone + '\'' +
                ", MobileNumber='" + MobileNumber + '\'' +
                ", MobileVerifyStatus='" + MobileVerifyStatus + '\'' +
                ", EmailVerifyStatus='" + EmailVerifyStatus + '\'' +
                ", IdcardVerifyStatus='" + IdcardVerifyStatus + '\'' +
                ", SellerVerifyStatus='" + SellerVerifyStatus + '\'' +
                ", RegisterTime='" + RegisterTime + '\'' +
                ", LastLoginIp='" + LastLoginIp + '\'' +
                ", LastLoginDate='" + LastLoginDate + '\'' +
                ", ServerTimeZone='" + ServerTimeZone + '\'' +
                ", SignatureUtils='" + Signature + '\'' +
                ", Avatar='" + Avatar + '\'' +
                ", Background='" + Background + '\'' +
                ", Fans='" + Fans + '\'' +
                ", Follows='" + Follows + '\'' +
                ", Favorites='" + Favorites + '\'' +
                ", Casts='" + Casts + '\'' +
                ", Products='" + Products + '\'' +
                ", Bonuses='" + Bonuses + '\'' +
                ", Balance='" + Balance + '\'' +
                ", RefundPassword='" + RefundPassword + '\'' +
                ", MemberRole='" + MemberRole + '\'' +
                ", IdentifyTag=" + IdentifyTag +
                ", Status='" + Status + '\'' +
                ", FeedIndex='" + FeedIndex + '\'' +
                ", LevelID='" + LevelID + '\'' +
                ", Newcomer='" + Newcomer + '\'' +
                '}';
    }

    public String getNewcomer() {
        return Newcomer;
    }

    /**
     * Stores the raw flag, and since isNew reads it, only setting exactly "Y" makes isNew return
     * true.
     */
    public void setNewcomer(String newcomer) {
        Newcomer = newcomer;
    }
}
