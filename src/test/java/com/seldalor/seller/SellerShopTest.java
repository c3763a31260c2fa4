package com.seldalor.seller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.StartTest;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods of a seller, all of them or one shop category, as page links open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SellerShopTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next intent the application recorded, asserts its target class, and builds the
     * activity from that intent, so extras from the link reach the screen.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void sellersGoodsListAndOpenAProduct() throws Exception {
        // Total 2 at 20 a page: both goods are shown on one page.
        server.answer("api/product/list", "{\"flag\":0,\"data\":[{\"ProductID\":\"201\",\"Subject\":\"婴儿奶粉\",\"FinalPrice\":\"199\"},"
                + "{\"ProductID\":\"202\",\"Subject\":\"纸尿裤\",\"FinalPrice\":\"89\"}],\"extra\":{\"total\":\"2\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        // Links come from the app's web pages, an activity's context.
        PageLinkManager.getInstance().handleHaimiPageLink(Robolectric.buildActivity(Activity.class).create().get(), "haimi://productsBySeller?sellerID=7");
        SellerAllGoodsActivity goods = started(SellerAllGoodsActivity.class);

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(goods).contains("纸尿裤"), 5));
        // The link's sellerID is sent to the product list as MemberID.
        assertTrue(server.request("api/product/list").contains("MemberID=7"));
        // No title given: the title counts the goods.
        assertTrue(ShownTexts.of(goods).contains("(2)"));

        assertTrue(ShownTexts.click(goods.getWindow().getDecorView(), "纸尿裤"));
        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // Tapping the second product's subject passes its ProductID, 202, as an extra to the
        // product page.
        assertEquals("202", product.getStringExtra("ProductID"));
    }

    @Test
    public void shopCategoryLinkListsThatCategory() throws Exception {
        server.answer("api/mall/mall-products", "{\"flag\":0,\"data\":[{\"ProductID\":\"103\",\"Subject\":\"防晒霜\",\"FinalPrice\":\"79.00\"}],"
                + "\"extra\":{\"total\":\"1\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        // This link is handled with the application context, unlike the seller link, which gets an
        // activity.
        PageLinkManager.getInstance().handleHaimiPageLink(app, "haimi://showMallGoods?memberID=7&categoryID=5&categoryName=美妆");
        SellerShopSearchActivity shop = started(SellerShopSearchActivity.class);

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(shop).contains("防晒霜"), 5));
        // The categoryName from the link is shown on the screen.
        assertTrue(ShownTexts.of(shop).contains("美妆"));
        String sent = server.request("api/mall/mall-products");
        assertTrue(sent.contains("MemberID=7"));
        assertTrue(sent.contains("CategoryID=5"));

        // A refresh that finds nothing empties the list.
        server.answer("api/mall/mall-products", "{\"flag\":0,\"extra\":{\"total\":\"0\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        shop.onPullDownToRefresh(null);
        assertTrue(ServerRule.idleUntil(() -> !ShownTexts.of(shop).contains("防晒霜"), 5));
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        // Total 40 at 20 a page leaves a second page to ask for.
        String page = "{\"flag\":0,\"data\":[{\"ProductID\":\"201\",\"Subject\":\"婴儿奶粉\",\"FinalPrice\":\"199\"}],\"extra\":{\"total\":\"40\",\"page\":\"1\",\"pageSize\":\"20\"}}";
        server.answer("api/product/list", page);
        PageLinkManager.getInstance().handleHaimiPageLink(Robolectric.buildActivity(Activity.class).create().get(), "haimi://productsBySeller?sellerID=7");
        SellerAllGoodsActivity goods = started(SellerAllGoodsActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(goods).contains("婴儿奶粉"), 5));

        // A failing flag with a msg: the msg itself is expected as the toast text.
        server.answer("api/product/list", "{\"flag\":-1,\"msg\":\"busy\"}");
        StartTest.pullUp(goods.findViewById(R.id.prlSellerGoods));
        // The message toast is the only sign that the failed request has been handled before the
        // retry.
        assertTrue(ServerRule.idleUntil(() -> "busy".equals(ShadowToast.getTextOfLatestToast()), 5));
        server.answer("api/product/list", page.replace("婴儿奶粉", "纸尿裤"));
        StartTest.pullUp(goods.findViewById(R.id.prlSellerGoods));
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(goods).contains("纸尿裤"), 5));
        // The very last recorded request must still ask for page 2, so the failed page was not
        // counted as loaded.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("page=2"));
    }
}
