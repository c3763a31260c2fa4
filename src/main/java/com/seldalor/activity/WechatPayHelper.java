/*
 * Sends a WeChat pay request built from WechatPayData and reports the outcome to a caller's
 * Handler. The constructor creates the WeChat API object and registers the app with it. When a
 * WechatPayEvent is posted, onEvent maps its response code to a Message that sendResult delivers
 * to the handler. Calls to pay and the arrival of results are linked only through that event, not
 * through a return value.
 */
package com.seldalor.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.entity.WechatPayData;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WechatPayHelper {
    private static final String LOG_TAG = WechatPayHelper.class.getSimpleName();
    private IWXAPI api;
    private Handler handler;

    public WechatPayHelper(Handler handler) {
        this.handler = handler;

        api = WXAPIFactory.createWXAPI(HaitaoApplication.getContext(), "YOUR_WECHAT_APP_ID");

        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registered so onEvent receives WechatPayEvent posts from the default EventBus, until
        // release.
        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public void pay(WechatPayData wechatPayData) {
        // All seven request fields are copied before the checks. When WeChat is missing or does
        // not support the API, only a toast is shown and nothing reaches the handler.
        PayReq request = new PayReq();
        request.appId = wechatPayData.getApp_id();
        request.partnerId = wechatPayData.getPartner_id();
        request.prepayId = wechatPayData.getPrepay_id();
        request.packageValue = wechatPayData.getPackages();
        request.nonceStr = wechatPayData.getNonce_str();
        request.timeStamp = wechatPayData.getTimestamp();
        request.sign = wechatPayData.getSign();
        if (!api.isWXAppInstalled()) {
            //提醒用户没有安装微信
            Toast.makeText(HaitaoApplication.getContext(), "微信没有安装", Toast.LENGTH_SHORT).show();
        } else if (!api.isWXAppSupportAPI()) {
            //提醒用户微信版本的信息
            Toast.makeText(HaitaoApplication.getContext(), "微信版本不对", Toast.LENGTH_SHORT).show();
        } else {
            // The send result is only logged; the payment outcome arrives later through onEvent.
            boolean result = api.sendReq(request);
            DebugLog.i(LOG_TAG, "sendReq result" + result);
        }
    }

    public void onEvent(WechatPayEvent event) {
        DebugLog.i(LOG_TAG, "WechatPay-onEvent");
        if (event != null && event.getResp() != null) {

            DebugLog.i(LOG_TAG, "WechatPay-onEvent: " + event.getResp().errCode);

            BaseResp resp = event.getResp();

            Message m = new Message();

            // Maps errCode 0 to what 1, -1 to 2 and -2 (user cancel in BaseResp) to 3. Any other
            // code sends a Message whose what keeps its default of 0.
            if (resp.errCode == 0) {
                m.what = 1;
            } else if (resp.errCode == -1) {
                m.what = 2;
            } else if (resp.errCode == -2) {
                m.what = 3;
            }
            sendResult(m);
        }
    }

    private void sendResult(Message m) {
        // With a null handler, the result is dropped.
        if (this.handler != null) {
            this.handler.sendMessage(m);
        }
    }


    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Carries a WeChat SDK response to onEvent over EventBus.
     */
    public static class WechatPayEvent extends BaseEvent {
        private BaseResp resp;

        public WechatPayEvent(BaseResp resp) {
            this.resp = resp;
        }

        public BaseResp getResp() {
            return resp;
        }
    }
}
