/*
 * Holds one mall's profile as plain text fields: identity and owner, branding, location, company
 * and contact details, policy texts, certificate images, shipping and takeover time ranges, and
 * display flags. Every field is a String, including coordinates, counts and time bounds, so any
 * parsing is left to callers. Each getter returns the stored reference unchanged, and each setter
 * stores its argument, null included, with no checks or cross-field rules. The only derived value
 * is isShowInProductPage, which turns the ShowInProductPage text into a boolean.
 */
package com.seldalor.entity;

public class MallData {

    /**
     * No field has a default, so a new instance reports null for MallID and every other field
     * until the matching setter runs.
     */
    private String MallID;
    private String MallName;
    private String MallType;
    private String OwnerID;
    private String LogoSrc;
    private String Slogan;
    private String Introduction;
    /**
     * Longitude and Latitude are kept as strings, so a value such as "121.47" must be parsed by
     * the caller, and no range check for -180..180 or -90..90 happens here.
     */
    private String Longitude;
    private String Latitude;
    private String Country;
    private String Address;
    private String CorpName;
    private String ContactPerson;
    private String ContactQQ;
    private String ContactEmail;
    private String ContactPhone;
    private String ContactWeiXin;
    private String CreateTime;
    /**
     * Favorites and FreePostAbove look numeric but are stored as text, and an empty or non-numeric
     * string is accepted and returned as is.
     */
    private String Favorites;
    private String FreePostAbove;
    private String Status;
    private String SignImages;
    private String AboutPrivilege;   // 关于优惠
    private String ShuiWuZheng;  // 税务证
    private String AboutQuality;  // 关于品质
    private String AboutReview;  // 关于评论
    private String FreeShipping;  // 关于免邮
    private String SelloutRisk; // 关于断货
    private String AboutReturn; // 关于退货
    /**
     * PlanShipTimeMax, the upper bound for this value, is declared after the LevelPicture
     * accessors. The two are set independently, so no min-not-above-max rule is kept here.
     */
    private String PlanShipTimeMin;  //计划发货时间

    /**
     * Reads LevelPicture, which is declared further down. Java lets an instance method use a field
     * declared later in the class, so this order has no effect on behaviour.
     */
    public String getLevelPicture() {
        return LevelPicture;
    }

    public void setLevelPicture(String levelPicture) {
        LevelPicture = levelPicture;
    }

    private String PlanShipTimeMax;
    private String AboutReceipt; // 关于签收
    private String AboutShipping; // 关于配送
    private String AboutPack; // 关于包装
    private String Transportation; // 运输方式
    private String PinPaiShouQuan; // 品牌授权
    private String OtherCert; // 其他证明
    private String ZhiLiangZheng; // 质量证
    private String FreeTax; //  免税章
    /**
     * PlanTakeoverTimeMin and PlanTakeoverTimeMax form a second pair of bounds. Like the shipping
     * pair, they are plain strings with no ordering check between them.
     */
    private String PlanTakeoverTimeMin;
    private String PlanTakeoverTimeMax;
    private String YinYeZhiZhao;// 营业执照
    private String AboutExpress; // 关于快递
    /**
     * This field has no setter and no String getter, so it is read only through
     * isShowInProductPage.
     */
    private String ShowInProductPage;

    private String LevelPicture;


    public String getAboutExpress() {
        return AboutExpress;
    }

    public void setAboutExpress(String aboutExpress) {
        AboutExpress = aboutExpress;
    }

    public String getYinYeZhiZhao() {
        return YinYeZhiZhao;
    }

    public void setYinYeZhiZhao(String yinYeZhiZhao) {
        YinYeZhiZhao = yinYeZhiZhao;
    }

    public String getPlanTakeoverTimeMin() {
        return PlanTakeoverTimeMin;
    }

    public void setPlanTakeoverTimeMin(String planTakeoverTimeMin) {
        PlanTakeoverTimeMin = planTakeoverTimeMin;
    }

    public String getPlanTakeoverTimeMax() {
        return PlanTakeoverTimeMax;
    }

    public void setPlanTakeoverTimeMax(String planTakeoverTimeMax) {
        PlanTakeoverTimeMax = planTakeoverTimeMax;
    }

    public String getFreeTax() {
        return FreeTax;
    }

    public void setFreeTax(String freeTax) {
        FreeTax = freeTax;
    }

    public String getZhiLiangZheng() {
        return ZhiLiangZheng;
    }

    public void setZhiLiangZheng(String zhiLiangZheng) {
        ZhiLiangZheng = zhiLiangZheng;
    }

    public String getOtherCert() {
        return OtherCert;
    }

    public void setOtherCert(String otherCert) {
        OtherCert = otherCert;
    }

    public String getPinPaiShouQuan() {
        return PinPaiShouQuan;
    }

    public void setPinPaiShouQuan(String pinPaiShouQuan) {
        PinPaiShouQuan = pinPaiShouQuan;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        Transportation = transportation;
    }

    public String getAboutPack() {
        return AboutPack;
    }

    public void setAboutPack(String aboutPack) {
        AboutPack = aboutPack;
    }

    public String getAboutShipping() {
        return AboutShipping;
    }

    public void setAboutShipping(String aboutShipping) {
        AboutShipping = aboutShipping;
    }

    public String getAboutReceipt() {
        return AboutReceipt;
    }

    public void setAboutReceipt(String aboutReceipt) {
        AboutReceipt = aboutReceipt;
    }


    public String getSelloutRisk() {
        return SelloutRisk;
    }

    public void setSelloutRisk(String selloutRisk) {
        SelloutRisk = selloutRisk;
    }

    public String getAboutReturn() {
        return AboutReturn;
    }

    public void setAboutReturn(String aboutReturn) {
        AboutReturn = aboutReturn;
    }

    public String getPlanShipTimeMin() {
        return PlanShipTimeMin;
    }

    public void setPlanShipTimeMin(String planShipTimeMin) {
        PlanShipTimeMin = planShipTimeMin;
    }

    public String getPlanShipTimeMax() {
        return PlanShipTimeMax;
    }

    public void setPlanShipTimeMax(String planShipTimeMax) {
        PlanShipTimeMax = planShipTimeMax;
    }

    public String getAboutReview() {
        return AboutReview;
    }

    public void setAboutReview(String aboutReview) {
        AboutReview = aboutReview;
    }

    public String getFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(String freeShipping) {
        FreeShipping = freeShipping;
    }

    public String getAboutQuality() {
        return AboutQuality;
    }

    public void setAboutQuality(String aboutQuality) {
        AboutQuality = aboutQuality;
    }

    public String getShuiWuZheng() {
        return ShuiWuZheng;
    }

    public void setShuiWuZheng(String shuiWuZheng) {
        ShuiWuZheng = shuiWuZheng;
    }

    public String getAboutPrivilege() {
        return AboutPrivilege;
    }

    public void setAboutPrivilege(String aboutPrivilege) {
        AboutPrivilege = aboutPrivilege;
    }

    public String getSignImages() {
        return SignImages;
    }

    public void setSignImages(String signImages) {
        SignImages = signImages;
    }


    /**
     * Returns true only for the exact text "Y". Null, "y", "N" and "" all give false. Because
     * equals is called on the literal, a null field does not throw.
     */
    public boolean isShowInProductPage() {
        return "Y".equals(ShowInProductPage);
    }

    public String getMallID() {
        return MallID;
    }


    /**
     * Stores the value as given, so passing null clears the ID and no format check is made.
     */
    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    public String getMallType() {
        return MallType;
    }


    public void setMallType(String mallType) {
        MallType = mallType;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(String ownerID) {
        OwnerID = ownerID;
    }

    public String getLogoSrc() {
        return LogoSrc;
    }

    public void setLogoSrc(String logoSrc) {
        LogoSrc = logoSrc;
    }

    public String getSlogan() {
        return Slogan;
    }

    public void setSlogan(String slogan) {
        Slogan = slogan;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    /**
     * Returns the raw coordinate text, and conversion to a number, with handling of empty or
     * malformed text, belongs to the caller.
     */
    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }


    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactQQ() {
        return ContactQQ;
    }

    public void setContactQQ(String contactQQ) {
        ContactQQ = contactQQ;
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public void setContactEmail(String contactEmail) {
        ContactEmail = contactEmail;
    }


    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getContactWeiXin() {
        return ContactWeiXin;
    }

    public void setContactWeiXin(String contactWeiXin) {
        ContactWeiXin = contactWeiXin;
    }

    /**
     * CreateTime is returned as stored text, and no date parsing or time zone handling takes place
     * in this class.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        Favorites = favorites;
    }

    /**
     * Returned as raw text. A caller that needs a number, e.g. "99" → 99, must parse it and handle
     * empty or non-numeric text itself.
     */
    public String getFreePostAbove() {
        return FreePostAbove;
    }

    public void setFreePostAbove(String freePostAbove) {
        FreePostAbove = freePostAbove;
    }


    /**
     * Status is free text with no set of allowed values enforced here, unlike ShowInProductPage,
     * which isShowInProductPage interprets.
     */
    public String getStatus() {
        return Status;
    }


    public void setStatus(String status) {
        Status = status;
    }
}
