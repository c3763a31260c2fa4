/*
 * Stand-in for the Alipay SDK (com.alipay), which no registry serves; no payment can be made
 * here. pay answers unpaid (resultStatus 6001, cancelled), unless a test has set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For a test only: the resultStatus that pay answers from now on. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Returns at once and shows no payment screen, whereas Alipay's pay opens its checkout and
     * blocks until the user finishes.
     */
    public String pay(String orderInfo) {
        String status = resultStatus;
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "unpaid") + "};result={}";
    }
}
