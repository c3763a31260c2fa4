/*
 * Wraps three address API calls: list, delete and set default. Each call puts its arguments into a
 * parameter map, starts the request through RequestManager with the application context, and
 * reports success to an optional callback. Error handling is left to BaseRequestCallback, except
 * that delete also tells its callback about a failure.
 */
package com.seldalor.userinfo.address.datasource;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BaseRequestCallback;
import com.seldalor.activity.LoadingCallback;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.AddressListEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * AddressDataSource
 */
public class AddressDataSource {
    /**
     * Has no members; it only labels the int accepted by loadAddressList.
     */
    public @interface GetAddType {
    }

    public interface AddressListCallback {
        void onAddressListLoaded(AddressListEntity result);
    }

    /**
     * Example: type 1 sends IsDefault=Y and type 2 sends IsDefault=N. Any other value, such as 0,
     * sends an empty map with no filter.
     */
    public void loadAddressList(@GetAddType int type, final AddressListCallback callback) {
        Map<String, String> params = new HashMap<>();
        // 1: 只获取默认地址, 2: 只获取非默认地址
        if (type == 1) {
            params.put("IsDefault", "Y");
        } else if (type == 2) {
            params.put("IsDefault", "N");
        }

        RequestManager.getRequest(HaitaoApplication.getContext())
                .startRequest(ApiEndpoints.getAddressListUrl(), params, new BaseRequestCallback(AddressListEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    callback.onAddressListLoaded((AddressListEntity) requestResult);
                }
                return true;
            }
        });

    }
    /**
     * Success calls onShow and failure calls onHide before the base error handling runs; a null
     * callback skips both.
     */
    public void deleteAddress(String addId,final LoadingCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("AddressID", addId);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getDeleteAddressUrl(),
                params, new BaseRequestCallback(
                        BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if(callback!=null){
                            callback.onShow();
                        }
                        return true;
                    }

                    @Override
                    public boolean onRequestError(int errorcode, String des) {
                        if(callback!=null){
                            callback.onHide();
                        }
                        return super.onRequestError(errorcode, des);
                    }
                });
    }

    /**
     * Only success is overridden, so on failure the callback is never called.
     */
    public void setDefaultAddress(String addressId, final LoadingCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("AddressID", addressId);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getSetDefaultAddressUrl(),
                params, new BaseRequestCallback(
                        BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if(callback!=null){
                            callback.onShow();
                        }
                        return false;
                    }
                });
    }
}
