/*
 * Sends product favorite requests and reports their outcome as ProductCollectEvent posts instead
 * of return values. addFavorite posts the product as not collected once its request succeeds.
 * addFavoriteWithReferer runs its request inside a LoginCommand and posts the product as
 * collected. checkFavoriteStatus asks the own-info endpoint for the liked state and promotion,
 * then posts a CouponEvent and the collect state. Each success handler returns false from
 * onRequestSuccess.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.entity.OwnInfoData;
import com.seldalor.base.entity.OwnInfoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductFavoriteHelper {

    public static void addFavorite(final Context context, final String productId) {
        // The analytics count is recorded before the request is sent, so it counts even if the
        // request fails.
        AnalyticsHelper.onEventCount(context, "product_detail_fav");
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID",
                productId);
        RequestManager.getRequest(context).startRequest(
                ApiEndpoints.getCancelFavoriteProductUrl(),
                params,
                new EntityRequestCallback(context,
                        BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Posting false means listeners treat the product as not collected after
                        // this request succeeds.
                        ProductCollectEvent.postCollect(productId, false);
                        return false;
                    }
                });
    }

    public static void addFavoriteWithReferer(final Context context, final String productId, final String refererCodes) {
        // The request is wrapped in a LoginCommand handed to LoginCommandManager, and nothing is
        // sent until execute runs.
        LoginCommandManager.getInstance().commitCommand(context,
                new LoginCommand() {
                    @Override
                    public void execute() {
                        AnalyticsHelper.onEventCount(context,
                                "product_detail_fav");
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ProductID",
                                productId);
                        // Hm_Source is sent only when the referer codes are non-empty, and
                        // TextUtils.isEmpty treats null as empty.
                        if (!TextUtils.isEmpty(refererCodes)) {
                            params.put("Hm_Source",
                                    refererCodes);
                        }
                        RequestManager
                                .getRequest(context)
                                .startRequest(
                                        ApiEndpoints.getFavoriteProductUrl(),
                                        params,
                                        new EntityRequestCallback(
                                                context,
                                                BaseHaitaoEntity.class) {
                                            @Override
                                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                                // Posting true marks the product as collected once
                                                // the request succeeds.
                                                ProductCollectEvent.postCollect(productId, true);
                                                return false;
                                            }
                                        });
                    }
                });

    }

    public static void checkFavoriteStatus(final Context context, final String productId) {
        // A null context or product id returns without sending a request or posting any event.
        if (context == null || productId == null) {
            return;
        }
        Map<String, String> ownInfoParams = new HashMap<>();
        // The liked check is requested only for a logged-in user, while the promotion check is
        // always sent.
        if (PageHelper.isLogin() == true) {
            ownInfoParams.put("CheckProductsIsLiked", productId);
        }
        ownInfoParams.put("checkProductPromotion", productId);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getOwnInfoUrl(), ownInfoParams,
                new EntityRequestCallback(context, OwnInfoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // collectFlag stays false unless the response lists this product, so a
                        // result of another type, missing data or a missing like entry all post
                        // false.
                        boolean collectFlag = false;
                        if (requestResult != null && requestResult instanceof OwnInfoEntity) {
                            //查看是否参加了打折活动
                            OwnInfoEntity entity = (OwnInfoEntity) requestResult;
                            OwnInfoData data = entity.getData();
                            if (data != null) {
                                List<OwnInfoData.Like> Likes = data.getLike();
                                if (Likes != null) {
                                    for (OwnInfoData.Like l : Likes) {
                                        // The first entry with a matching product id decides the
                                        // flag, and any later duplicates are ignored.
                                        if (productId.equals(l.getProductID())) {
                                            collectFlag = l.isLiked();
                                            break;
                                        }
                                    }
                                }
                                // The CouponEvent is posted only when data is present, while the
                                // collect event below is posted on every success.
                                CouponEvent.postCoupon(data.getProductPromotion());
                            }
                        }
                        ProductCollectEvent.postCollect(productId, collectFlag);
                        return false;
                    }
                });
    }
}
