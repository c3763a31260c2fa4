/*
 * Robolectric tests of the favourites screens: each test gives ServerRule a canned
 * api/me/favorites answer, opens the product or shop screen through open, and waits with
 * ServerRule.idleUntil until the listed text appears. It then checks what is shown and the query
 * the screen sent. The Before step sets member id m1 on the UserManager singleton so every screen
 * starts for a signed-in member. The answer is always set before open, because the screen's fetch
 * is expected while setup() starts it.
 */
package com.seldalor.userinfo.collection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.order.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signedIn() {
        UserManager.getInstance().setMemberId("m1");
    }

    /**
     * Builds the screen from an explicit intent for itself and drives it through setup(), which
     * runs create, start and resume, so the screen returned is already showing.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void collectedProductsAreListed() throws Exception {
        server.answer("api/me/favorites", "{\"flag\":0,\"data\":[{\"ProductID\":\"p1\",\"Subject\":\"羊毛围巾\",\"FinalPrice\":\"99\"},"
                + "{\"ProductID\":\"p2\",\"Subject\":\"皮质手套\",\"FinalPrice\":\"59\"}]}");
        CollectionProductActivity screen = open(CollectionProductActivity.class);

        assertTrue(ServerRule.idleUntil(() -> Views.withText(screen, "皮质手套") != null, 5));
        String sent = server.request("api/me/favorites");
        // Only the first page is asked for. The failure message is the whole request, so a failing
        // run shows what was sent.
        assertTrue(sent, sent.contains("page=1") && sent.contains("MarkDown=N") && sent.contains("Disabled=N"));
    }

    @Test
    public void anEmptyCollectionShowsTheEmptyStateAndIsFetchedOnce() throws Exception {
        server.answer("api/me/favorites", "{\"flag\":0,\"data\":[]}");
        CollectionProductActivity screen = open(CollectionProductActivity.class);

        assertTrue(ServerRule.idleUntil(() -> screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE, 5));
        // A further second with a condition that never holds gives any second fetch time to reach
        // the server before the count.
        ServerRule.idleUntil(() -> false, 1);
        assertEquals(1, server.requests().stream().filter(r -> r.contains("api/me/favorites")).count());
    }

    @Test
    public void collectedShopsAreListed() throws Exception {
        // The shelf time is built in the current year, so the screen's this-year format applies:
        // year-01-02 15:30:00 must appear as 01-02 15:30, with the year dropped and hour 15 kept.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        server.answer("api/me/favorites", "{\"flag\":0,\"data\":[{\"MallID\":\"s1\",\"MemberID\":\"b1\",\"MallName\":\"东京小铺\",\"MallProducts\":\"12\","
                + "\"LastShelfTime\":\"" + year + "-01-02 15:30:00\"}]}");
        CollectionShopActivity screen = open(CollectionShopActivity.class);

        assertTrue(ServerRule.idleUntil(() -> Views.withText(screen, "东京小铺") != null, 5));
        // Shops come from the same path as products and are told apart only by Type=Mall in the
        // query.
        assertTrue(server.request("api/me/favorites").contains("Type=Mall"));
        // This year's last shelf time shows its afternoon hour as it is.
        assertTrue(Views.texts(screen), Views.texts(screen).contains("01-02 15:30"));
    }
}
