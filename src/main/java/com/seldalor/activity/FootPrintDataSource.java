/*
 * Sends the footprint network requests through RequestManager and reports the outcome to a
 * callback. loadPage fetches one page of entries, and delete removes some or all of them. On
 * failure the callback runs first, then ToastErrorRequest's own error handling. A null callback is
 * allowed, and the result is then ignored.
 */
package com.seldalor.activity;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.MyFootPrintEntity;

import java.util.HashMap;
import java.util.Map;

public class FootPrintDataSource {
    public interface PageCallback {
        void onSuccess(MyFootPrintEntity data);

        void onFailure();
    }

    public void loadPage(int page, final PageCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Pages hold a fixed 20 entries, and the page number is sent exactly as the caller passes
        // it.
        params.put("pageSize", String.valueOf(20));
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getViewLogUrl(), params, new ToastErrorRequest(MyFootPrintEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    // The result is cast to MyFootPrintEntity, the class given to
                    // ToastErrorRequest for parsing.
                    callback.onSuccess((MyFootPrintEntity) requestResult);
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


    public void delete(boolean isAll, String ids, final LoadingCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        // Both branches send ViewIDs; the only difference is the RemoveAll flag, Y or N.
        if (isAll) {
            param.put("RemoveAll", "Y");
            param.put("ViewIDs", ids);
        } else {
            param.put("RemoveAll", "N");
            param.put("ViewIDs", ids);
        }
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getRemoveViewUrl(), param, new ToastErrorRequest(BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    // Success is reported through onShow and failure through onHide, so the
                    // presenters treat onShow as the deletion having gone through.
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
