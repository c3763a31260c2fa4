/*
 * Sends order-list queries and order-cancel requests through RequestManager and reports the
 * outcomes to small callbacks. queryOrders sends status, page and page-size parameters, sends a
 * keyword as either OrderNo or Keyword, and parses the reply as OrderEntity. Its two overloads
 * fill in an empty status or an empty keyword. requestRefund sends EscrowID and Reason to the
 * cancel-escrow endpoint.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.entity.OrderEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderRequestHelper {
    public void queryOrders(String page, String orderType, String keywords, final OrderQueryCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Status", orderType);
        params.put("page", page);
        params.put("pageSize", String.valueOf(PageHelper.defaultPageSize));
        // A null or empty keyword adds neither OrderNo nor Keyword.
        if (!TextUtils.isEmpty(keywords)) {
            // an all-digit keyword is searched as an order number
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(keywords);
            // matches() needs the whole string to fit, so "12345" is sent as OrderNo while "12a"
            // or "shoe" is sent as Keyword. The empty string would match [0-9]*, but it was
            // already excluded above.
            if (m.matches()) {
                params.put("OrderNo", keywords);
            } else {
                params.put("Keyword", keywords);
            }
        }
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getEscrowBuyerListUrl(), params, new BaseRequestCallback(OrderEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    callback.onQuerySuccess((OrderEntity) requestResult);
                }
                // On success the result is handed on and false is returned. On error the callback
                // is notified first, then the return value of BaseRequestCallback's own handling
                // is used.
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onQueryFailed();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }

    public void queryOrders(int page, String keywords, OrderQueryCallback callback) {
        // Page-and-keyword overload: Status is sent as an empty string, and page 2 is sent as "2".
        queryOrders("" + page, "", keywords, callback);
    }
    public void queryOrders(String orderType, int page, OrderQueryCallback callback){
        // Status-and-page overload: the keyword is empty, so neither OrderNo nor Keyword is added.
        queryOrders("" + page, orderType, "", callback);
    }

    public interface OrderQueryCallback {
        void onQuerySuccess(OrderEntity entity);

        void onQueryFailed();
    }

    public void requestRefund(String orderId, String reason, final LoadingCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("EscrowID", orderId);
        param.put("Reason", reason);
        // No entity class is given to BaseRequestCallback here, unlike in the order query.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCancelEscrowUrl(), param, new BaseRequestCallback() {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    // Success calls onShow, and an error calls onHide before the base error
                    // handling.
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
}
