/*
 * Drives page links through PageLinkManager under Robolectric and checks which screen each one
 * starts and with which extras. Most cases go through open(), which calls openPageLink on the
 * application and reads back the next intent the application started. Some cases call
 * handleHaimiPageLink on a plain activity and read that activity's starts instead. Login state
 * lives in the UserManager instance and is cleared after every case. The ServerRule supplies
 * canned answers and records the requests a screen sends.
 */
package com.seldalor.base.pagelink;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.seldalor.ServerRule;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PageLinkRouter;
import com.seldalor.activity.ShareDialog;
import com.seldalor.activity.UserManager;
import com.seldalor.base.permission.PermissionManagerActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.browser.webcore.plugin.ExtraPageLinksData;
import com.seldalor.order.OrderListActivity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.activity.CategoryActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userinfo.address.AddressActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page links (haimi://host?query, or a web address), as banners, posts, pushes and web pages hand
 * them to PageLinkManager: each opens its screen with the extras that screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLinkManagerTest {

    /**
     * Each case can set canned answers with answer(path, json) and read what a screen sent with
     * request(path), which is null until that path is called.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * UserManager is reached through getInstance, so a login saved in one case would still be
     * there in the next; clearing it here makes every case start logged out.
     */
    @After
    public void logOut() {
        UserManager.getInstance().clear();
    }

    @Test
    public void productLinkOpensProductPageThatLoadsThatProduct() throws Exception {
        Intent started = open("haimi://productDetail?productID=5");
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());

        // Only building the product screen shows that the link's productID=5 reaches the detail
        // request; the started intent alone would not prove it.
        Robolectric.buildActivity(ProductDetailActivity.class, started).setup();
        ServerRule.idleUntil(() -> server.request("api/product/detail-cdn") != null, 5);
        assertTrue(server.request("api/product/detail-cdn").contains("ProductID=5"));
    }

    @Test
    public void sellerHomeLinkOpensTheNamedTab() {
        // The link's query is mapped onto MallHomeActivity's own extras: memberID=7 becomes
        // buyer_id "7", indexType=Live becomes default_index 2, and isAdmin=Y sets home_charactor.
        Intent started = open("haimi://jumpSellerHome?memberID=7&indexType=Live&isAdmin=Y");
        assertEquals(MallHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("buyer_id"));
        assertEquals(2, started.getIntExtra("default_index", -1));
        assertEquals("type_haimi_assistant", started.getStringExtra("home_charactor"));
    }

    @Test
    public void addressLinkAsksToLogInThenOpensAddressManagement() {
        // Clearing first means the opening link sees no login and goes to LoginDialogActivity;
        // after saveLogin the same link reaches AddressActivity in manager-only mode.
        UserManager.getInstance().clear();
        assertEquals(LoginDialogActivity.class.getName(), open("haimi://address").getComponent().getClassName());

        UserManager.getInstance().saveLogin("m1", "u1");
        Intent started = open("haimi://address");
        assertEquals(AddressActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_is_only_manager_mode", false));
    }

    @Test
    public void orderListLinkOpensTabOnlyWithinRange() {
        Intent started = open("haimi://orderTotal?select=3");
        assertEquals(OrderListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("index", -1));

        // select=3 opens tab 3, but select=5 starts nothing, so open returns null instead of
        // opening an invalid tab.
        assertNull(open("haimi://orderTotal?select=5"));
    }

    @Test
    public void linkRegisteredByServerOpensItsScreenWithTypedExtras() {
        // An unregistered host makes handleHaimiPageLink return false and start no activity;
        // registering it below changes both.
        assertFalse(PageLinkManager.getInstance().handleHaimiPageLink(app, "haimi://saleCategory?cid=c12&tab=2"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each Params entry maps a query key to an extra key, and valueType picks the extra's
        // type. "0" gives a string, so cid=c12 becomes cagetoryID "c12"; "1" gives an int, so
        // tab=2 becomes index 2.
        ExtraPageLinksData data = new Gson().fromJson("{\"ExtraPageLinks\":[{\"Host\":\"saleCategory\","
                + "\"ActivityName\":\"com.seldalor.search.activity.CategoryActivity\",\"Params\":["
                + "{\"queryKey\":\"cid\",\"extraKey\":\"cagetoryID\",\"valueType\":\"0\"},"
                + "{\"queryKey\":\"tab\",\"extraKey\":\"index\",\"valueType\":\"1\"}]}]}", ExtraPageLinksData.class);
        PageLinkRouter.registerPageLinks(app, data.ExtraPageLinks);

        Intent started = open("haimi://saleCategory?cid=c12&tab=2");
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c12", started.getStringExtra("cagetoryID"));
        assertEquals(2, started.getIntExtra("index", -1));
    }

    @Test
    public void webPageBridgeLinkOpensTheAddressInTheBrowser() {
        // A web page asks the app to open another address through its bridge link; a plain web
        // address is WebScreensTest's.
        Activity webScreen = Robolectric.setupActivity(Activity.class);
        String address = ApiEndpoints.getBuildUrl() + "wap/a";
        // The link is handled with an activity as context, so the start is read from that
        // activity's shadow, not the application's. The url inside jsonArgs' parameters becomes
        // the WAP extra.
        PageLinkManager.getInstance().handleHaimiPageLink(webScreen,
                "haimi://webview/openUrl?jsonArgs={\"parameters\":{\"url\":\"" + address + "\",\"title\":\"A\"}}");
        Intent started = shadowOf(webScreen).getNextStartedActivity();
        assertEquals(ComWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(address, started.getStringExtra("WAP"));
    }

    @Test
    public void sharePageLinkAsksStoragePermissionThenShowsSharePanel() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity webScreen = Robolectric.setupActivity(Activity.class);
        PageLinkManager.getInstance().handleHaimiPageLink(webScreen,
                "haimi://share?link=" + ApiEndpoints.getBuildUrl() + "wap/sale&wxSTitle=Sale&wxSContent=Look&wxTContent=Look&wbContent=Look");
        // Even with both storage permissions granted, the link first starts
        // PermissionManagerActivity, and that start is read from the application.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionManagerActivity.class.getName(), asked.getComponent().getClassName());

        // The share panel appears only once the permission screen has run and the main looper has
        // drained its queued work.
        Robolectric.buildActivity(PermissionManagerActivity.class, asked).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Takes the oldest intent from the application's queue of started activities and removes it,
     * so consecutive calls in one case each see their own start. It returns null when the link
     * started nothing.
     */
    private Intent open(String link) {
        PageLinkManager.getInstance().openPageLink(app, link);
        return shadowOf(app).getNextStartedActivity();
    }
}
