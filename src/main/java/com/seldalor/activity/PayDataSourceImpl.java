/*
 * Implements the payment data source with HTTP requests. Each method builds a parameter map,
 * starts a request with a ToastErrorRequest parsed into an entity class, and forwards the result
 * to the caller's callback. Error overrides call the callback first and then the base handling.
 * createOrder picks one of two endpoints by cart shape, and pay chooses one PayCallback method
 * from the fields of the response.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.entity.BonusCodeEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.CreateOrderEntity;
import com.seldalor.entity.HaimiPayData;
import com.seldalor.entity.HaimiPayEntity;
import com.seldalor.entity.OrderCommitEntity;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.pay.entity.EscrowStatusEntity;
import com.seldalor.pay.entity.PayData;
import com.seldalor.share.activity.PayCompleteView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayDataSourceImpl implements PayDataSource {
    @Override
    public void getBonusList(Map<String, String> params, final BonusListCallback callback) {
        // Writes into the caller's map, so the map passed in is changed.
        params.put("Type", "Official");
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getBonusListUrl(), params,
                new ToastErrorRequest(HaitaoApplication.getContext(), BonusListEntity.class, true, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (callback != null) {
                            callback.onSuccess((BonusListEntity) requestResult);
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int code, String des) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return super.onRequestError(code, des);
                    }
                });
    }

    @Override
    public void getEscrowStatus(String escrowID, final EscrowStatusCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("EscrowID", escrowID);
        param.put("Via", "cmbpay-wap");
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getEscrowStatusUrl(), param, new ToastErrorRequest(EscrowStatusEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    // Passes on the unwrapped data rather than the entity.
                    callback.onSuccess(((EscrowStatusEntity) requestResult).getData());
                }
                return false;
            }
        });
    }

    @Override
    public void getOrderPayDetail(String EscrowIDs, final OrderPayDetailCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("EscrowIDs", EscrowIDs);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getBatchEscrowDetailsUrl(), params, new ToastErrorRequest(OrderPayDetailEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    callback.onSuccess((OrderPayDetailEntity) requestResult);
                }
                return false;
            }

            // Failure is reported from onErrorEntry rather than onRequestError.
            @Override
            public void onErrorEntry(int errorCode, JSONObject selfEntry) {
                if (callback != null) {
                    callback.onFailure();
                }
                super.onErrorEntry(errorCode, selfEntry);
            }
        });
    }

    @Override
    public void createOrder(String idCode, String userSource, String activityId, String addressId, CartListEntity selectedCart, final CreateOrderCallback callback) {
        // The single-product endpoint is used only for a buy-now cart holding one product. A
        // buy-now cart with more than one product takes the multi-seller path.
        boolean isMerge = selectedCart.isBuyNow();
        if (CartListEntity.Op.hasMoreThanOneProduct(selectedCart)) {
            isMerge = false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("IdcardCode", idCode);
        if (!TextUtils.isEmpty(activityId)) {
            params.put("ActivityID", activityId);
        }
        if (!TextUtils.isEmpty(userSource)) {
            params.put("Hm_Source", userSource);
        }
        if (isMerge) {
            // Reads only the first product of the first group, which the single-product condition
            // makes the whole order.
            CartSellerData groupData = selectedCart.getData().get(0);
            CartProductData product = groupData.getProducts().get(0);

            String guige = product.getAttrInfo();
            String skuId = product.getSkuID();
            String productNum = product.getQuantity();
            String sellerNote = groupData.getMsg();
            params.put("ProductID", product.getProductID());
            params.put("Num", productNum);
            params.put("AddressID", addressId);
            params.put("SkuID", skuId);
            params.put("Specific", guige);
            params.put("BuyerNote", sellerNote);
            params.put("Follow", groupData.getFollowCopy());
            // Coupon is sent as an empty value unless a shop coupon was chosen.
            params.put("Coupon", "");
            if (groupData.getChosenShopCoupon() != null) {
                params.put("Coupon", groupData.getChosenShopCoupon().getBonusID());
            }
            RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCreateEscrowUrl(), params, new ToastErrorRequest(HaitaoApplication.getContext(), CreateOrderEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    String escrowID = ((CreateOrderEntity) requestResult).getData().getEscrowID();
                    if (callback != null) {
                        callback.onSuccess(escrowID);
                    }
                    // The cart-changed event is posted after the callback in both branches.
                    CartChangedEvent.postCartChanged();
                    return true;
                }

                @Override
                public boolean onRequestError(int errorCode, String des) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return super.onRequestError(errorCode, des);
                }
            });
        } else {
            // Seller fields are keyed per seller, for example "SellerNotes[<sellerID>]". A
            // repeated seller ID overwrites the earlier entry.
            for (CartSellerData sellerData : selectedCart.getData()) {
                params.put("SellerNotes[" + sellerData.getSellerID() + "]", sellerData.getMsg());
                params.put("SellerFollows[" + sellerData.getSellerID() + "]", sellerData.getFollowCopy());
            }
            params.put("AddressID", addressId);
            params.put("Coupon", selectedCart.getUsedShopCouponParam());

            RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCartOrderUrl(), params, new ToastErrorRequest(HaitaoApplication.getContext(), OrderCommitEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    String escrowIDs = ((OrderCommitEntity) requestResult).getData().getEscrowIDs();
                    if (callback != null) {
                        callback.onSuccess(escrowIDs);
                    }
                    CartChangedEvent.postCartChanged();
                    return true;
                }

                @Override
                public boolean onRequestError(int errorCode, String des) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return super.onRequestError(errorCode, des);
                }
            });
        }
    }

    @Override
    public void pay(final PayData payData, final PayCallback callback) {
        // With a null payData no request is sent and the callback is never called.
        if (payData != null) {
            Map<String, String> params = new HashMap<>();
            params.put("EscrowIDs", payData.getEscrowIDs());
            params.put("Balance", payData.getBalance());
            params.put("Bonus", payData.getBonus());
            params.put("Coupon", payData.getCoupon());
            params.put("Code", payData.getCode());
            params.put("Via", payData.getVia());
            params.put("RefundPassword", payData.getRefundPassword());
            params.put("Credit", payData.getCredit());
            RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getPayAllMergeUrl(), params, new ToastErrorRequest(HaimiPayEntity.class) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    HaimiPayEntity s = (HaimiPayEntity) requestResult;
                    HaimiPayData data = s.getData();
                    // The credit gained is stored in a static field before any callback runs.
                    PayCompleteView.gainCredit = data.getGainCredit();
                    // Checked in priority order: a refund-password error, then a UnionPay number,
                    // then a URL chosen by Via, then an Alipay SDK payload with an app id, then a
                    // WeChat payload, else done. A URL with any other Via reaches no callback.
                    if ("refund-password".equals(s.getExtra().getError())) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else if (data.getUnionpay() != null) {
                        if (callback != null) {
                            callback.onUnionPay(data.getUnionpay().getTn());
                        }
                    } else if (!TextUtils.isEmpty(data.getUrl())) {
                        if ("alipay-wap".equals(payData.getVia())) {
                            if (callback != null) {
                                callback.onWapUrl(data.getUrl());
                            }
                        } else if ("cmbpay-wap".equals(payData.getVia())) {
                            if (callback != null) {
                                callback.onCmbWapUrl(data.getUrl());
                            }
                        }
                    } else if (data.getAlipaysdk() != null && data.getAlipaysdk().getApp_id() != null) {
                        if (callback != null) {
                            callback.onAliPay(data.getAlipaysdk());
                        }
                    } else if (data.getWxsdk() != null) {
                        if (callback != null) {
                            callback.onWechatPay(data.getWxsdk());
                        }
                    } else {
                        if (callback != null) {
                            callback.onPaymentDone();
                        }
                    }
                    return false;
                }

                @Override
                public boolean onRequestError(int errorCode, String des) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return super.onRequestError(errorCode, des);
                }
            });
        }
    }

    @Override
    public void submitCouponCode(Map<String, String> param, final CouponCodeCallback callback) {
        // The map is sent as given. CartCalculator has already added "Code" to it.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getExchangeCodeUrl(), param, new ToastErrorRequest(BonusCodeEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    callback.onSuccess((BonusCodeEntity) requestResult);
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onFailure(des);
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }
}
