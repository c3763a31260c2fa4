/*
 * Drives OrderListActivity under Robolectric against canned ServerRule answers, then checks the
 * rows, requests and started screens a buyer would see. order() and orders() build the buyer-list
 * JSON, and are public so the search test can reuse them. open() registers that answer before the
 * activity is built, because the list is fetched during setup, and then waits for the row of E1.
 * rows() walks the window for visible OrderItemView rows so tests can click per-row controls,
 * while Views reads texts and finds labels.
 */
package com.seldalor.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.order.view.OrderItemView;
import com.seldalor.pay.payall.PayAllActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's orders by tab, as the personal centre opens them: listing, cancelling, and paying several together. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * JUnit builds a new test instance for each test, and so a new ServerRule, so answers and
     * recorded requests do not carry over between tests.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds one order as the list endpoint returns it. The seller nickname is "Seller " plus the
     * id and the subject is "Tea of " plus the id, which open() and the text checks look for. pay
     * fills the paid, final and unit price fields alike. Arguments are pasted in unescaped, so
     * they must not contain quotes. An empty tradeType gives an ordinary order, while
     * "TAX_PROTECTED" gives a bonded one.
     */
    public static String order(String id, String status, String pay, String tradeType) {
        return "{\"EscrowID\":\"" + id + "\",\"OrderNO\":\"N" + id + "\",\"Status\":\"" + status + "\",\"CreateTimeStamp\":\"1700000000\","
                + "\"BuyerActurlPay\":\"" + pay + "\",\"FinalAmount\":\"" + pay + "\",\"TaxAmount\":\"0\",\"ArgueID\":\"0\","
                + "\"Seller\":{\"NickName\":\"Seller " + id + "\",\"MemberID\":\"7\"},"
                + "\"Products\":[{\"ProductID\":\"101\",\"Subject\":\"Tea of " + id + "\",\"Price\":\"" + pay + "\",\"Quantity\":\"1\",\"TradeType\":\"" + tradeType + "\"}]}";
    }

    /**
     * Wraps the orders in a success envelope with flag 0 and total set to their count, so calling
     * it with no arguments gives an empty page with total "0".
     */
    public static String orders(String... orders) {
        return "{\"flag\":0,\"msg\":\"\",\"data\":[" + String.join(",", orders) + "],\"extra\":{\"total\":\"" + orders.length
                + "\",\"page\":\"1\",\"pageSize\":\"20\"}}";
    }

    /**
     * index goes on the intent as the tab to open; the unpaid-tab test shows that index 1 makes
     * the list request ask for Status=WAIT_PAY.
     */
    private Activity open(int index, String list) throws Exception {
        server.answer("api/escrow/buyer-list", list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("index", index);
        Activity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // Waits up to 5 seconds for the seller name of E1, so every list passed in must contain an
        // order with id E1 or the test fails here.
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("Seller E1"), 5));
        return activity;
    }

    /**
     * Collects shown rows depth first, so out ends in layout order and get(0) is the top row. A
     * shown OrderItemView is added without searching its children. A hidden row is left out,
     * including one under a hidden ancestor, because isShown checks the whole chain.
     */
    private static List<OrderItemView> rows(View root, List<OrderItemView> out) {
        if (root instanceof OrderItemView && root.isShown()) {
            out.add((OrderItemView) root);
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                rows(((android.view.ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void unpaidTabListsItsOrders() throws Exception {
        Activity activity = open(1, orders(order("E1", "WAIT_BUYER_PAYALL", "60", "")));
        assertTrue(server.request("api/escrow/buyer-list").contains("Status=WAIT_PAY"));
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("[Tea of E1]") && texts.contains("[¥ 60.00]") && texts.contains("[付款]"));
    }

    @Test
    public void cancellingWithReasonSendsItAndReloads() throws Exception {
        Activity activity = open(0, orders(order("E1", "WAIT_BUYER_PAYALL", "60", "")));
        server.answer("api/escrow/cancel", "{\"flag\":0,\"msg\":\"\"}");
        Views.withText(activity, "取消订单").performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // No reason is picked in the dialog, so the expected reason is the first entry of the
        // cancel reason array, read from the same resources the screen uses.
        String reason = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.itemCancelReason)[0];
        reasons.findViewById(R.id.confirm).performClick();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/escrow/cancel") != null, 5));
        String sent = server.request("api/escrow/cancel");
        assertTrue(sent, sent.contains("EscrowID=E1") && sent.contains("Reason=" + reason));
        // Two buyer-list requests prove a reload: one from open() and one after the cancel
        // succeeds.
        assertTrue(ServerRule.idleUntil(() -> server.requests().stream().filter(r -> r.contains("buyer-list")).count() >= 2, 5));
    }

    @Test
    public void aCancelledDownPaymentOrderDropsItsDueLine() throws Exception {
        Activity activity = open(0, orders(order("E1", "WAIT_BUYER_DOWNPAY", "60", "")));
        // The due line is shown before the cancel, so the later check that it is gone means
        // something.
        assertTrue(rows(activity.getWindow().getDecorView(), new ArrayList<>()).get(0).findViewById(R.id.tvLast).isShown());
        server.answer("api/escrow/cancel", "{\"flag\":0,\"msg\":\"\"}");
        // The list answer is replaced before confirming, so the reload after the cancel returns
        // the same order as cancelled.
        server.answer("api/escrow/buyer-list", orders(order("E1", "TRANSACTION_CANCEL", "60", "")));
        Views.withText(activity, "取消订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("[交易关闭]"), 5));
        // Rows are looked up again after the reload rather than reusing the earlier one, since the
        // list is rebuilt with the new data.
        OrderItemView row = rows(activity.getWindow().getDecorView(), new ArrayList<>()).get(0);
        assertFalse(row.findViewById(R.id.tvLast).isShown() || row.findViewById(R.id.tvLastStatus).isShown());
    }

    @Test
    public void twoSelectedOrdersArePaidTogether() throws Exception {
        Activity activity = open(1, orders(order("E1", "WAIT_BUYER_PAYALL", "60", ""), order("E2", "WAIT_BUYER_PAYALL", "20.5", "")));
        // Ticks the selector of every visible row.
        for (OrderItemView row : rows(activity.getWindow().getDecorView(), new ArrayList<>())) {
            row.findViewById(R.id.containerCbSelect).performClick();
        }
        // The selected amounts add up as 60 + 20.5 = 80.50, shown with two decimals.
        assertEquals("80.50", ((android.widget.TextView) activity.findViewById(R.id.tvTotalPrice)).getText().toString());
        activity.findViewById(R.id.btAllPay).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayAllActivity.class.getName(), started.getComponent().getClassName());
        // The escrow ids of the selected orders reach the cashier joined by a comma, in row order.
        assertEquals("E1,E2", started.getStringExtra("EscrowID"));
    }

    @Test
    public void bondedOrdersAreNotPaidTogether() throws Exception {
        Activity activity = open(1, orders(order("E1", "WAIT_BUYER_PAYALL", "60", "TAX_PROTECTED"), order("E2", "WAIT_BUYER_PAYALL", "20", "")));
        for (OrderItemView row : rows(activity.getWindow().getDecorView(), new ArrayList<>())) {
            row.findViewById(R.id.containerCbSelect).performClick();
        }
        activity.findViewById(R.id.btAllPay).performClick();
        // Because E1 is bonded, joint pay starts no screen and shows a dialog instead, even though
        // E2 is an ordinary order.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
