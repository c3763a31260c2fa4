/*
 * Declares the asynchronous network operations of the payment flow: the coupon list, order
 * creation, payment details, the payment itself, escrow status and coupon-code exchange. Each
 * reports back through its own callback interface rather than a return value.
 */
package com.seldalor.activity;

import com.seldalor.entity.AliPayData;
import com.seldalor.entity.BonusCodeEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.entity.WechatPayData;
import com.seldalor.pay.entity.EscrowStatusData;
import com.seldalor.pay.entity.PayData;

import java.util.Map;

public interface PayDataSource {

    void getBonusList(Map<String, String> params, BonusListCallback callback);

    /**
     * For a merged single-product order the callback receives one escrow ID; for a cart order it
     * receives the escrow IDs string the server returns.
     */
    void createOrder(String idCode, String userSource, String activityId, String addressId, CartListEntity cartListEntity, CreateOrderCallback callback);

    void getOrderPayDetail(String orderId, OrderPayDetailCallback callback);

    void pay(PayData payData, PayCallback callback);

    /**
     * escrowID is an escrow ID, sent as EscrowID.
     */
    void getEscrowStatus(String escrowID, EscrowStatusCallback escrowStatusCallback);

    void submitCouponCode(Map<String, String> params, CouponCodeCallback couponCodeCallback);
    /**
     * onFailure carries the server's error description, which the caller shows to the user.
     */
    interface CouponCodeCallback {

        void onSuccess(BonusCodeEntity data);

        void onFailure(String desc);
    }

    interface CreateOrderCallback {

        void onSuccess(String escrowIds);

        void onFailure();
    }

    /**
     * Has only a success method, so a failed status request reaches the caller through no
     * callback.
     */
    interface EscrowStatusCallback {

        void onSuccess(EscrowStatusData data);
    }

    /**
     * One method for each shape of payment response. PayDataSourceImpl invokes at most one of them
     * per request.
     */
    interface PayCallback {
        void onComplete();

        void onWapUrl(String url);

        void onAliPay(AliPayData data);

        void onUnionPay(String unionpayTn);

        void onFailure();

        void onCmbWapUrl(String url);

        void onWechatPay(WechatPayData wechatPayData);

        void onPaymentDone();
    }

    interface BonusListCallback  {
        void onSuccess(BonusListEntity data);

        void onFailure();
    }


    interface OrderPayDetailCallback {
        void onSuccess(OrderPayDetailEntity data);

        void onFailure();
    }
}
