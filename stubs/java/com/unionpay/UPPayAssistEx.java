/*
 * Stand-in for the UnionPay SDK (com.unionpay), which no registry serves; no payment can be made
 * here: the payment app is not found, so startPay answers PLUGIN_NOT_FOUND and starts nothing,
 * leaving the order unpaid.
 */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
