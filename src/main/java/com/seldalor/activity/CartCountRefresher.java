/*
 * Keeps the cart item count in a static field and refreshes it from the cart-count endpoint,
 * broadcasting each new value as a CartCountEvent on the default EventBus. Success publishes the
 * server count; a request error or an expired session publishes and stores 0.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.CartCountEntity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CartCountRefresher {
    /**
     * Shared across the process; it stays 0 until a refresh succeeds or setCartCount is called.
     */
    private static int cartCount = 0;

    public static int getCartCount() {
        return cartCount;
    }

    public static void setCartCount(int cartCount) {
        CartCountRefresher.cartCount = cartCount;
    }

    public static void refreshCartCount(Context mContext) {
        RequestManager.getRequest(mContext).startRequest(ApiEndpoints.getCartCountUrl(), null, new EntityRequestCallback(mContext, CartCountEntity.class, false, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult rlt) {
                CartCountEntity entity = (CartCountEntity) rlt;
                // A missing entity or data block leaves the cached count unchanged and posts no
                // event.
                if (entity != null && entity.getData() != null) {
                    // The event is posted before the field is updated. A subscriber handling it
                    // synchronously would still read the old value from getCartCount, so it should
                    // use the count carried in the event.
                    EventBus.getDefault().post(new CartCountEvent(entity.getData().getCount()));
                    cartCount = entity.getData().getCount();
                }
                return true;
            }

            @Override
            public boolean onRequestError(int statusCode, String rawData) {
                DebugLog.w("CardlistCountRefreshHelper", "onRequestError, errorCode = " + statusCode + ", des = " + rawData);
                EventBus.getDefault().post(new CartCountEvent(0));
                cartCount = 0;
                return super.onRequestError(statusCode, rawData);
            }

            @Override
            protected void onSessionExpired(JSONObject sessionResult) {
                EventBus.getDefault().post(new CartCountEvent(0));
                cartCount = 0;
                super.onSessionExpired(sessionResult);
            }
        });
    }
}
