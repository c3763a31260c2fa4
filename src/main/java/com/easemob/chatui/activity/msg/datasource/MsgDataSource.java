/*
 * Fetches the new-user bonus message from the server using the application context. The outcome is
 * reported through OnVirtualBonusGetCallback: onDataGot for valid data, and onFailed for invalid
 * data or a request error.
 */
package com.easemob.chatui.activity.msg.datasource;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.easemob.chatui.activity.msg.entity.VirtualBonusMsgData;
import com.easemob.chatui.activity.msg.entity.VirtualBonusMsgEntity;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ToastErrorRequest;
import com.seldalor.activity.ApiEndpoints;

public class MsgDataSource {

    public void getVirtualBonus(final OnVirtualBonusGetCallback callback) {
        // The request is issued asynchronously, so the callback fires later, and a null callback
        // is tolerated on every path.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getVirtualBonusMessageUrl(), new ToastErrorRequest(HaitaoApplication.getContext(), VirtualBonusMsgEntity.class, false, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                VirtualBonusMsgEntity bonusEntity = ((VirtualBonusMsgEntity) requestResult);
                // A response that parses but fails validation is reported as a failure, the same
                // way as a network error.
                if (!bonusEntity.isValidateData()) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                } else {
                    if (callback != null) {
                        callback.onDataGot(bonusEntity.getData());
                    }
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onFailed();
                }
                // The callback is notified before the inherited error handling runs.
                return super.onRequestError(errorCode, des);
            }
        });
    }

    public interface OnVirtualBonusGetCallback {
        void onDataGot(VirtualBonusMsgData bonusEntity);

        void onFailed();
    }

}
