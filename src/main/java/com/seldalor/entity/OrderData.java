/*
 * Holds one order as mostly raw strings: IDs, amounts, status, the time of each stage with a
 * matching stamp, notes and shipping details. It also holds buyer and seller objects, a product
 * list and two view flags, `checked` and `Show`. Apart from plain accessors, the only logic builds
 * the intent that opens `PayAllActivity`, where `isGrouponType` decides whether an activity ID is
 * added, and tests `BelongToApp` in `isYanxuan`. Being `Serializable`, a whole instance can be
 * written through Java serialization, for example as an `Intent` extra.
 */
package com.seldalor.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldalor.pay.payall.PayAllActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderData implements Serializable {

    /**
     * Pinning the version at 1L lets previously serialized instances still load after compatible
     * changes such as added fields; removing a field or changing its type can still make
     * deserialization fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The same value becomes the "EscrowID" extra in `getOpenPayAllIntent`, so this is the key the
     * payment screen receives.
     */
    private String     EscrowID;             //":"63",--订单号

    private String     BuyerID;              //":"23",--买家用户ID
    private String     SellerID;             //":"76",--卖家用户ID

    private String     Currency;             //":"CNY",--订单货币种类的三位ISO字母简写
    /**
     * Amounts are stored as raw strings, and the sample format has a currency prefix and zero
     * padding, so callers must strip and parse them before any arithmetic; no numeric checks
     * happen here.
     */
    private String     Amount;               //":"RMB000000000388.00",--订单总金额
    private String     AddAmount;            //":"RMB000000000000.00",--增加的总金额(调价)
    private String     MinusAmount;          //":"RMB000000000000.00",--减少的总金额(调价)
    /**
     * `FinalAmount` is stored as given and never recomputed or checked against `Amount` +
     * `AddAmount` − `MinusAmount`; with the sample values, 388.00 + 0.00 − 0.00 gives 388.00, but
     * a mismatched value would be kept unchanged.
     */
    private String     FinalAmount;          //":"RMB000000000388.00",--最终的成交价=金额+增金-减金
    /**
     * `Status` is a free string; nothing in this class checks it against the listed states or
     * enforces their order, and `StatusBefore` is just a second string set by callers.
     */
    private String     Status;               //":"SHIPPED",目前有CREATE WAITFORSHIP
    //预订类无定金类就只有这两种状态;REQUEST(未付定金)DEPOSIT(付定金后)ACCEPT(卖家已接受)KOREA(韩国仓发货)SENDOVERSEA(从韩国运往中国)CHINA(中国国内仓)SHIPPED(向买家发货)TAKEOVER(买家收货):FINISH已完成
    private String     CreateTime;
    private String     DownpayTime;          //卖家收到订金时触发(无)
    private String     AcceptTime;           //卖家接收订单触发
    private String     PayallTime;           //买家支付清全款后触发
    private String     ShipTime;             //卖家设置物流号后触发
    private String     TakeoverTime;         //买家确认收货时触发
    private String     FinishTime;           //交易全部完成时触发
    private String     OrderNO;
    private String     BuyerNote;
    private String     SellerNote;
    private String     ShipName;
    private String     ShipNo;
    private String     Postage;
    private String     DownpayAmount;        //定金额
    private String     BuyerActurlPay;       //买家实付总金额

    /**
     * Each stamp field sits beside a readable time field of the same stage, and both are plain
     * strings, so nothing keeps a time and its stamp in agreement.
     */
    private String     CreateTimeStamp;
    private String     DownpayTimeStamp;
    private String     AcceptTimeStamp;
    private String     PayallTimeStamp;
    private String     ShipTimeStamp;
    private String     FinishTimeStamp;
    private String     TaxAmount;            //订单税金

    private String     BonusAmount;          //优惠券额度
    private String     MaxArgue;

    private String     StatusBefore;

    private String     DownpayDueStamp;
    private String     TakeoverDue;
    private String     TakeoverDueStamp;     //  自动确认收货时间
    private String     DeplayTakeoverTimes;  //  申请延期确认收货次数
    private String     AddressID;            //  此订单收获地址ID
    private String     AddressInfo;          //  收货地址信息
    private String     TakeoverTimeStamp;    //  收货时间
    /**
     * `checked` and `Show` start false and are not transient, so they are written out with the
     * rest of the order whenever it is serialized.
     */
    private boolean    checked              = false;
    private String     MallID;
    private boolean    Show                 = false;
    private String     IsReviewed;
    private String     GrouponType;
    private String     ActivityID;
    private String     BelongToApp;

    /**
     * `Buyer`, `Seller` and `Products` are package-private and start null, so their getters return
     * null until a setter runs or code in this package assigns them.
     */
    OrderBuyerInfo     Buyer                = null;
    OrderSellerInfo    Seller               = null;

    ArrayList<MsgProductData> Products         = null;

    private String     ArgueID;
    private String     EscrowTotalByProducts;

    /**
     * `EscrowID` is always put, even when null, while "ActivityID" is added only when
     * `isGrouponType` is true. `FLAG_ACTIVITY_CLEAR_TOP` means that if `PayAllActivity` is already
     * in the task, the activities above it are finished rather than a second copy being stacked on
     * top. `setFlags` replaces any flags instead of adding to them.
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

    public String getActivityID() {
        return ActivityID;
    }

    /**
     * Both parts must hold: `GrouponType` must be exactly "MULTI" (case-sensitive), and
     * `ActivityID` must be neither null nor empty. For example, "MULTI" with an `ActivityID` of ""
     * gives false. Calling `equals` on the literal keeps a null `GrouponType` from throwing.
     */
    public boolean isGrouponType() {
        return "MULTI".equals(GrouponType) && !TextUtils.isEmpty(ActivityID);
    }

    public String getIsReviewed() {
        return IsReviewed;
    }

    public void setIsReviewed(String isReviewed) {
        IsReviewed = isReviewed;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    /**
     * `Show` is a view flag only; nothing else in this class reads it.
     */
    public boolean isShow() {
        return Show;
    }

    public void setShow(boolean show) {
        Show = show;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        Postage = postage;
    }

    /**
     * `checked` is the one field that `toString` reports, so it is what appears when an instance
     * is logged.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    /**
     * Returned exactly as stored; no count or limit is parsed from it here.
     */
    public String getMaxArgue() {
        return MaxArgue;
    }

    public void setMaxArgue(String maxArgue) {
        MaxArgue = maxArgue;
    }

    /**
     * A due stamp kept as a string; nothing here compares it with the current time.
     */
    public String getDownpayDueStamp() {
        return DownpayDueStamp;
    }

    public void setDownpayDueStamp(String downpayDueStamp) {
        DownpayDueStamp = downpayDueStamp;
    }

    public String getStatusBefore() {
        return StatusBefore;
    }

    public void setStatusBefore(String statusBefore) {
        StatusBefore = statusBefore;
    }

    public String getBonusAmount() {
        return BonusAmount;
    }

    public void setBonusAmount(String bonusAmount) {
        BonusAmount = bonusAmount;
    }

    public String getDownpayAmount() {
        return DownpayAmount;
    }

    public void setDownpayAmount(String downpayAmount) {
        DownpayAmount = downpayAmount;
    }

    public String getAddressID() {
        return AddressID;
    }

    public void setAddressID(String addressID) {
        AddressID = addressID;
    }

    public String getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        AddressInfo = addressInfo;
    }

    /**
     * The count of delay requests is held as a string, so callers must parse it before comparing
     * or incrementing it.
     */
    public String getDeplayTakeoverTimes() {
        return DeplayTakeoverTimes;
    }

    public void setDeplayTakeoverTimes(String deplayTakeoverTimes) {
        DeplayTakeoverTimes = deplayTakeoverTimes;
    }

    public String getTakeoverDue() {
        return TakeoverDue;
    }

    public void setTakeoverDue(String takeoverDue) {
        TakeoverDue = takeoverDue;
    }

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    public String getDownpayTimeStamp() {
        return DownpayTimeStamp;
    }

    public void setDownpayTimeStamp(String downpayTimeStamp) {
        DownpayTimeStamp = downpayTimeStamp;
    }

    public String getAcceptTimeStamp() {
        return AcceptTimeStamp;
    }

    public void setAcceptTimeStamp(String acceptTimeStamp) {
        AcceptTimeStamp = acceptTimeStamp;
    }

    public String getPayallTimeStamp() {
        return PayallTimeStamp;
    }

    public void setPayallTimeStamp(String payallTimeStamp) {
        PayallTimeStamp = payallTimeStamp;
    }

    public String getShipTimeStamp() {
        return ShipTimeStamp;
    }

    public void setShipTimeStamp(String shipTimeStamp) {
        ShipTimeStamp = shipTimeStamp;
    }

    /**
     * The automatic-receipt deadline is only stored; no timer or check runs in this class.
     */
    public String getTakeoverDueStamp() {
        return TakeoverDueStamp;
    }

    public void setTakeoverDueStamp(String takeoverDueStamp) {
        TakeoverDueStamp = takeoverDueStamp;
    }

    public String getTakeoverTimeStamp() {
        return TakeoverTimeStamp;
    }

    public void setTakeoverTimeStamp(String takeoverTimeStamp) {
        TakeoverTimeStamp = takeoverTimeStamp;
    }

    public String getFinishTimeStamp() {
        return FinishTimeStamp;
    }

    public void setFinishTimeStamp(String finishTimeStamp) {
        FinishTimeStamp = finishTimeStamp;
    }

    public String getArgueID() {
        return ArgueID;
    }

    public void setArgueID(String argueID) {
        ArgueID = argueID;
    }

    /**
     * May return null, because `Buyer` starts null and the setter accepts null.
     */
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

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this order's products.
     */
    public ArrayList<MsgProductData> getProducts() {
        return Products;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setProducts(ArrayList<MsgProductData> products) {
        Products = products;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    /**
     * Changing this changes the "EscrowID" extra in any intent built afterwards, though not in one
     * already built.
     */
    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }

    public String getBuyerID() {
        return BuyerID;
    }

    public void setBuyerID(String buyerID) {
        BuyerID = buyerID;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String sellerID) {
        SellerID = sellerID;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAddAmount() {
        return AddAmount;
    }

    public void setAddAmount(String addAmount) {
        AddAmount = addAmount;
    }

    public String getMinusAmount() {
        return MinusAmount;
    }

    public void setMinusAmount(String minusAmount) {
        MinusAmount = minusAmount;
    }

    public String getFinalAmount() {
        return FinalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        FinalAmount = finalAmount;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Accepts any string, including null, with no check against the status values listed on the
     * field.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDownpayTime() {
        return DownpayTime;
    }

    public void setDownpayTime(String downpayTime) {
        DownpayTime = downpayTime;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        AcceptTime = acceptTime;
    }

    public String getPayallTime() {
        return PayallTime;
    }

    public void setPayallTime(String payallTime) {
        PayallTime = payallTime;
    }

    public String getShipTime() {
        return ShipTime;
    }

    public void setShipTime(String shipTime) {
        ShipTime = shipTime;
    }

    public String getShipName() {
        return ShipName;
    }

    public void setShipName(String shipName) {
        ShipName = shipName;
    }

    public String getShipNo() {
        return ShipNo;
    }

    public void setShipNo(String shipNo) {
        ShipNo = shipNo;
    }

    public String getTakeoverTime() {
        return TakeoverTime;
    }

    public void setTakeoverTime(String takeoverTime) {
        TakeoverTime = takeoverTime;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String finishTime) {
        FinishTime = finishTime;
    }

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String orderNO) {
        OrderNO = orderNO;
    }

    public String getBuyerNote() {
        return BuyerNote;
    }

    public void setBuyerNote(String buyerNote) {
        BuyerNote = buyerNote;
    }

    public String getSellerNote() {
        return SellerNote;
    }

    public void setSellerNote(String sellerNote) {
        SellerNote = sellerNote;
    }

    /**
     * `TaxAmount` is only read through this accessor, which returns it unparsed.
     */
    public String getTaxAmount() {
        return TaxAmount;
    }

    /**
     * True only when `BelongToApp` exactly equals "YANXUANZIYING", case included; a null value
     * gives false, because `equals` is called on the literal.
     */
    public boolean isYanxuan() {
        return "YANXUANZIYING".equals(BelongToApp);
    }

    @Override
    public String toString() {
        // Only `checked` is printed, so IDs, amounts and addresses never appear in log output
        // built from `toString`.
        return "OrderData{" + "checked=" + checked + '}';
    }

}
