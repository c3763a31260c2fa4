/*
 * Starts a UnionPay payment for a transaction number by passing the number through a Handler bound
 * to this object. startPay posts the number as a message. handleMessage dismisses any progress
 * dialog, then either shows an error dialog for a null or empty number or calls
 * UPPayAssistEx.startPay with the number and the fixed mode.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;

public class UnionPayHelper implements Handler.Callback {
    Activity activity;

    public UnionPayHelper(Activity context) {
        this.activity = context;
        // Handler(this) binds to the Looper of the constructing thread and routes its messages to
        // handleMessage below.
        handler = new Handler(this);
    }

    ProgressDialog progressDialog;

    /**
     * 银联支付，tn 为流水号
     */
    public void startPay(String tn) {
        sendTnMessage(tn);
    }

    /**
     * 将流水号交给 Handler 处理
     *
     * @param msg
     */
    private void sendTnMessage(String msg) {
        Message data = handler.obtainMessage();
        data.obj = msg;
        handler.sendMessage(data);
    }

    /**
     * The same mode string is passed to UPPayAssistEx.startPay for every payment.
     */
    private final String mode = "00";
    private Handler handler = null;

    @Override
    public boolean handleMessage(Message msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String tn = null;
        // A null or empty number is reported as a network failure in a single-button dialog, and
        // no payment is started.
        if (msg.obj == null || ((String) msg.obj).length() == 0) {
            CommonDialog dialog = DialogFactory.createSingleButtonDialog(activity, false);
            dialog.setTitle("错误提示");
            dialog.setSubTitle("网络连接失败,请重试!");
            dialog.setCancelButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } else {
            tn = (String) msg.obj;
            launchUnionPay(activity, tn, mode);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * 调起银联支付接口
     *
     * @param mode
     */
    private void launchUnionPay(Activity activity, final String tn, final String mode) {
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }
}
