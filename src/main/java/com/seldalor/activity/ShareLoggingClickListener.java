/*
 * Click handler for share items that logs an analytics event for the share context, configures
 * SocialShare for the clicked platform and starts the share. The context string passed to the
 * constructor selects both the analytics event and the Type sent to the share-credit endpoint. On
 * completion, a logged-in user sharing to QQ zone, WeChat moments or Weibo triggers that request
 * and sees any message it returns. A logged-out user gets the base callback's completion handling.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.share.custom.Platform;

import java.util.HashMap;
import java.util.Map;

public class ShareLoggingClickListener extends ShareItemClickListener {

    /**
     * Set once by the constructor; compared against "PaySuccess", "ConfirmTake" and "Evaluate" and
     * sent as the request's Type parameter.
     */
    private String serverFieldType = "";

    public ShareLoggingClickListener(Context context, SocialShare shareActivity, PlatformDataSource dataSource, String type) {
        super(shareActivity, dataSource, context);
        this.serverFieldType = type;
    }

    /**
     * Returns an event name only for the three contexts combined with Weibo, QQ zone or WeChat
     * moments; every other pair, such as "PaySuccess" with QQ or any unknown context, yields an
     * empty string and no event is logged.
     */
    private String getStatEvent(int position) {
        Platform platform = dataSource.getItem(position).getPlatform();

        if ("PaySuccess".equals(serverFieldType)) {
            if (platform == Platform.WEIBO) {
                return "successful_payment_weibo";
            } else if (platform == Platform.QZONE) {
                return "successful_payment_qzone";
            } else if (platform == Platform.WECHAT_MOMENTS) {
                return "successful_payment_pengyouquan";
            }
        } else if ("ConfirmTake".equals(serverFieldType)) {
            if (platform == Platform.WEIBO) {
                return "successful_receipt_weibo";
            } else if (platform == Platform.QZONE) {
                return "successful_receipt_qzone";
            } else if (platform == Platform.WECHAT_MOMENTS) {
                return "successful_receipt_pengyouquan";
            }
        } else if ("Evaluate".equals(serverFieldType)) {
            if (platform == Platform.WEIBO) {
                return "successful_evaluated_weibo";
            } else if (platform == Platform.QZONE) {
                return "successful_evaluated_qzone";
            } else if (platform == Platform.WECHAT_MOMENTS) {
                return "successful_evaluated_pengyouquan";
            }
        }

        return "";
    }

    @Override
    public void onClick(int position) {
        // Logging happens before the share starts, so it is recorded whether or not the share
        // later succeeds.
        String statEvent = getStatEvent(position);
        if (!TextUtils.isEmpty(statEvent)) {
            AnalyticsHelper.onEventWithLog(context, statEvent);
        }
        // The snapshot flag, the platform and the callback must be set before SocialShare.share
        // starts the share.
        socialShare.setSnapshot(dataSource.getItem(position).isSnapshot());
        socialShare.setPlatform(dataSource.getItem(position).getPlatform());
        socialShare.setCallback(new ToastShareCallback() {

            @Override
            public void onError(Platform platform, Throwable throwable) {
                super.onError(platform, throwable);
            }

            // A logged-in user sharing to any other platform gets no completion handling at all,
            // since the base onComplete is only reached when logged out.
            @Override
            public void onComplete(Platform platform, HashMap<String, Object> hashMap) {
                if (PageHelper.isLogin()) {
                    if (platform == Platform.QZONE || platform == Platform.WECHAT_MOMENTS || platform == Platform.WEIBO) {
                        Map<String, String> parms = new HashMap<String, String>();
                        parms.put("Type", serverFieldType);
                        // The request carries only the Type field, taken from the constructor's
                        // context string.
                        RequestManager.getRequest(ShareLoggingClickListener.this.context).startRequest(ApiEndpoints.getShareCreditUrl(), parms,
                                new EntityRequestCallback(ShareLoggingClickListener.this.context, BaseHaitaoEntity.class) {
                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        // The result is cast to BaseHaitaoEntity, the class given
                                        // to the callback, and its message is shown only when
                                        // non-empty.
                                        BaseHaitaoEntity entity = (BaseHaitaoEntity) requestResult;
                                        if (entity != null && !TextUtils.isEmpty(entity.msg)) {
                                            ToastUtils.showToast(entity.msg);
                                        }
                                        return false;
                                    }
                                });
                    }
                } else {
                    super.onComplete(platform, hashMap);
                }
            }

            @Override
            public void onCancel(Platform platform) {
                super.onCancel(platform);
            }
        });
        socialShare.share(context);
    }
}
