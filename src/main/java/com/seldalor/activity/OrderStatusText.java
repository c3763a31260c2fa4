/*
 * Maps a server order status code to a localized label from string resources, returning an empty
 * string for null or unrecognized codes. WAIT_BUYER_DOWNPAY and WAIT_BUYER_PAYALL share the unpaid
 * label.
 */
package com.seldalor.activity;

import android.content.Context;

public class OrderStatusText {
    public static String getStatusText(String status, Context context) {
        String text = "";
        // Calling equals on the constant means a null status falls through every branch without
        // throwing.
        if ("WAIT_BUYER_DOWNPAY".equals(status))
            text = context.getString(R.string.order_unpaid);
        else if ("WAIT_SELLER_ACCEPT".equals(status))
            text = context.getString(R.string.waiting_list);
        else if ("WAIT_BUYER_PAYALL".equals(status))
            text = context.getString(R.string.order_unpaid);
        else if ("WAIT_SELLER_SHIP".equals(status))
            text = context.getString(R.string.send_goods);
        else if ("WAIT_BUYER_TAKEOVER".equals(status))
            text = context.getString(R.string.order_shipping);
        else if ("TAKEOVER_ARGUE".equals(status))
            text = context.getString(R.string.refunding);
        else if ("TRANSACTION_COMPLETE".equals(status))
            text = context.getString(R.string.transaction_sucess);
        else if ("TRANSACTION_CANCEL".equals(status))
            text = context.getString(R.string.transaction_close);
        else if ("SYSTEM_HELD".equals(status))
            text = context.getString(R.string.order_system_held);
        return text;
    }
}
