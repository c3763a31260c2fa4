/*
 * Holds one bonus or coupon record with every value kept as a string, and derives numbers and
 * flags from those strings on demand. getBonuse claims the bonus by sending its ActivityID to the
 * promotion endpoint. On success it marks the record as claimed, shows a toast, forwards the
 * result to the caller's callback and posts a BonusGetEvent on the default EventBus. That event
 * lets other subscribers update the same bonus by activity ID.
 */
package com.seldalor.userinfo.collection.entity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.BonusGetEvent;
import com.seldalor.base.entity.BaseHaitaoEntity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Bonuses implements Serializable{
    private String ActivityID;
    private String Amount;
    private String BonusID;
    private String BonusType;
    private String Counts;
    private String ExpiryDays;
    private String ExpiryTime;
    private String ForCategoryIDs;
    private String ForProductIDs;
    private String ForSellerIDs;
    private String ForTagIDs;
    private String GetTotals;
    private String GetType;
    private String InviteNum;
    private String IsGet;
    private String LimitAmount;
    private String MemberID;
    private String OpenTime;
    private String RevertOnArgue;
    private String SaleID;
    private String StartTime;
    private String getTotals;

    /**
     * Only ActivityID is sent, so records with the same activity ID claim the same thing; the
     * callback argument may be null and is then skipped.
     */
    public void getBonuse(Context context, final EntityRequestCallback baseRequestResultListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ActivityID", this.ActivityID);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getPromoUrl(), params, new EntityRequestCallback(context, BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult t) {
                // The flag is set before the caller's callback and the event run, so both see
                // isGet() as true and the event carries "Y".
                Bonuses.this.setIsGet("Y");
                ToastUtils.showToast("领取成功");
                if (baseRequestResultListener != null) {
                    baseRequestResultListener.onRequestSuccess(t);
                }
                BonusGetEvent bonuseGetEvent = new BonusGetEvent(Bonuses.this.getActivityID(), Bonuses.this.getIsGet());
                EventBus.getDefault().post(bonuseGetEvent);
                return false;
            }
        });
    }

    /**
     * Null or empty Amount gives 0.0; a value that does not parse prints its stack trace and also
     * gives 0.0, e.g. "12.5" gives 12.5 but "abc" gives 0.0.
     */
    public double getAmountDouble() {
        double rst = 0.0d;
        if (!TextUtils.isEmpty(this.Amount)) {
            try {
                rst = Double.parseDouble(this.Amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rst;
    }

    public String getBonusID() {
        return this.BonusID;
    }
    public String getActivityID() {
        return this.ActivityID;
    }

    public String getSaleID() {
        return this.SaleID;
    }

    public String getMemberID() {
        return this.MemberID;
    }

    public String getBonusType() {
        return this.BonusType;
    }

    public String getLimitAmount() {
        return this.LimitAmount;
    }

    public String getAmount() {
        return this.Amount;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public String getExpiryTime() {
        return this.ExpiryTime;
    }

    public String getExpiryDays() {
        return this.ExpiryDays;
    }

    public String getForSellerIDs() {
        return this.ForSellerIDs;
    }

    public String getForCategoryIDs() {
        return this.ForCategoryIDs;
    }

    public String getForTagIDs() {
        return this.ForTagIDs;
    }

    public String getForProductIDs() {
        return this.ForProductIDs;
    }

    public String getRevertOnArgue() {
        return this.RevertOnArgue;
    }

    public String getGetType() {
        return this.GetType;
    }

    public String getOpenTime() {
        return this.OpenTime;
    }

    public String getInviteNum() {
        return this.InviteNum;
    }

    public String getCounts() {
        return this.Counts;
    }

    public String getGetTotals() {
        return this.GetTotals;
    }

    /**
     * Exact, case-sensitive match, so "coupon" or a null type counts as not a coupon.
     */
    public boolean isCoupon() {
        return "COUPON".equals(getBonusType());
    }

    /**
     * The int cast truncates toward zero, e.g. "10000.99" gives "10000" and "-3.7" gives "-3";
     * values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE. A null or unparsable
     * LimitAmount makes parseDouble throw, and the raw string, possibly null, is returned instead.
     */
    public String getLimitAmountMoling() {
        String s;
        try {
            s = String.valueOf((int) Double.parseDouble(this.LimitAmount));
        } catch (Exception e) {
            s = this.LimitAmount;
        }
        return s;
    }

    /**
     * Same truncation as getLimitAmountMoling applied to Amount, e.g. "1000.0" gives "1000" and
     * "50" stays "50"; unparsable or null input comes back unchanged.
     */
    public String getAmountMoling() {
        String s;
        try {
            s = String.valueOf((int) Double.parseDouble(this.Amount));
        } catch (Exception e) {
            s = this.Amount;
        }
        return s;
    }

    /**
     * Case-insensitive, so "y" and "Y" both count as claimed; null or any other value counts as
     * not claimed.
     */
    public boolean isGet() {
        return "Y".equalsIgnoreCase(this.IsGet);
    }

    public String getIsGet() {
        return this.IsGet;
    }

    /**
     * getBonuse calls this with "Y" after a successful claim.
     */
    public void setIsGet(String isGet) {
        this.IsGet = isGet;
    }

    /**
     * Same rules as getAmountDouble but for LimitAmount: empty, null or unparsable input returns
     * 0.0, e.g. "500" gives 500.0.
     */
    public double getLimitAmountDouble() {
        if (TextUtils.isEmpty(this.LimitAmount)) {
            return 0.0d;
        }
        try {
            return Double.parseDouble(this.LimitAmount);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0d;
        }
    }

    public void setActivityID(String activityID) {
        this.ActivityID = activityID;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public void setBonusID(String bonusID) {
        this.BonusID = bonusID;
    }

    public void setBonusType(String bonusType) {
        this.BonusType = bonusType;
    }

    public void setCounts(String counts) {
        this.Counts = counts;
    }

    public void setExpiryDays(String expiryDays) {
        this.ExpiryDays = expiryDays;
    }

    public void setExpiryTime(String expiryTime) {
        this.ExpiryTime = expiryTime;
    }

    public void setForCategoryIDs(String forCategoryIDs) {
        this.ForCategoryIDs = forCategoryIDs;
    }

    public void setForProductIDs(String forProductIDs) {
        this.ForProductIDs = forProductIDs;
    }

    public void setForSellerIDs(String forSellerIDs) {
        this.ForSellerIDs = forSellerIDs;
    }

    public void setForTagIDs(String forTagIDs) {
        this.ForTagIDs = forTagIDs;
    }

    public void setGetTotals(String getTotals) {
        this.GetTotals = getTotals;
    }

    public void setGetType(String getType) {
        this.GetType = getType;
    }

    public void setInviteNum(String inviteNum) {
        this.InviteNum = inviteNum;
    }

    public void setLimitAmount(String limitAmount) {
        this.LimitAmount = limitAmount;
    }

    public void setMemberID(String memberID) {
        this.MemberID = memberID;
    }

    public void setOpenTime(String openTime) {
        this.OpenTime = openTime;
    }

    public void setRevertOnArgue(String revertOnArgue) {
        this.RevertOnArgue = revertOnArgue;
    }

    public void setSaleID(String saleID) {
        this.SaleID = saleID;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }
}
