/*
 * Issues the cart's network requests through RequestManager and reports each outcome to a
 * caller-supplied callback interface declared at the end of the class. Requests go to ApiEndpoints
 * URLs, mostly with a map of string parameters, and each reply is handled in an anonymous
 * callback. The helper keeps no fields, so calls are independent of one another. List-based calls
 * encode cart IDs as delimited strings. The three batch edits share submitBatch, which can report
 * success without sending any request.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.PromotionInfoEntity;
import com.seldalor.entity.PromotionsData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartRequestHelper {

    /**
     * 加载促销信息
     */
    public void loadPromotions(List<CartProductData> productDatas, final PromotionsCallback callback, final long updateTime) {
        // A null or empty list returns without a request and without calling the callback, so the
        // caller gets no onLoaded for it.
        if (productDatas == null || productDatas.isEmpty()) {
            return;
        }
        // Each cart ID is followed by a comma, so IDs 11 and 12 build "11,12,", and that string
        // goes through CommonUtil.removeTrailingComma before it is sent.
        StringBuilder sb = new StringBuilder();
        Iterator<CartProductData> it = productDatas.iterator();
        while (it.hasNext()) {
            CartProductData productData = it.next();
            sb.append(productData.getCartID()).append(",");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("CartIDs", CommonUtil.removeTrailingComma(sb.toString()));
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCartPromotionInfoUrl(), params,
                new BaseRequestCallback(PromotionInfoEntity.class) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (callback != null) {
                            // updateTime is never sent to the server; the callback gets back the
                            // same value the caller passed in, next to the promotion data.
                            callback.onLoaded(PromotionInfoEntity.class.cast(requestResult).getData(), updateTime);
                        }
                        return false;
                    }

                });
    }

    public void checkout(List<CartProductData> toCheckoutData, final CheckoutCallback callback) {
        // The analytics event is recorded before the selection is checked, so empty checkout
        // attempts are counted too.
        AnalyticsHelper.onEvent2(HaitaoApplication.getContext(), "cart_checkout");
        if (toCheckoutData == null || toCheckoutData.size() == 0) {
            // With nothing selected the user sees a toast, no request starts and the callback is
            // not called.
            ToastUtils.showToast(R.string.noChoised);
            return;
        }
        String SellerIDs = "";
        String CartIDs = "";
        // Only the last element skips the comma: sellers 5 and 8 with carts 11 and 12 give
        // SellerIDs "5,8" and CartIDs "11,12", and a single item gives plain "5" and "11".
        for (int i = 0; i < toCheckoutData.size(); i++) {
            if (i < toCheckoutData.size() - 1) {
                SellerIDs += toCheckoutData.get(i).getSellID() + ",";
                CartIDs += toCheckoutData.get(i).getCartID() + ",";
            } else {
                SellerIDs += toCheckoutData.get(i).getSellID();
                CartIDs += toCheckoutData.get(i).getCartID();
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("SellerIDs", SellerIDs);
        params.put("CartIDs", CartIDs);
        // The checkout timer starts just before the request and is finished as the first step of
        // the success handler, before the result is validated.
        CheckoutTimer.getInstance().startCheckout();
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCartCheckoutUrl(), params,
                new BaseRequestCallback(CartListEntity.class) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        CheckoutTimer.getInstance().finishCheckout();
                        // A null result or one of another type ends here without calling the
                        // callback.
                        if (requestResult == null || !(requestResult instanceof CartListEntity)) {
                            return false;
                        }
                        CartListEntity checkOutListEntity = CartListEntity.class.cast(requestResult);
                        // Seller point availability is recomputed on the entity before the
                        // callback sees it.
                        checkOutListEntity.updateSellerCanUsePoints();
                        if (callback != null) {
                            callback.onSuccess(checkOutListEntity);
                        }
                        return false;
                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {
                        // The stored user id is cleared first. Then the server's msg is shown if
                        // it is non-empty, otherwise a timeout message. A missing msg key throws
                        // JSONException, which is only printed, and the callback is still notified
                        // afterwards.
                        UserManager.getInstance().setUserId("");
                        try {
                            if (result.getString("msg") != null && !result.getString("msg").equals("")) {
                                ToastUtils.showToast(result.getString("msg"));
                            } else {
                                ToastUtils.showToast(R.string.net_error_timeout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSessionExpired(result);
                        }

                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        if (callback != null) {
                            callback.onError();
                        }
                        // The callback hears about the error before the base class handles it, and
                        // the base class result is returned.
                        return super.onRequestError(errorCode, des);
                    }
                });

    }

    public void addFavorite(String productId, final LoadingCallback callback) {
        // Clears the shared static PageHelper.enabled flag before the request starts; this method
        // never sets it back.
        PageHelper.enabled = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", productId);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getFavoriteProductUrl(),
                params, new BaseRequestCallback(BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Success shows the favorite toast and then calls onShow; an error calls
                        // onHide before the base class handling.
                        ToastUtils.showToast(HaitaoApplication.getContext().getString(R.string.soucang));
                        if (callback != null) {
                            callback.onShow();
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        if (callback != null) {
                            callback.onHide();
                        }
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    public void removeFromCart(String cartId, final LoadingCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("CartID", cartId);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCartDeleteUrl(),
                params, new BaseRequestCallback(BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Same success and error mapping as addFavorite, onShow on success and
                        // onHide on error, but with no toast.
                        if (callback != null) {
                            callback.onShow();
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        if (callback != null) {
                            callback.onHide();
                        }
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    public void addToCart(String ProductID, String Num, String skuId, String Specific, String activityId,
                          final CartLoadedCallback callback) {
        // Every argument goes into the map as given, including ActivityID and Specific, and the
        // request targets the single-item checkout URL, not the plain add URL.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", ProductID);
        params.put("Num", Num);
        params.put("Specific", Specific);
        params.put("ActivityID", activityId);
        params.put("SkuID", skuId);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCartCheckoutSingleUrl(),
                params, new BaseRequestCallback(CartListEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The result is cast without a type check, and its seller points are
                        // recomputed before the callback gets it.
                        CartListEntity.class.cast(requestResult).updateSellerCanUsePoints();
                        if (callback != null) {
                            callback.onLoaded(CartListEntity.class.cast(requestResult));
                        }
                        return false;
                    }
                });
    }

    public static void addToCartFromReferer(Context context, String ProductID, String Num, String skuId, String Specific, String refererCode,
                                            EntityRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ProductID", ProductID);
        params.put("Num", Num);
        params.put("SkuID", skuId);
        params.put("Specific", Specific);
        // Hm_Source is sent only when the referer code is non-null and non-empty.
        if (!TextUtils.isEmpty(refererCode)) {
            params.put("Hm_Source", refererCode);
        }
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getCartAddUrl(), params, callback);
        // The cart-changed event is posted as soon as the request is started, not when it
        // completes, and whatever its outcome.
        CartChangedEvent.postCartChanged();
    }

    public interface CartLoadedCallback {
        void onLoaded(CartListEntity cartEntity);
    }

    public void loadCart(final LoadCartCallback callback) {
        // callback is used without a null check, so it must not be null. A null result and any
        // request error both end in onEmpty, and errors skip the base class handling.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCartInfoUrl(),
                new EntityRequestCallback(HaitaoApplication.getContext(), CartListEntity.class, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult != null) {
                            callback.onLoaded((CartListEntity) requestResult);
                        } else {
                            callback.onEmpty();
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        callback.onEmpty();
                        return false;
                    }
                });
    }

    public void clearCart(final ClearCartCallback clearCallback) {
        // Requests getClearInvalidProductsUrl with no parameters. A null callback is allowed, in
        // which case errors go only to the base class handling.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getClearInvalidProductsUrl(),
                new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (clearCallback != null) {
                            clearCallback.onSuccess();
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        if (clearCallback != null) {
                            clearCallback.onError();
                        }
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    public void updateItems(List<CartProductData> data, BatchEditCallback callback) {
        // The batch type string is also the name of the parameter sent to the server.
        submitBatch(data, "Updates", callback);
    }

    public void deleteItems(List<CartProductData> toDelete, BatchEditCallback callback) {
        submitBatch(toDelete, "Deletes", callback);
    }

    public void favoriteItems(List<CartProductData> toAdd, BatchEditCallback callback) {
        submitBatch(toAdd, "Favorites", callback);
    }

    private void submitBatch(final List<CartProductData> updateData, final String batchEditType,
                             final BatchEditCallback callback) {
        // A null or empty list counts as success at once, with no request.
        if (updateData == null || updateData.size() == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        // For Updates only items flagged as changed contribute, so the string can be empty even
        // when the list is not.
        String jsonStringBatch = makeJsonStringBatch(updateData, batchEditType);
        // 没有数量改动的商品时直接回调
        if (isUpdateBatch(batchEditType) && TextUtils.isEmpty(jsonStringBatch) && callback != null) {
            callback.onSuccess();
            return;
        }
        // The built string goes through CommonUtil.removeLastChar before sending; for example
        // deleting carts 11 and 12 builds "11,12," and updating cart 11 to 3 builds "11:3;".
        params.put(batchEditType, CommonUtil.removeLastChar(jsonStringBatch));
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCartBatchUrl(), params,
                new BaseRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class, false, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Change flags are reset only after a successful Updates batch, and only
                        // after the callback has run, so the callback still sees them set; a
                        // failure leaves them set for the next attempt.
                        if (isUpdateBatch(batchEditType)) {
                            for (CartProductData data : updateData) {
                                data.setHasNumChangedInGlobalMode(false);
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        if (callback != null) {
                            callback.onError();
                        }
                        super.onError(errorCode, des);
                    }
                });
    }

    private boolean isUpdateBatch(String batchEditType) {
        return "Updates".equals(batchEditType);
    }

    /**
     * Despite its name the result is not JSON. Updates produce "cartId:num;" for each changed
     * item, using the edit-mode count; the other types produce "cartId," for every item. Both
     * forms end with a trailing separator.
     */
    private String makeJsonStringBatch(List<CartProductData> data, String batchEditType) {
        StringBuilder toEditBuilder = new StringBuilder();
        if (isUpdateBatch(batchEditType)) {
            for (CartProductData productData : data) {
                if (productData.hasNumChangedInGlobalMode()) {
                    toEditBuilder.append(productData.getCartID()).append(":").append(productData.getEditModeNum()).append(";");
                }
            }
        } else {
            for (CartProductData productData : data) {
                toEditBuilder.append(productData.getCartID()).append(",");
            }

        }
        return toEditBuilder.toString();
    }

    /**
     * Checkout outcomes: a cart entity on success, the raw server reply on an expired session, or
     * an error with no details.
     */
    public interface CheckoutCallback {
        void onSuccess(CartListEntity cartListEntity);

        void onSessionExpired(JSONObject result);

        void onError();
    }

    /**
     * updateTime is the value that was passed to loadPromotions.
     */
    public interface PromotionsCallback {
        void onLoaded(PromotionsData promotionsData, long updateTime);
    }

    /**
     * onEmpty covers both a null result and any request error.
     */
    public interface LoadCartCallback {
        void onLoaded(CartListEntity cartEntity);

        void onEmpty();
    }

    public interface ClearCartCallback {
        void onSuccess();

        void onError();
    }

    public interface BatchEditCallback {
        void onSuccess();

        void onError();
    }
}
