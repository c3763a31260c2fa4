/*
 * Runs an Alipay SDK payment on a background thread and turns the result string into one callback
 * call. pay starts a thread that blocks in PayTask.pay and then posts the raw result to the
 * handler field as a SDK_PAY_FLAG message. The handler parses the message with PayResult and
 * chooses onSuccess, onProcessing or onFailure by resultStatus. The callback is read only when the
 * message is handled, so setCallback may come after pay as long as it comes before the result
 * arrives.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {
    Activity activity;
    private AlipayCallback callback;

    public AlipayHelper(Activity context) {
        this.activity = context;
    }

    /**
     * 支付宝支付
     */
    public void pay(final String payInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口
                String result = alipay.pay(payInfo);

                // The result goes back through the handler so the callback methods run on the
                // handler's thread, not on the payment thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * helper, so results are delivered on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Each branch skips the call when no callback is set, so a result that
                        // arrives before setCallback is lost.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        if (callback != null) {
                            callback.onProcessing();
                        }
                    } else {
                        // 其他值判断为支付失败
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                    break;
                }
                // Messages with any other what value are ignored.
                default:
                    break;
            }
        }
    };

    public interface AlipayCallback {
        void onSuccess();

        void onFailure();

        void onProcessing();
    }

    public void setCallback(AlipayCallback alipayCallback) {
        this.callback = alipayCallback;
    }
}
