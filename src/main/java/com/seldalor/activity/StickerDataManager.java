/*
 * Requests the sticker list through RequestManager and reports the outcome to the given Handler as
 * a message. The caller therefore reads results on the handler's thread.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Handler;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.filter.entity.StickerListEntity;
import com.seldalor.live.list.entity.RequestResultType;

/**
 * Fetches the sticker list and hands it to the handler: MSG_REFRESH_REQUEST_SUCCESS with the list
 * as obj, or MSG_REFRESH_REQUEST_FAIL.
 */
public class StickerDataManager {

    private final Context context;
    private final Handler handler;

    public StickerDataManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * @param showLoading whether a waiting dialog shows while the list loads
     */
    public void requestStickers(boolean showLoading) {
        // EntityRequestCallback is given the expected entity class and the loading flag.
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getStickerListUrl(),
                new EntityRequestCallback(context, StickerListEntity.class, showLoading) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // A result of any other type is treated as failure and sends the same
                        // message as a request error.
                        if (requestResult instanceof StickerListEntity) {
                            // The what value is the enum's ordinal, so the handler must compare
                            // against ordinal(), and reordering RequestResultType changes it.
                            handler.obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_SUCCESS.ordinal(),
                                    ((StickerListEntity) requestResult).getData()).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(RequestResultType.MSG_REFRESH_REQUEST_FAIL.ordinal());
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        // The failure message goes out first, then the base class handles the
                        // error as usual.
                        handler.sendEmptyMessage(RequestResultType.MSG_REFRESH_REQUEST_FAIL.ordinal());
                        return super.onRequestError(errorCode, des);
                    }
                });
    }
}
