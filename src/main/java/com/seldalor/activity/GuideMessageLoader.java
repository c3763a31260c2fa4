/*
 * Fetches the notice-layer data on each call and hands either the parsed data or a failure to the
 * caller's callback.
 */
package com.seldalor.activity;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.entity.GuideMessageData;
import com.seldalor.entity.GuideMessageEntity;

public class GuideMessageLoader {
    public interface GuideMessageCallback {
        void onSuccess(GuideMessageData guideMessageData);

        void onFail();
    }

    /**
     * Uses request method 0 and builds its basic params from the application context, so no
     * Activity is needed. Success is reported only when the result is a GuideMessageEntity; any
     * other result, including null, goes to onFail. A null callback simply drops the outcome.
     */
    public void loadGuideMessage(final GuideMessageCallback callback) {
        RequestManager.getRequest(HaitaoApplication.getContext())
                .startRequest(0,
                        ApiEndpoints.getNoticeLayerUrl(),
                        ImageOptions.getBasicParams(HaitaoApplication.getContext()),
                        new BaseRequestCallback(HaitaoApplication.getContext(), GuideMessageEntity.class, false, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                if (requestResult != null
                                        && requestResult instanceof GuideMessageEntity) {
                                    if (callback != null) {
                                        callback.onSuccess(((GuideMessageEntity) requestResult).getData());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                    }
                                }
                                return false;
                            }
                        });
    }
}
