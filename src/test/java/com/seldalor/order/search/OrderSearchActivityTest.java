/*
 * Builds OrderSearchActivity with no extras and runs two searches in turn, registering a fresh
 * buyer-list answer just before each one. search() types into the search field and presses the
 * button. The recorded requests are read by position, so the first and second searches must be
 * requests 0 and 1.
 */
package com.seldalor.order.search;

import android.app.Activity;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.order.OrderListActivityTest;
import com.seldalor.order.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Searching the buyer's orders from the order list's search icon: an order number or words. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static void search(Activity activity, String words) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(words);
        activity.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void numberSearchesOrderNumberAndWordsSearchKeyword() throws Exception {
        Activity activity = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        server.answer("api/escrow/buyer-list", OrderListActivityTest.orders(OrderListActivityTest.order("E1", "WAIT_SELLER_SHIP", "60", "")));
        search(activity, "20240001");
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("[Tea of E1]"), 5));
        // A digit string is sent as OrderNo.
        assertTrue(server.requests().get(0), server.requests().get(0).contains("OrderNo=20240001"));
        // The found order's row shows the action label expected for WAIT_SELLER_SHIP.
        assertTrue(Views.texts(activity).contains("[提醒发货]"));

        // An empty page makes the screen show its no-data container, and a word search is sent as
        // Keyword with no OrderNo.
        server.answer("api/escrow/buyer-list", OrderListActivityTest.orders());
        search(activity, "tea");
        assertTrue(ServerRule.idleUntil(() -> activity.findViewById(R.id.containerNoData).isShown(), 5));
        assertTrue(server.requests().get(1), server.requests().get(1).contains("Keyword=tea") && !server.requests().get(1).contains("OrderNo"));
    }
}
