/*
 * Supplies payment choices from the cached start-up config: the list of pay methods, whether that
 * list starts expanded, and which pay modes tax-protected orders allow.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seldalor.config.entity.PayMethodData;
import com.seldalor.config.entity.SystemGetConfigData;
import com.seldalor.pay.PayMode;

import java.util.ArrayList;
import java.util.List;

public class PayMethodManager {
    /* 支付方式列表  */
    private List<PayMethodData> payMethods;

    /**
     * This flag is static and shared by all instances. Each construction that finds config
     * overwrites it, and expandPayments sets it for every instance until the next such
     * construction.
     */
    private static boolean expandPayments = false;

    public PayMethodManager() {
        SystemGetConfigData startUpData = StartUpManager.getCachedStartUpData().getSystem_get_config();
        if (startUpData != null) {
            payMethods = startUpData.getPayMethods();
            expandPayments = startUpData.isExpandPayments();
            // A missing or empty server list falls back to the full default list; without any
            // config the list stays null.
            if (payMethods == null || payMethods.isEmpty()) {
                payMethods = PayMethodData.createDefaultAll();
            }
        }
    }

    public List<PayMethodData> getPayMethods() {
        return payMethods;
    }

    public boolean isPaymentCollapsed() {
        return !expandPayments;
    }

    public void expandPayments() {
        expandPayments = true;
    }

    public List<PayMode> getTaxProtectedPayModes() {
        List<PayMode> rst = new ArrayList<PayMode>();
        String taxProtectedPayment = StartUpManager.getCachedStartUpData().getSystem_get_config().getTaxProtectedPayment();
        if (!TextUtils.isEmpty(taxProtectedPayment)) {
            String[] split = taxProtectedPayment.split(",");
            for (int i = 0; i < split.length; i++) {
                if (SystemGetConfigData.getPayModeByPayModeString(split[i]) != PayMode.None) {
                    rst.add(SystemGetConfigData.getPayModeByPayModeString(split[i]));
                }
            }
            // 服务器的数据如果少了支付宝，默认增加回来
            if (!rst.contains(PayMode.AliPay)) {
                rst.add(PayMode.AliPay);
            }
        } else {
            rst.add(PayMode.AliPay);
        }

        return rst;
    }
}
