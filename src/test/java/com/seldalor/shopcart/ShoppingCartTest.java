/*
 * Exercises the cart screen opened on its own, against canned cart JSON. product() and cart()
 * assemble the cart/info payload with one shop, open() registers it and waits for a product name
 * to render, and select() ticks a row's checkbox. Tests then assert on the rendered texts and on
 * the parameters recorded for the promotion-info, checkout and delete paths. Together they cover
 * the counts, the server-computed promotion, the hand-off to order confirmation, which rows
 * select-all skips, and that a deleted row leaves checkout.
 */
package com.seldalor.shopcart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.entity.CartListEntity;
import com.seldalor.order.Views;
import com.seldalor.pay.orderconfirm.OrderConfirmActivity;
import com.seldalor.shopcart.view.ShoppingCartProductItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart opened as its own screen: loading, selecting with its prices, checkout, and the selection rules. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * ProductID is "p" plus the cart id, and Price and Amount both take the given amount; quantity
     * 1, stock 10 and limit 5 are fixed. extra is spliced raw before the closing brace, so it must
     * be empty or start with a comma, as in ",\"isInvalid\":\"Y\"".
     */
    static String product(String cartId, String name, String amount, String extra) {
        return "{\"CartID\":\"" + cartId + "\",\"SellID\":\"7\",\"ProductID\":\"p" + cartId + "\",\"Subject\":\"" + name
                + "\",\"PicturesThumb\":\"a.jpg\",\"Price\":\"" + amount + "\",\"Amount\":\"" + amount
                + "\",\"Quantity\":\"1\",\"Stock\":\"10\",\"LimitBuy\":\"5\"" + extra + "}";
    }

    /**
     * Puts every product in one shop with SellerID 7 and postage 10; extra.total is the number of
     * products passed, so two products report a total of 2.
     */
    static String cart(String... products) {
        return "{\"flag\":0,\"msg\":\"\",\"data\":[{\"SellerID\":\"7\",\"MallName\":\"Shop Seven\",\"Postages\":\"10\",\"Products\":["
                + String.join(",", products) + "]}],\"extra\":{\"total\":\"" + products.length + "\"}}";
    }

    /**
     * Registers the answer before building so the screen's load finds it, and fails the test if
     * waitFor never appears within the limit.
     */
    private Activity open(String cartJson, String waitFor) throws Exception {
        server.answer("api/cart/info", cartJson);
        Activity activity = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
        assertTrue(ServerRule.idleUntil(() -> Views.withText(activity, waitFor) != null, 5));
        return activity;
    }

    /**
     * Climbs from the text view up to its enclosing ShoppingCartProductItemView, then clicks that
     * row's checkbox; the name must lie inside such a row.
     */
    private static void select(Activity activity, String productName) throws Exception {
        View row = Views.withText(activity, productName);
        while (!(row instanceof ShoppingCartProductItemView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cbCartGoods).performClick();
        // The condition never holds, so this idles for the full limit of 1 and lets work started
        // by the click finish; the false result is ignored.
        ServerRule.idleUntil(() -> false, 1);
    }

    @Test
    public void cartShowsShopsProductsAndCount() throws Exception {
        // Two products, one marked invalid: the count shows 2, while the checkout count stays 0
        // because nothing has been selected yet.
        Activity activity = open(cart(product("12", "Green tea", "50", ""),
                product("13", "Old tea", "20", ",\"isInvalid\":\"Y\"")), "Old tea");
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("[购物车(2)]"));
        assertTrue(texts, texts.contains("[Shop Seven]"));
        assertTrue(texts, texts.contains("[Old tea]"));
        assertTrue(texts, texts.contains("[结算(0)]"));
    }

    @Test
    public void selectingProductShowsServerPromotionTotal() throws Exception {
        Activity activity = open(cart(product("12", "Green tea", "50", "")), "Green tea");
        // Registered after open because the promotion call follows a selection; the 55 waited for
        // comes from FinalAmount in this answer, not from the 50 price.
        server.answer("api/cart/promotion-info", "{\"flag\":0,\"msg\":\"\",\"data\":{\"CartPromotion\":\"5\",\"FinalAmount\":\"55\"}}");
        select(activity, "Green tea");
        assertTrue(ServerRule.idleUntil(() -> Views.withText(activity, "55") != null, 5));
        // The promotion request carries the selected cart id.
        assertTrue(server.request("api/cart/promotion-info").contains("CartIDs=12"));
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("[结算(1)]"));
        assertTrue(texts, texts.contains("[已优惠：¥5]"));
    }

    @Test
    public void checkoutOpensOrderConfirmWithCheckedOutCart() throws Exception {
        UserManager.getInstance().setMemberId("5");
        Activity activity = open(cart(product("12", "Green tea", "50", "")), "Green tea");
        select(activity, "Green tea");
        // The checkout answer echoes the cart, and its contents come back as the checkOutList
        // extra read below.
        server.answer("api/cart/checkout", cart(product("12", "Green tea", "50", "")));
        activity.findViewById(R.id.btSettlement).performClick();
        // peek leaves the Intent queued, so getNextStartedActivity below can still take it.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5));
        String sent = server.request("api/cart/checkout");
        assertTrue(sent, sent.contains("CartIDs=12") && sent.contains("SellerIDs=7"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), started.getComponent().getClassName());
        CartListEntity checkedOut = (CartListEntity) started.getSerializableExtra("checkOutList");
        assertEquals("Green tea", checkedOut.getData().get(0).getProducts().get(0).getSubject());
        // A checkout from the cart is not flagged as buy-now.
        assertFalse(checkedOut.isBuyNow());
    }

    @Test
    public void selectAllTakesNeitherInvalidNorBondedWithOrdinaryProducts() throws Exception {
        // Three rows: ordinary, bonded (TradeType TAX_PROTECTED) and invalid.
        Activity activity = open(cart(product("12", "Green tea", "50", ""),
                product("14", "Bonded milk", "80", ",\"TradeType\":\"TAX_PROTECTED\""),
                product("13", "Old tea", "20", ",\"isInvalid\":\"Y\"")), "Green tea");
        server.answer("api/cart/promotion-info", "{\"flag\":0,\"msg\":\"\",\"data\":{\"CartPromotion\":\"0\",\"FinalAmount\":\"50\"}}");
        activity.findViewById(R.id.cbChoixAll).performClick();
        // Waits for the promotion request itself, since this answer's total matches the price
        // already shown and gives no visible change to wait on.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/cart/promotion-info") != null, 5));
        String sent = server.request("api/cart/promotion-info");
        // The trailing & shows that 12 is the whole CartIDs value, so neither 14 nor 13 was added.
        assertTrue(sent, sent.contains("CartIDs=12&"));
        assertTrue(Views.texts(activity).contains("[结算(1)]"));
    }

    @Test
    public void deletedSelectedProductLeavesCheckout() throws Exception {
        UserManager.getInstance().setMemberId("5");
        // Waits on the second row so both rows are rendered before selecting.
        Activity activity = open(cart(product("12", "Green tea", "50", ""), product("15", "Black tea", "30", "")), "Black tea");
        select(activity, "Green tea");
        select(activity, "Black tea");
        server.answer("api/cart/delete", "{\"flag\":0,\"msg\":\"\"}");
        View row = Views.withText(activity, "Green tea");
        while (!(row instanceof ShoppingCartProductItemView)) {
            row = (View) row.getParent();
        }
        // A long press opens the delete dialog, and its delete button in the latest dialog sends
        // the delete.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTv).performClick();
        // Waits until the deleted row has left the view tree.
        assertTrue(ServerRule.idleUntil(() -> Views.withText(activity, "Green tea") == null, 5));
        server.answer("api/cart/checkout", cart(product("15", "Black tea", "30", "")));
        activity.findViewById(R.id.btSettlement).performClick();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/cart/checkout") != null, 5));
        String sent = server.request("api/cart/checkout");
        // Only 15 remains in CartIDs, proving the deleted row also left the selection.
        assertTrue(sent, sent.contains("CartIDs=15&"));
    }
}
