/*
 * Opens the order detail activity for escrow E1 through the open helper. The helper answers the
 * detail endpoint with an unpaid order and waits until its order number shows. The tax field is
 * spliced into that reply from a field a test may blank first, and this decides the total shown.
 * Views.texts wraps each text in brackets, so the assertions match whole texts. Paying starts
 * PayAllActivity for the escrow; cancelling confirms the dialog, sends the first cancel reason,
 * closes the screen and broadcasts backtoRefreshOrder.
 */
package com.seldalor.order;

import android.app.Activity;
import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.pay.payall.PayAllActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One order opened from its row in the order list: what it shows, paying it and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * JUnit builds a new instance for each test, so this field starts at 2.5 every time. The
     * no-tax test sets it to empty before calling open.
     */
    private String tax = "\"TaxAmount\":\"2.5\",";

    private Activity open() throws Exception {
        server.answer("api/escrow/detail", "{\"flag\":0,\"msg\":\"\",\"data\":{\"EscrowID\":\"E1\",\"OrderNO\":\"20240001\","
                + "\"Status\":\"WAIT_BUYER_PAYALL\",\"CreateTimeStamp\":\"1700000000\",\"FinishTimeStamp\":\"0\",\"TakeoverDueStamp\":\"0\","
                + "\"PayallTimeStamp\":\"0\",\"ShipTimeStamp\":\"0\",\"TakeoverTimeStamp\":\"0\",\"BuyerActurlPay\":\"60\"," + tax
                + "\"Amount\":\"60\",\"Postage\":\"10\",\"ArgueID\":\"0\",\"AddressInfo\":\"Li Lei,13800000000,1 Road\","
                + "\"Seller\":{\"NickName\":\"Shop Seven\",\"MemberID\":\"7\"},"
                + "\"Products\":[{\"ProductID\":\"101\",\"Subject\":\"Green tea\",\"Price\":\"50\",\"Quantity\":\"1\",\"RefundStatus\":\"NONE\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("EscrowID", "E1");
        Activity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("20240001"), 5));
        return activity;
    }

    @Test
    public void showsOrderAndPaysItAtTheCashier() throws Exception {
        Activity activity = open();
        assertTrue(server.request("api/escrow/detail").contains("EscrowID=E1"));
        String texts = Views.texts(activity);
        // AddressInfo is shown split at its commas, as three separate texts for name, phone and
        // street.
        assertTrue(texts, texts.contains("[Li Lei][13800000000][1 Road]") && texts.contains("[Shop Seven]") && texts.contains("[Green tea]"));
        // 62.50 is the 60 paid plus the 2.5 tax, shown with two decimals. Without the tax field,
        // the next test expects 60.00.
        assertTrue(texts, texts.contains("[62.50]"));
        Views.withText(activity, "付款").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayAllActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("E1", started.getStringExtra("EscrowID"));
    }

    @Test
    public void orderWithoutTaxShowsWhatTheBuyerPaid() throws Exception {
        tax = "";
        String texts = Views.texts(open());
        assertTrue(texts, texts.contains("[60.00]"));
    }

    @Test
    public void cancellingSendsTheReasonAndCloses() throws Exception {
        Activity activity = open();
        server.answer("api/escrow/cancel", "{\"flag\":0,\"msg\":\"cancelled\"}");
        Views.withText(activity, "取消订单").performClick();
        // Confirming without picking a reason sends the first entry of itemCancelReason, which the
        // request must carry.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String reason = activity.getResources().getStringArray(R.array.itemCancelReason)[0];
        assertTrue(server.request("api/escrow/cancel").contains("Reason=" + reason));
        // Closing after the cancel also sends a backtoRefreshOrder broadcast, which is the first
        // broadcast the application recorded.
        assertEquals("backtoRefreshOrder", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
