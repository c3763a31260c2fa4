/*
 * Serializable model of one order's details, with nearly every value, including amounts, times and
 * timestamps, held as a string and turned into numbers or flags only when a helper asks for them.
 * Besides plain accessors, helpers read the Status string to classify the order, parse
 * AdjustAmount and SellerCouponAmount into doubles that fall back to zero, combine three amounts
 * into a total, and read the nested last tracking record. getOpenPayAllIntent turns the escrow and
 * groupon data into an Intent for PayAllActivity. Buyer, seller and product objects are held by
 * reference and replaced through setters.
 */
package com.seldalor.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.pay.payall.PayAllActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailData implements Serializable {
    /**
     * Log tag taken from the simple class name; isLocked writes the current Status under it.
     */
    public static final String TAG=OrderDetailData.class.getSimpleName();
    /**
     * Buyer and Seller are whole nested objects, but every scalar field below is a string, so
     * numeric fields must be parsed before any arithmetic, as getTotalPrice and the *Double
     * helpers do.
     */
    private OrderBuyerInfo Buyer;
    private String PayallDue;
    private String PayallDueStamp;
    private String CreditDeductAmount;//心币抵扣金额
    private String MinusAmount;
    private String AcceptTimeStamp;
    private String ShipTimeStamp;
    private String AcceptDueStamp;
    private String TakeoverTimeStamp;
    private String Currency;
    private String DeplayTakeoverTimes;
    private String Platform;
    private String OrderNO;
    private String Amount;
    private String SellerID;
    private String ShipDueStamp;
    private String DownpayTime;
    private String PayallTime;
    /**
     * Put into the pay Intent under the key "EscrowID"; a null value is passed through as a null
     * extra.
     */
    private String EscrowID;
    private String TradeType;
    private String ArgueAmount;
    private String ShipDue;
    private String MaxDeductCredit;
    private String FinalAmount;
    private String ArgueID;
    private String ShipTime;
    private String AddressInfo;
    private String CreateTimeStamp;

    /**
     * Read as a number only through getAdjustAmountDouble, which maps null, empty and unparseable
     * text to 0.
     */
    private String AdjustAmount;
    private String BonusAmount;
    private String BuyerID;
    /**
     * Compared case-sensitively by isLocked, isWaitingReceiver and isComplete against fixed codes;
     * any other value, or null, makes all three return false.
     */
    private String Status;
    private String FinishTime;
    private String ShipNo;
    private String FinishTimeStamp;
    private String DownpayAmount;
    private String DownpayDue;
    private String TakeoverTime;
    /**
     * Source of the remaining time in getTakeOverRetainTime, handed as the raw string to
     * TimeFormatter.
     */
    private String TakeoverDueStamp;
    private String AcceptDue;
    private String AcceptTime;
    private String AddressID;
    private String DownpayDueStamp;
    private String DownpayTimeStamp;
    private String AddAmount;
    private String CreateTime;
    private String PayallTimeStamp;
    private String TakeoverDue;
    private String ShipName;
    private String StatusBefore;
    private String BuyerActurlPay;
    private String MaxArgue;
    private String Postage;

    //    商品项
    private ArrayList<OrderProductsInfo> Products;
    private OrderSellerInfo Seller;

    private String SellerNote;
    private String BuyerNote;
    private String CancelNote;

    private String EscrowTotalByProducts;

    //    订单留言
    private ArrayList<String> InfoNoteBuyer;

    private String SystemHeldReason;


    private String BelongToApp;

    private String MallID;
    private String TaxAmount;
    private String IsReviewed;

    /**
     * Also gates isGrouponType: an empty ActivityID makes the order non-groupon whatever
     * GrouponType says.
     */
    private String ActivityID;//团购活动ID
    private String UsageId;//团购信息唯一标识

    private String GrouponType;//订单类型 NULL和空是普通订单  MULTI 是团购订单
    private String SellerCouponAmount;//卖家优惠券抵扣金额
    /**
     * The field's name equals its nested type's name; in an expression the simple name
     * LastTrackInfo resolves to this field rather than the type, so
     * LastTrackInfo.getStatusDetail() below is an instance call on the field and fails if it is
     * null.
     */
    private LastTrackInfo LastTrackInfo;

    public String getBelongToApp() {
        return BelongToApp;
    }

    public void setBelongToApp(String belongToApp) {
        BelongToApp = belongToApp;
    }

    /**
     * Places the remaining time before automatic receipt confirmation into a fixed Chinese
     * sentence saying the seller has shipped; it makes no check of Status, so callers decide when
     * that wording applies.
     */
    public String getTakeOverRetainTime() {
        return String.format("卖家已发货，还剩%s自动确认收货" ,TimeFormatter.formatRemainingTime(TakeoverDueStamp));
    }

    /**
     * True only when a tracking record exists and its detail text is neither null nor empty; check
     * this before getLogisticState or getLogistcTime, which dereference LastTrackInfo without a
     * null test.
     */
    public boolean hasLogistics() {
        return LastTrackInfo != null && !TextUtils.isEmpty(LastTrackInfo.getStatusDetail());
    }

    public String getLogisticState() {
        return LastTrackInfo.getStatusDetail();
    }
    /**
     * Returns the record's time string as received, with no formatting applied here.
     */
    public String getLogistcTime() {
        return LastTrackInfo.getTime();
    }

    /**
     * Implements Serializable so an order holding a non-null tracking record can still be
     * serialized; it exposes getters only, with no setters or constructor arguments.
     */
    public static final class LastTrackInfo implements Serializable {
        private String StatusDetail;//详细信息
        private String time;

        public String getTime() {
            return time;
        }

        public String getStatusDetail() {
            return StatusDetail;
        }
    }

    /**
     * Builds an explicit Intent for PayAllActivity carrying EscrowID, plus ActivityID only when
     * isGrouponType holds, so the receiver reads null for ActivityID on ordinary orders. setFlags
     * replaces any earlier flags with FLAG_ACTIVITY_CLEAR_TOP, so if PayAllActivity is already in
     * the task the activities above it are cleared instead of another copy being stacked on top.
     */
    public Intent getOpenPayAllIntent(Context context) {
        Intent intent = new Intent(context, PayAllActivity.class);
        intent.putExtra("EscrowID", getEscrowID());
        if (isGrouponType()) {
            intent.putExtra("ActivityID", getActivityID());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Computes FinalAmount minus DownpayAmount plus TaxAmount, each parsed by
     * CommonUtil.parseDoubleSafe; if they parse to 100, 20 and 5 the result is 85. The arithmetic
     * is in double, so decimal amounts can carry binary rounding error.
     */
    public double getTotalPrice() {
        double rst = 0;
        rst += CommonUtil.parseDoubleSafe(getFinalAmount()) -
                CommonUtil.parseDoubleSafe(getDownpayAmount()) +
                CommonUtil.parseDoubleSafe(getTaxAmount());
        return rst;
    }

    /**
     * Null or empty AdjustAmount returns 0 before parsing; text Double.parseDouble rejects, such
     * as "abc", is caught, its stack trace printed and 0 returned, so a 0 result can't tell a zero
     * adjustment from a missing or bad one. "-3.5" gives -3.5.
     */
    public double getAdjustAmountDouble() {
        double rst = 0;
        if (TextUtils.isEmpty(AdjustAmount)) {
            return rst;
        } else {
            try {
                rst = Double.parseDouble(AdjustAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    /**
     * Same rule as getAdjustAmountDouble applied to SellerCouponAmount: "8" gives 8.0, while null,
     * empty or unparseable text gives 0.
     */
    public double getSellerCouponAmountDouble() {
        double rst = 0;
        if (TextUtils.isEmpty(SellerCouponAmount)) {
            return rst;
        } else {
            try {
                rst = Double.parseDouble(SellerCouponAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    public String getIsReviewed() {
        return IsReviewed;
    }

    public void setIsReviewed(String isReviewed) {
        IsReviewed = isReviewed;
    }

    public String getActivityID() {
        return ActivityID;
    }

    public String getUsageId() {
        return UsageId;
    }

    /**
     * Needs both conditions: GrouponType must equal "MULTI" exactly, case included, and ActivityID
     * must be non-empty; "MULTI" with a null ActivityID counts as an ordinary order.
     */
    public boolean isGrouponType(){
        return "MULTI".equals(GrouponType)&&!TextUtils.isEmpty(ActivityID);
    }

    /**
     * Any non-zero parsed value, negative included, counts as a coupon; a missing or unparseable
     * amount parses to 0 and gives false.
     */
    public boolean hasSellerCouponAmount() {
        return getSellerCouponAmountDouble() != 0;
    }

    public String getSellerCouponAmount() {
        return SellerCouponAmount;
    }

    public String getAdjustAmount() {
        return AdjustAmount;
    }

    public void setAdjustAmount(String adjustAmount) {
        AdjustAmount = adjustAmount;
    }

    public void setInfoNoteBuyer(ArrayList<String> infoNoteBuyer) {
        InfoNoteBuyer = infoNoteBuyer;
    }

    public String getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getCancelNote() {
        return CancelNote;
    }

    public void setCancelNote(String cancelNote) {
        CancelNote = cancelNote;
    }

    public String getEscrowTotalByProducts() {
        return EscrowTotalByProducts;
    }

    public void setEscrowTotalByProducts(String escrowTotalByProducts) {
        EscrowTotalByProducts = escrowTotalByProducts;
    }

    public String getBuyerActurlPay() {
        return BuyerActurlPay;
    }

    public void setBuyerActurlPay(String buyerActurlPay) {
        BuyerActurlPay = buyerActurlPay;
    }

    public OrderBuyerInfo getBuyer() {
        return Buyer;
    }

    public void setBuyer(OrderBuyerInfo buyer) {
        Buyer = buyer;
    }

    public OrderSellerInfo getSeller() {
        return Seller;
    }

    public void setSeller(OrderSellerInfo seller) {
        Seller = seller;
    }

    public ArrayList<OrderProductsInfo> getProducts() {
        return Products;
    }

    public void setProducts(ArrayList<OrderProductsInfo> products) {
        Products = products;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        Postage = postage;
    }

    public String getMaxArgue() {
        return MaxArgue;
    }

    public void setMaxArgue(String maxArgue) {
        MaxArgue = maxArgue;
    }

    public String getPayallDueStamp() {
        return PayallDueStamp;
    }

    public void setPayallDueStamp(String payallDueStamp) {
        PayallDueStamp = payallDueStamp;
    }

    public String getSellerNote() {
        return SellerNote;
    }

    public void setSellerNote(String sellerNote) {
        SellerNote = sellerNote;
    }

    public String getBuyerNote() {
        return BuyerNote;
    }

    public void setBuyerNote(String buyerNote) {
        BuyerNote = buyerNote;
    }

    public String getPayallDue() {
        return PayallDue;
    }

    public void setPayallDue(String payallDue) {
        PayallDue = payallDue;
    }

    public String getMinusAmount() {
        return MinusAmount;
    }

    public void setMinusAmount(String minusAmount) {
        MinusAmount = minusAmount;
    }

    public String getAcceptTimeStamp() {
        return AcceptTimeStamp;
    }

    public void setAcceptTimeStamp(String acceptTimeStamp) {
        AcceptTimeStamp = acceptTimeStamp;
    }

    public String getShipTimeStamp() {
        return ShipTimeStamp;
    }

    public void setShipTimeStamp(String shipTimeStamp) {
        ShipTimeStamp = shipTimeStamp;
    }

    public String getAcceptDueStamp() {
        return AcceptDueStamp;
    }

    public void setAcceptDueStamp(String acceptDueStamp) {
        AcceptDueStamp = acceptDueStamp;
    }

    public String getTakeoverTimeStamp() {
        return TakeoverTimeStamp;
    }

    public void setTakeoverTimeStamp(String takeoverTimeStamp) {
        TakeoverTimeStamp = takeoverTimeStamp;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String sellerID) {
        SellerID = sellerID;
    }

    public String getShipDueStamp() {
        return ShipDueStamp;
    }

    public void setShipDueStamp(String shipDueStamp) {
        ShipDueStamp = shipDueStamp;
    }

    public String getDownpayTime() {
        return DownpayTime;
    }

    public void setDownpayTime(String downpayTime) {
        DownpayTime = downpayTime;
    }

    public String getPayallTime() {
        return PayallTime;
    }

    public void setPayallTime(String payallTime) {
        PayallTime = payallTime;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }

    public String getTradeType() {
        return TradeType;
    }

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public String getArgueAmount() {
        return ArgueAmount;
    }

    public void setArgueAmount(String argueAmount) {
        ArgueAmount = argueAmount;
    }

    public String getShipDue() {
        return ShipDue;
    }

    public void setShipDue(String shipDue) {
        ShipDue = shipDue;
    }

    public String getFinalAmount() {
        return FinalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        FinalAmount = finalAmount;
    }

    public String getArgueID() {
        return ArgueID;
    }

    public void setArgueID(String argueID) {
        ArgueID = argueID;
    }

    public String getShipTime() {
        return ShipTime;
    }

    public void setShipTime(String shipTime) {
        ShipTime = shipTime;
    }

    public String getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        AddressInfo = addressInfo;
    }

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    public String getBonusAmount() {
        return BonusAmount;
    }

    public void setBonusAmount(String bonusAmount) {
        BonusAmount = bonusAmount;
    }

    public String getBuyerID() {
        return BuyerID;
    }

    public void setBuyerID(String buyerID) {
        BuyerID = buyerID;
    }

    public String getDownpayDue() {
        return DownpayDue;
    }

    public void setDownpayDue(String downpayDue) {
        DownpayDue = downpayDue;
    }

    public String getStatusBefore() {
        return StatusBefore;
    }

    public void setStatusBefore(String statusBefore) {
        StatusBefore = statusBefore;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String finishTime) {
        FinishTime = finishTime;
    }

    public String getShipNo() {
        return ShipNo;
    }

    public void setShipNo(String shipNo) {
        ShipNo = shipNo;
    }

    public String getFinishTimeStamp() {
        return FinishTimeStamp;
    }

    public void setFinishTimeStamp(String finishTimeStamp) {
        FinishTimeStamp = finishTimeStamp;
    }

    public String getDownpayAmount() {
        return DownpayAmount;
    }

    public void setDownpayAmount(String downpayAmount) {
        DownpayAmount = downpayAmount;
    }

    public String getDeplayTakeoverTimes() {
        return DeplayTakeoverTimes;
    }

    public void setDeplayTakeoverTimes(String deplayTakeoverTimes) {
        DeplayTakeoverTimes = deplayTakeoverTimes;
    }

    public String getTakeoverTime() {
        return TakeoverTime;
    }

    public void setTakeoverTime(String takeoverTime) {
        TakeoverTime = takeoverTime;
    }

    public String getTakeoverDueStamp() {
        return TakeoverDueStamp;
    }

    public void setTakeoverDueStamp(String takeoverDueStamp) {
        TakeoverDueStamp = takeoverDueStamp;
    }

    public String getAcceptDue() {
        return AcceptDue;
    }

    public void setAcceptDue(String acceptDue) {
        AcceptDue = acceptDue;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        AcceptTime = acceptTime;
    }

    public String getAddressID() {
        return AddressID;
    }

    public void setAddressID(String addressID) {
        AddressID = addressID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDownpayDueStamp() {
        return DownpayDueStamp;
    }

    public void setDownpayDueStamp(String downpayDueStamp) {
        DownpayDueStamp = downpayDueStamp;
    }

    public String getDownpayTimeStamp() {
        return DownpayTimeStamp;
    }

    public void setDownpayTimeStamp(String downpayTimeStamp) {
        DownpayTimeStamp = downpayTimeStamp;
    }

    public String getAddAmount() {
        return AddAmount;
    }

    public void setAddAmount(String addAmount) {
        AddAmount = addAmount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getPayallTimeStamp() {
        return PayallTimeStamp;
    }

    public void setPayallTimeStamp(String payallTimeStamp) {
        PayallTimeStamp = payallTimeStamp;
    }

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String orderNO) {
        OrderNO = orderNO;
    }

    public String getTakeoverDue() {
        return TakeoverDue;
    }

    public void setTakeoverDue(String takeoverDue) {
        TakeoverDue = takeoverDue;
    }

    public String getShipName() {
        return ShipName;
    }

    public void setShipName(String shipName) {
        ShipName = shipName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * object; null if never set.
     */
    public ArrayList<String> getInfoNoteBuyer() {
        return InfoNoteBuyer;
    }

    /**
     * Logs Status on every call, then returns true only for "SYSTEM_HELD"; SystemHeldReason is not
     * consulted.
     */
    public boolean isLocked() {
        DebugLog.i(TAG, "isLocked() " + Status);
        return "SYSTEM_HELD".equals(Status);
    }

    public String getMaxDeductCredit() {
        return MaxDeductCredit;
    }

    public void setMaxDeductCredit(String maxDeductCredit) {
        MaxDeductCredit = maxDeductCredit;
    }

    public String getSystemHeldReason() {
        return SystemHeldReason;
    }

    public String getCreditDeductAmount() {
        return CreditDeductAmount;
    }

    /**
     * True only for the exact "WAIT_BUYER_TAKEOVER"; a null Status gives false because equals is
     * called on the literal.
     */
    public boolean isWaitingReceiver() {
        return "WAIT_BUYER_TAKEOVER".equals(Status);
    }

    /**
     * Treats a cancelled order like a completed one: either "TRANSACTION_COMPLETE" or
     * "TRANSACTION_CANCEL" gives true.
     */
    public boolean isComplete() {
        return "TRANSACTION_COMPLETE".equals(Status) || "TRANSACTION_CANCEL".equals(Status);
    }

}
