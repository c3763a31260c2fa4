/*
 * Holds the data of one goods item as a mutable, Serializable bean: identity, subject, prices,
 * postage, tax, stock, seller, reviews, SKU and attribute lists, and mall, brand and
 * recommendation data. Almost every value is a String that a plain getter and setter pair store
 * and return unchanged, so parsing, defaults and validation are left to callers. A few methods
 * derive answers from stored fields. The picture getters prefer a WebP URL when one is present,
 * isDeleted, isYanxuan and isGroupBuyProduct test flag fields, and getSkuPictureByName scans
 * SkuPictures for a matching value name. Lists are held and returned by reference, so a caller
 * that changes a returned list changes this item.
 */
package com.seldalor.live.detail.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.assessment.entity.ProductAssessmentListData;
import com.seldalor.entity.AttrInfoItem;
import com.seldalor.entity.MallData;
import com.seldalor.entity.PromotionsItemData;
import com.seldalor.entity.RecommendData;
import com.seldalor.entity.SkuInfoItem;
import com.seldalor.product.entity.PromotionItem;
import com.seldalor.userhome.entity.IdentifyTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Because the class implements Serializable, Java serialization of an item succeeds only if every
 * non-transient field type it holds is serializable too, including GrouponData, MallData,
 * IdentifyTag, SkuPicture and the list element types.
 */
public class GoodsListItem implements Serializable {
    /**
     * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String ProductID;
    private String MemberID;
    private String Subject;
    private String Category;
    /**
     * Prices, amounts and counts in this class are kept as raw Strings. No number format or
     * currency is enforced here, so an empty or non-numeric value passes through unchanged to
     * whoever parses it.
     */
    private String FinalPrice;
    private String Downpay;
    private String FinalAmount;
    private String Postage;
    private String Specifics;
    /**
     * Pictures and PicturesWebp work as a pair: getPictures returns PicturesWebp when it is
     * non-empty and Pictures otherwise. PicturesThumb and PicturesThumbWebp follow the same rule
     * in getPicturesThumb.
     */
    private String Pictures;
    private String PicturesWebp;
    private String PicturesThumb;
    private String PicturesThumbWebp;
    private String TradeType;
    private String FreeShipping;
    private String FreeTax;
    private String Stock;
    private String LimitBuy;
    private String SelloutRisk;
    private String EndBuy;
    private String ProductFirstThumbUrl;
    private String CreateTime;
    private String SaleTime;
    private String Status;
    private String NickName;
    private String CastStatus;
    private String CastID;
    private String ConsultNum;
    private String Favorites;
    /**
     * This field is separate from SaleTimeStamp below. Each has its own accessors
     * (getSaletimestamp and getSaleTimeStamp), and setting one never changes the other.
     */
    private String saletimestamp;
    private String IsFavorite;
    private String PostAbroadDomestic;
    private String Weight;
    private String PostWeight;
    private String PostFrom;
    private String Transportation;
    private String Tags;
    private String IsBook;
    private String Email;
    private String Name;
    private String Avatar;
    /**
     * This field is separate from CreateTimeStamp below. getCreatetimestamp and getCreateTimeStamp
     * differ only in letter case but read different fields.
     */
    private String createtimestamp;
    private String Descriptioin;
    private String PlanTakeoverTimeMax;
    private String PlanTakeoverTimeMin;
    private String PlanShipTimeMax;
    private String PlanShipTimeMin;
    private String SoldNum;
    /**
     * The field has the same name as its type. Inside this class the simple name IdentifyTag means
     * the field in expressions, while in type positions, such as the getter's return type, it
     * still means the class.
     */
    private IdentifyTag IdentifyTag;
    private String BrandName;
    private String BrandID;
    /**
     * getSkuPictureByName searches this list. Only a getter for it is declared in this class, and
     * lookups return null while the list is null.
     */
    private ArrayList<SkuPicture> SkuPictures;
    private String SourceFrom;
    private String  MaxCreditDeduct;

    public String getBrandLogo() {
        return BrandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        BrandLogo = brandLogo;
    }

    private String  BrandLogo;

    public String getBrandProductCount() {
        return BrandProductCount;
    }

    public void setBrandProductCount(String brandProductCount) {
        BrandProductCount = brandProductCount;
    }

    private String  BrandProductCount;

    /**
     * Returns true only for the exact string "Y". Because the constant is on the left, a null
     * Deleted gives false instead of throwing, and "y", "N" or an empty string also give false.
     */
    public boolean isDeleted() {
        return "Y".equals(Deleted);
    }

    /**
     * This field has no getter or setter and is read only through isDeleted.
     */
    private String Deleted;

    public String getMaxCreditDeduct() {
        return MaxCreditDeduct;
    }
    public void setMaxCreditDeduct(String maxCreditDeduct) {
        MaxCreditDeduct = maxCreditDeduct;
    }

    public String getMemberReviews() {
        return MemberReviews;
    }

    public void setMemberReviews(String memberReviews) {
        MemberReviews = memberReviews;
    }

    public String getMemberProductScore() {
        return MemberProductScore;
    }

    public void setMemberProductScore(String memberProductScore) {
        MemberProductScore = memberProductScore;
    }

    private String MemberReviews;
    private String MemberProductScore;

    public GrouponData getGroupon() {
        return groupon;
    }

    public void setGroupon(GrouponData groupon) {
        this.groupon = groupon;
    }

    /**
     * isGroupBuyProduct tests this field together with an empty attribute list.
     */
    private GrouponData groupon;

    public String getReviewCount() {
        return ReviewCount;
    }

    public String getMonthlySoldNum() {
        return MonthlySoldNum;
    }

    public void setMonthlySoldNum(String monthlySoldNum) {
        MonthlySoldNum = monthlySoldNum;
    }

    public void setReviewCount(String reviewCount) {
        ReviewCount = reviewCount;
    }

    public String getProductScore() {
        return ProductScore;
    }

    public void setProductScore(String productScore) {
        ProductScore = productScore;
    }

    public ArrayList<ProductAssessmentListData> getTopReviews() {
        return TopReviews;
    }

    public void setTopReviews(ArrayList<ProductAssessmentListData> topReviews) {
        TopReviews = topReviews;
    }

    public String getMadeIn() {
        return MadeIn;
    }

    public void setMadeIn(String madeIn) {
        MadeIn = madeIn;
    }

    /**
     * MonthlySoldNum is stored apart from SoldNum, and no method here derives one from the other.
     */
    private String MonthlySoldNum;
    private String ReviewCount;
    private String ProductScore;
    private ArrayList<ProductAssessmentListData> TopReviews;
    private String MadeIn;
    private String TaxID;
    private String TaxValue;


    public String getTaxID() {
        return TaxID;
    }

    public String getTaxValue() {
        return TaxValue;
    }



    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public String getSoldNum() {
        return SoldNum;
    }

    public void setSoldNum(String soldNum) {
        SoldNum = soldNum;
    }

    public String getSourceFrom() {
        return SourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        SourceFrom = sourceFrom;
    }

    private String ViewNum;

    public String getViewNum() {
        return ViewNum;
    }

    public void setViewNum(String viewNum) {
        ViewNum = viewNum;
    }

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    /**
     * Do not confuse this with createtimestamp: the two are filled and read independently, so
     * before changing either one, check which accessor a caller uses.
     */
    private String CreateTimeStamp;

    public String getSaleTimeStamp() {
        return SaleTimeStamp;
    }

    public void setSaleTimeStamp(String saleTimeStamp) {
        SaleTimeStamp = saleTimeStamp;
    }

    /**
     * This field is independent of saletimestamp above; see the note on that field.
     */
    private String SaleTimeStamp;

    /**
     * TextUtils.isEmpty is true for both null and "". If PicturesThumbWebp is null or empty, this
     * returns PicturesThumb. With PicturesThumbWebp = "a.webp" and PicturesThumb = "a.jpg", it
     * returns "a.webp".
     */
    public String getPicturesThumb() {
        return TextUtils.isEmpty(PicturesThumbWebp)? PicturesThumb:PicturesThumbWebp;
    }

    /**
     * This setter writes only the non-WebP thumbnail. While PicturesThumbWebp is non-empty, the
     * getter keeps returning the WebP value, so the change is not visible through
     * getPicturesThumb.
     */
    public void setPicturesThumb(String picturesThumb) {
        PicturesThumb = picturesThumb;
    }

    public String getAttrInfoStr() {
        return AttrInfoStr;
    }

    public void setAttrInfoStr(String attrInfoStr) {
        AttrInfoStr = attrInfoStr;
    }

    /**
     * AttrInfoStr, AttrInfo and AttrInfoArray are three separate fields that are set
     * independently. Only AttrInfoArray is consulted by any logic in this class, in
     * isGroupBuyProduct.
     */
    private String AttrInfoStr;
    public String getPlanTakeoverTimeMax() {
        return PlanTakeoverTimeMax;
    }
    private String TaxText;

    public String getTaxText() {
        return TaxText;
    }

    public void setTaxText(String taxText) {
        TaxText = taxText;
    }
    public void setPlanTakeoverTimeMax(String planTakeoverTimeMax) {
        PlanTakeoverTimeMax = planTakeoverTimeMax;
    }

    public String getPlanTakeoverTimeMin() {
        return PlanTakeoverTimeMin;
    }

    public void setPlanTakeoverTimeMin(String planTakeoverTimeMin) {
        PlanTakeoverTimeMin = planTakeoverTimeMin;
    }

    public String getPlanShipTimeMax() {
        return PlanShipTimeMax;
    }

    public void setPlanShipTimeMax(String planShipTimeMax) {
        PlanShipTimeMax = planShipTimeMax;
    }

    public String getPlanShipTimeMin() {
        return PlanShipTimeMin;
    }

    public void setPlanShipTimeMin(String planShipTimeMin) {
        PlanShipTimeMin = planShipTimeMin;
    }

    public String getDescriptioin() {
        return Descriptioin;
    }

    public void setDescriptioin(String descriptioin) {
        Descriptioin = descriptioin;
    }

    /**
     * Promotions and BonusList hold different element types (PromotionsItemData and PromotionItem)
     * and have separate setters. Filling one does not affect the other.
     */
    private ArrayList<PromotionsItemData> Promotions;
    private ArrayList<PromotionItem> BonusList;

    /**
     * No accessor is declared for this field. Its only reader in this class is isYanxuan, which
     * compares it to the Yanxuan constant.
     */
    private String MemberRole;
    /**
     * Country is kept apart from PostFromCountry below, and no method here derives one from the
     * other.
     */
    private String Country;

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public ArrayList<PromotionsItemData> getPromotions() {
        return Promotions;
    }

    public void setPromotions(ArrayList<PromotionsItemData> promotions) {
        Promotions = promotions;
    }

    private String TaxRate;
    private String TaxRateDescription;

    private String TaxProtectedDescription;
    private String SignImages;

    public String getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(String taxRate) {
        TaxRate = taxRate;
    }

    public String getTaxRateDescription() {
        return TaxRateDescription;
    }

    public void setTaxRateDescription(String taxRateDescription) {
        TaxRateDescription = taxRateDescription;
    }

    public String getTaxProtectedDescription() {
        return TaxProtectedDescription;
    }

    public void setTaxProtectedDescription(String taxProtectedDescription) {
        TaxProtectedDescription = taxProtectedDescription;
    }

    public String getSignImages() {
        return SignImages;
    }

    public void setSignImages(String signImages) {
        SignImages = signImages;
    }

    public String getPostFromCountry() {
        return PostFromCountry;
    }

    public void setPostFromCountry(String postFromCountry) {
        PostFromCountry = postFromCountry;
    }

    private String PostFromCountry;
    private String DepositStatus;
    private String DepositAmount;

    public String getDepositStatus() {
        return DepositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        DepositStatus = depositStatus;
    }

    public String getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        DepositAmount = depositAmount;
    }

    public ArrayList<SkuInfoItem> getSkuInfo() {
        return SkuInfo;
    }

    public void setSkuInfo(ArrayList<SkuInfoItem> skuInfo) {
        SkuInfo = skuInfo;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public ArrayList<AttrInfoItem> getAttrInfoArray() {
        return AttrInfoArray;
    }

    public void setAttrInfoArray(ArrayList<AttrInfoItem> attrInfoArray) {
        AttrInfoArray = attrInfoArray;
    }

    public void setAttrInfo(String attrInfo) {
        AttrInfo = attrInfo;
    }

    /**
     * isGroupBuyProduct treats a null list and an empty list alike. A list with at least one entry
     * makes that method return false whatever groupon holds.
     */
    private  ArrayList<AttrInfoItem> AttrInfoArray;

    private String AttrInfo;
    private ArrayList<SkuInfoItem> SkuInfo;

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    private String Signature;

    public MallData getMall() {
        return Mall;
    }

    public void setMall(MallData mall) {
        Mall = mall;
    }

    private MallData Mall;

    public ArrayList<RecommendData> getRecommend() {
        return Recommend;
    }

    public void setRecommend(ArrayList<RecommendData> recommend) {
        Recommend = recommend;
    }

    private ArrayList<RecommendData> Recommend;

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    private String MallID;

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getDomesticPrice() {
        return DomesticPrice;
    }

    public void setDomesticPrice(String domesticPrice) {
        DomesticPrice = domesticPrice;
    }

    private String MarketPrice;
    private String DomesticPrice;


    public String getPostAbroad() {
        return PostAbroad;
    }

    public void setPostAbroad(String postAbroad) {
        PostAbroad = postAbroad;
    }

    public String getPostDomestic() {
        return PostDomestic;
    }

    public void setPostDomestic(String postDomestic) {
        PostDomestic = postDomestic;
    }

    /**
     * PostAbroad and PostDomestic are stored separately from the combined PostAbroadDomestic
     * field. Nothing in this class computes one from the others.
     */
    private String PostAbroad;
    private String PostDomestic;

    public String getPostAbroadDomestic() {
        return PostAbroadDomestic;
    }

    public void setPostAbroadDomestic(String postAbroadDomestic) {
        PostAbroadDomestic = postAbroadDomestic;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getPostWeight() {
        return PostWeight;
    }

    public void setPostWeight(String postWeight) {
        PostWeight = postWeight;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        PostFrom = postFrom;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        Transportation = transportation;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getIsBook() {
        return IsBook;
    }

    public void setIsBook(String isBook) {
        IsBook = isBook;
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

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getCreatetimestamp() {
        return createtimestamp;
    }

    public void setCreatetimestamp(String createtimestamp) {
        this.createtimestamp = createtimestamp;
    }

    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String isFollow) {
        IsFollow = isFollow;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

    public String getConsultNum() {
        return ConsultNum;
    }

    public void setConsultNum(String consultNum) {
        ConsultNum = consultNum;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        Favorites = favorites;
    }

    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }

    public String getSaletimestamp() {
        return saletimestamp;
    }

    public void setSaletimestamp(String saletimestamp) {
        this.saletimestamp = saletimestamp;
    }

    /**
     * This flag is held as free text, like IsFavorite and IsBook, so callers decide which string
     * values count as set.
     */
    private String IsFollow;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getFinalAmount() {
        return FinalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        FinalAmount = finalAmount;
    }

    public String getDownpay() {
        return Downpay;
    }

    public void setDownpay(String downpay) {
        Downpay = downpay;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        Postage = postage;
    }

    /**
     * This getter applies the same preference as getPicturesThumb: PicturesWebp wins when it is
     * non-empty. Otherwise it returns Pictures, which may itself be null.
     */
    public String getPictures() {
        return TextUtils.isEmpty(PicturesWebp)? Pictures:PicturesWebp;
    }

    /**
     * This setter writes only the non-WebP picture. While PicturesWebp is non-empty, getPictures
     * keeps returning the WebP value.
     */
    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getSpecifics() {
        return Specifics;
    }

    public void setSpecifics(String specifics) {
        Specifics = specifics;
    }

    public String getFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(String freeShipping) {
        FreeShipping = freeShipping;
    }

    public String getFreeTax() {
        return FreeTax;
    }

    public void setFreeTax(String freeTax) {
        FreeTax = freeTax;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getLimitBuy() {
        return LimitBuy;
    }

    public void setLimitBuy(String limitBuy) {
        LimitBuy = limitBuy;
    }

    public String getSelloutRisk() {
        return SelloutRisk;
    }

    public void setSelloutRisk(String selloutRisk) {
        SelloutRisk = selloutRisk;
    }

    public String getEndBuy() {
        return EndBuy;
    }

    public void setEndBuy(String endBuy) {
        EndBuy = endBuy;
    }

    public String getProductFirstThumbUrl() {
        return ProductFirstThumbUrl;
    }

    public void setProductFirstThumbUrl(String productFirstThumbUrl) {
        ProductFirstThumbUrl = productFirstThumbUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String saleTime) {
        SaleTime = saleTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTradeType() {
        return TradeType;
    }

    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public void setIdentifyTag(IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }
    /**
     * The URL is built from ProductID through ApiEndpoints.getWebappDetailsUrl on every call and
     * is not cached, so it reflects any later setProductID call.
     */
    public String getShareWapUrl(){
        return ApiEndpoints.getWebappDetailsUrl(ProductID);
    }

    public ArrayList<PromotionItem> getBonusList() {
        return BonusList;
    }

    public void setBonusList(ArrayList<PromotionItem> bonusList) {
        BonusList = bonusList;
    }

    /**
     * Returns true for every item, whatever its fields hold.
     */
    public boolean hasDetailInfo(){
        return true;
    }

    /**
     * Both conditions must hold: AttrInfoArray is null or has size 0, and groupon is non-null. An
     * item with no attributes and a GrouponData gives true. The same item with one AttrInfoItem
     * gives false, and so does any item whose groupon is null. The || short-circuits, so size() is
     * never called on a null list.
     */
    public boolean isGroupBuyProduct(){
        return (getAttrInfoArray() == null || getAttrInfoArray().size() <= 0) && getGroupon() != null;
    }

    /**
     * isYanxuan compares this value against MemberRole, and the comparison is case-sensitive.
     */
    private final static String Yanxuan = "Yanxuan";
    /**
     * Calling equals on the constant means a null MemberRole returns false rather than throwing.
     * "yanxuan" in lower case also returns false.
     */
    public boolean isYanxuan(){
        return Yanxuan.equals(MemberRole);
    }

    private String SecondSubject;

    public String getSecondSubject() {
        return SecondSubject;
    }

    /**
     * Returns false for both a null and an empty SecondSubject, so checking this first rules out
     * getting null or "" from getSecondSubject. A subject made only of spaces still counts as
     * present.
     */
    public boolean hasSecondSubject(){
       return !TextUtils.isEmpty(SecondSubject);
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it also change what
     * getSkuPictureByName searches.
     */
    public ArrayList<SkuPicture> getSkuPictures() {
        return SkuPictures;
    }

    /**
     * Scans the list and returns the first SkuPicture whose getValueName equals attrItemName
     * exactly. It returns null when the name is null or empty, when the list is null or empty, or
     * when nothing matches. With entries "Red" then "Blue", the name "Blue" returns the second
     * entry and "blue" returns null. If two entries share a name, the earlier one wins because the
     * loop breaks at the first match.
     */
    public SkuPicture getSkuPictureByName(String attrItemName) {
        DebugLog.d("skupic", "getSkuPictureByName attrItemName: "+attrItemName);
        SkuPicture pic = null;
       // Checking the list for null before iterating keeps iterator() from being called on a
       // missing list, and an empty name skips the scan entirely.
       if (!TextUtils.isEmpty(attrItemName) && SkuPictures != null && SkuPictures.size() > 0){
           Iterator<SkuPicture> iterator = SkuPictures.iterator();
           while (iterator.hasNext()){
               SkuPicture temp = iterator.next();
               // Logs every element visited, so a long list produces one debug line per entry up
               // to the match.
               DebugLog.d("skupic", "getSkuPictureByName temp : "+temp);
               // attrItemName is already known to be non-empty here, so calling equals on it does
               // not throw even when an entry's getValueName returns null.
               if (attrItemName.equals(temp.getValueName())){
                   pic = temp;
                   break;
               }
           }
       }
        DebugLog.d("skupic", "getSkuPictureByName result : "+pic);
        return pic;
    }

    /**
     * Only a getter is declared, and no method in this class assigns the field.
     */
    private ArrayList<String> Promises;
    public ArrayList<String> getPromises() {
        return Promises;
    }
    /**
     * Returns the stored list reference. Like Promises, BrandProducts has no assignment anywhere
     * in this class.
     */
    public ArrayList<ProductBrandProduct> getBrandProducts() {
        return BrandProducts;
    }
    private ArrayList<ProductBrandProduct> BrandProducts;
}
