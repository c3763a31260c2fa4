/*
 * Drives the goods detail activity against canned ServerRule replies. Each test starts it with
 * ProductID 101, waits for the PRODUCT reply to be rendered, then acts on one control. The first
 * test checks the cart flow: two option choices in the popup decide which SkuID the add-to-cart
 * request carries. The second checks that the seller row starts the shop page and that this page
 * loads the store path for member 7.
 */
package com.seldalor.goodsdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.order.Views;
import com.seldalor.seller.SellerShopWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.seldalor.product.ProductDetailTest.PRODUCT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail screen that the cart and the browsing log open. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void detailShowsAndCartButtonAddsTheChosenSku() throws Exception {
        // Both replies are registered before the activity is built, because the detail request can
        // go out as soon as setup() runs the create and resume steps.
        server.answer("api/product/detail-cdn", PRODUCT);
        server.answer("api/cart/add", "{\"flag\":0,\"msg\":\"加入购物车成功\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetialActivity.class).putExtra("ProductID", "101");
        Activity activity = Robolectric.buildActivity(GoodsDetialActivity.class, intent).setup().get();
        // idleUntil returns whether the condition came true within the limit, so the price check
        // only runs once the detail is on screen.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        assertTrue(ShownTexts.of(activity).contains("129.00"));

        activity.findViewById(R.id.btCar).performClick();
        // The cart button opens a popup window rather than a dialog, so the option views are
        // looked up in the latest popup's content view.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Together the two option values select one SKU, and the request body below must name
        // SkuID 9004.
        Views.withText(dialog, "蓝").performClick();
        Views.withText(dialog, "L").performClick();
        dialog.findViewById(R.id.btSubmit).performClick();
        // The add request is sent off the main flow, so the test waits until ServerRule has
        // recorded it before reading its body.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/cart/add") != null, 5));
        assertTrue(server.request("api/cart/add").contains("SkuID=9004"));
    }

    @Test
    public void sellerRowOpensTheShopPage() throws Exception {
        server.answer("api/product/detail-cdn", PRODUCT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetialActivity.class).putExtra("ProductID", "101");
        Activity activity = Robolectric.buildActivity(GoodsDetialActivity.class, intent).setup().get();
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        activity.findViewById(R.id.llSeller).performClick();

        // Under Robolectric the click only records the started intent, so the test builds the shop
        // activity from that same intent to see what it loads.
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SellerShopWebViewActivity.class.getName(), shop.getComponent().getClassName());
        SellerShopWebViewActivity page = Robolectric.buildActivity(SellerShopWebViewActivity.class, shop).setup().get();
        assertTrue(shadowOf(page.browserContainer.getBrowserCore()).getLastLoadedUrl().endsWith("wap/member/store/m/7"));
    }
}
