/*
 * Robolectric tests of the viewing-history screen. open gives a two-entry answer for
 * api/me/view-log, builds the screen and waits until two FootPrintItemView rows exist. rows and
 * collect find those rows by walking the whole window's view tree. The tests cover listing,
 * deleting checked rows in edit mode through api/me/remove-view, the refusal when nothing is
 * checked, closing the loading dialog after a failed load, and a pull-down refresh that replaces
 * the rows.
 */
package com.seldalor.userinfo.viewlog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.userinfo.viewlog.view.FootPrintItemView;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.order.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFootPrintActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MyFootPrintActivity open() throws Exception {
        // Each entry nests its product under Products and is named by ViewID, the id a delete
        // sends back. extra.Total matches the two entries given.
        server.answer("api/me/view-log", "{\"flag\":0,\"data\":["
                + "{\"ViewID\":\"v1\",\"Products\":{\"ProductID\":\"p1\",\"Subject\":\"羊毛围巾\",\"FinalPrice\":\"99\"}},"
                + "{\"ViewID\":\"v2\",\"Products\":{\"ProductID\":\"p2\",\"Subject\":\"皮质手套\",\"FinalPrice\":\"59\"}}],"
                + "\"extra\":{\"Total\":\"2\"}}");
        // As the user tab opens it.
        MyFootPrintActivity screen = Robolectric.buildActivity(MyFootPrintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFootPrintActivity.class)).setup().get();
        // Rows appear only after the answer is handled, so open waits up to five seconds for both
        // before any test touches them.
        assertTrue(ServerRule.idleUntil(() -> rows(screen).size() == 2, 5));
        return screen;
    }

    /**
     * Walks down from the decor view, so only rows attached to the window are found. They come in
     * depth-first tree order, which the tests take as list order: index 0 is the first entry.
     */
    private static List<FootPrintItemView> rows(MyFootPrintActivity screen) {
        List<FootPrintItemView> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<FootPrintItemView> found) {
        // A row is taken whole and not searched further, so a row nested inside another row would
        // not be found.
        if (view instanceof FootPrintItemView) {
            found.add((FootPrintItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void viewedProductsAreListed() throws Exception {
        MyFootPrintActivity screen = open();
        assertTrue(Views.withText(rows(screen).get(0), "羊毛围巾") != null);
        assertTrue(Views.withText(rows(screen).get(1), "皮质手套") != null);
        assertTrue(server.request("api/me/view-log").contains("page=1"));
    }

    @Test
    public void checkedFootprintsAreRemoved() throws Exception {
        MyFootPrintActivity screen = open();
        server.answer("api/me/remove-view", "{\"flag\":0}");
        // The title bar's right icon switches to edit mode, which must show the bottom bar holding
        // the delete button.
        screen.findViewById(R.id.titleBarRightIcon).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlBottom).getVisibility());
        // Only the second row (ViewID v2) is checked, so the delete must send v2 alone with
        // RemoveAll=N.
        CheckBox second = rows(screen).get(1).getCheckBox();
        second.performClick();
        screen.findViewById(R.id.btDelete).performClick();

        assertTrue(ServerRule.idleUntil(() -> server.request("api/me/remove-view") != null, 5));
        String sent = server.request("api/me/remove-view");
        assertTrue(sent, sent.contains("RemoveAll=N") && sent.contains("ViewIDs=v2"));
    }

    @Test
    public void deletingWithNothingCheckedAsksForAChoice() throws Exception {
        MyFootPrintActivity screen = open();
        screen.findViewById(R.id.titleBarRightIcon).performClick();
        // Delete straight after entering edit mode, with no box checked.
        screen.findViewById(R.id.btDelete).performClick();

        assertEquals("请选择足迹", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/me/remove-view"));
    }

    @Test
    public void failedLoadHidesTheLoadingDialog() throws Exception {
        // A flag of -1 is the failure answer, with msg as the server's message.
        server.answer("api/me/view-log", "{\"flag\":-1,\"msg\":\"服务繁忙\"}");
        // The loading dialog is process-wide; one left by an earlier test would be reused.
        PageHelper.dismissLoadingDialog();
        Robolectric.buildActivity(MyFootPrintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFootPrintActivity.class)).setup();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/me/view-log") != null, 5));
        // Waits up to two seconds for the latest dialog to close. idleUntil's own result is
        // ignored here; the assertion after it is what fails if the dialog stays.
        ServerRule.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refreshedListShowsNoOldPriceForAProductWithoutOne() throws Exception {
        MyFootPrintActivity screen = open();
        // The refresh answer holds one entry whose product has no FinalPrice, and it must replace
        // both old rows, not add to them.
        server.answer("api/me/view-log", "{\"flag\":0,\"data\":["
                + "{\"ViewID\":\"v3\",\"Products\":{\"ProductID\":\"p3\",\"Subject\":\"真丝方巾\"}}],\"extra\":{\"Total\":\"1\"}}");
        // Called directly with a null view, so the refresh must not need the pull view it is
        // given.
        screen.onPullDownToRefresh(null);

        assertTrue(ServerRule.idleUntil(() -> rows(screen).size() == 1 && Views.withText(rows(screen).get(0), "真丝方巾") != null, 5));
        // With no price field, no ¥ may appear anywhere in the row, so a price left over from a
        // reused row fails the test.
        assertFalse(ShownTexts.of(rows(screen).get(0)), ShownTexts.of(rows(screen).get(0)).contains("¥"));
    }
}
