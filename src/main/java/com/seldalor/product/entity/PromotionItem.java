/*
 * Plain data holder for one promotion or bonus record, with every attribute kept as a String and
 * exposed through getter and setter pairs. The nested Converter builds one from a Bonuses object.
 */
package com.seldalor.product.entity;

import com.seldalor.userinfo.collection.entity.Bonuses;

public class PromotionItem {
    private String ActivityID;
    /**
     * Amounts, counts and limits are Strings like every other field, so this class enforces no
     * numeric range or format.
     */
    private String Amount;
    private String BonusType;
    private String Counts;
    private String ExpiryDays;
    /**
     * Times and day counts are stored unparsed, and no check ties StartTime, OpenTime and
     * ExpiryTime to each other.
     */
    private String ExpiryTime;
    /**
     * Each For...IDs field holds one String, and any list inside that String is left for callers
     * to split.
     */
    private String ForCategoryIDs;
    private String ForProductIDs;
    private String ForSellerIDs;
    private String ForTagIDs;
    private String GetTotals;
    private String GetType;
    private String InviteNum;
    /**
     * Flag-like values such as IsActivated, IsGet and RevertOnArgue are text, not booleans, so
     * callers must compare strings.
     */
    private String IsActivated;
    private String IsGet;
    private String LimitAmount;
    private String MemberID;
    private String OpenTime;
    private String RevertOnArgue;
    private String SaleID;
    private String StartTime;
    /**
     * This is a separate field from GetTotals. getGetTotals and setGetTotals read and write
     * GetTotals, not this one.
     */
    private String getTotals;

    public static class Converter {
        /**
         * Returns null for a null input rather than an empty item.
         */
        public static PromotionItem convert(Bonuses bonuses) {
            if (bonuses == null) {
                return null;
            }
            PromotionItem pItem = new PromotionItem();
            // Only bonus type, amount, limit amount and activity ID carry over. SaleID, times,
            // counts, flags and the For...IDs fields stay null in the result.
            pItem.setBonusType(bonuses.getBonusType());
            pItem.setAmount(bonuses.getAmount());
            pItem.setLimitAmount(bonuses.getLimitAmount());
            pItem.setActivityID(bonuses.getActivityID());
            return pItem;
        }
    }

    public String getActivityID() {
        return this.ActivityID;
    }

    public void setActivityID(String activityID) {
        this.ActivityID = activityID;
    }

    public String getSaleID() {
        return this.SaleID;
    }

    public void setSaleID(String saleID) {
        this.SaleID = saleID;
    }

    public String getMemberID() {
        return this.MemberID;
    }

    public void setMemberID(String memberID) {
        this.MemberID = memberID;
    }

    public String getBonusType() {
        return this.BonusType;
    }

    public void setBonusType(String bonusType) {
        this.BonusType = bonusType;
    }

    public String getLimitAmount() {
        return this.LimitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.LimitAmount = limitAmount;
    }

    public String getAmount() {
        return this.Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getExpiryTime() {
        return this.ExpiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.ExpiryTime = expiryTime;
    }

    public String getExpiryDays() {
        return this.ExpiryDays;
    }

    public void setExpiryDays(String expiryDays) {
        this.ExpiryDays = expiryDays;
    }

    public String getForSellerIDs() {
        return this.ForSellerIDs;
    }

    public void setForSellerIDs(String forSellerIDs) {
        this.ForSellerIDs = forSellerIDs;
    }

    public String getForCategoryIDs() {
        return this.ForCategoryIDs;
    }

    public void setForCategoryIDs(String forCategoryIDs) {
        this.ForCategoryIDs = forCategoryIDs;
    }

    public String getForTagIDs() {
        return this.ForTagIDs;
    }

    public void setForTagIDs(String forTagIDs) {
        this.ForTagIDs = forTagIDs;
    }

    public String getForProductIDs() {
        return this.ForProductIDs;
    }

    public void setForProductIDs(String forProductIDs) {
        this.ForProductIDs = forProductIDs;
    }

    public String getRevertOnArgue() {
        return this.RevertOnArgue;
    }

    public void setRevertOnArgue(String revertOnArgue) {
        this.RevertOnArgue = revertOnArgue;
    }

    public String getGetType() {
        return this.GetType;
    }

    public void setGetType(String getType) {
        this.GetType = getType;
    }

    public String getOpenTime() {
        return this.OpenTime;
    }

    public void setOpenTime(String openTime) {
        this.OpenTime = openTime;
    }

    public String getIsActivated() {
        return this.IsActivated;
    }

    public void setIsActivated(String isActivated) {
        this.IsActivated = isActivated;
    }

    public String getInviteNum() {
        return this.InviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.InviteNum = inviteNum;
    }

    public String getCounts() {
        return this.Counts;
    }

    public void setCounts(String counts) {
        this.Counts = counts;
    }

    public String getGetTotals() {
        return this.GetTotals;
    }

    public void setGetTotals(String getTotals) {
        this.GetTotals = getTotals;
    }

    public String getIsGet() {
        return this.IsGet;
    }

    public void setIsGet(String isGet) {
        this.IsGet = isGet;
    }
}
