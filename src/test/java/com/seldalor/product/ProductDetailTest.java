/*
 * Drives the product page against canned server replies. open() answers the detail request, starts
 * the page the way PageHelper navigation does, and waits for the subject to appear; skuDialog()
 * then opens the SKU popup from the add-to-cart button. The PRODUCT reply is a two-by-two grid of
 * colour and size, and each SKU name joins the two choices with a comma, so one tap on a colour
 * and one on a size pick exactly one SkuID. Other tests cover the picture viewer, a deleted
 * product and the time range on a coupon row.
 */
package com.seldalor.product;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.order.Views;
import com.seldalor.product.entity.PromotionItem;
import com.seldalor.product.view.PromotionListItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page: its detail, choosing a SKU, adding it to the cart, and the SKU pictures. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * Picture for the 蓝 colour; the viewer test expects it right after the main picture.
     */
    private static final String BLUE = ApiEndpoints.getBuildUrl() + "b.png";

    /** Colour 红/蓝 by size S/L; 红,L is sold out. */
    public static final String PRODUCT = "{\"flag\":0,\"data\":{\"ProductID\":\"101\",\"MemberID\":\"7\",\"Subject\":\"保湿面膜\","
            + "\"FinalPrice\":\"99.00\",\"FinalAmount\":\"99.00\",\"DomesticPrice\":\"129.00\",\"Postage\":\"0\",\"FreeShipping\":\"Y\",\"FreeTax\":\"N\",\"Pictures\":\"\","
            + "\"Stock\":\"10\",\"LimitBuy\":\"0\",\"MonthlySoldNum\":\"8\",\"PlanTakeoverTimeMin\":\"5\",\"PlanTakeoverTimeMax\":\"10\",\"PlanShipTimeMin\":\"1\",\"PlanShipTimeMax\":\"3\",\"ReviewCount\":\"0\",\"PostFromCountry\":\"韩国\",\"CastStatus\":\"ON\",\"Status\":\"ON\","
            + "\"AttrInfoArray\":[{\"AttrName\":\"颜色\",\"AttrValues\":\"红,蓝\"},{\"AttrName\":\"尺码\",\"AttrValues\":\"S,L\"}],"
            + "\"SkuInfo\":[{\"SkuID\":\"9001\",\"SkuName\":\"红,S\",\"Stock\":\"3\",\"Price\":\"99.00\"},"
            + "{\"SkuID\":\"9002\",\"SkuName\":\"红,L\",\"Stock\":\"0\",\"Price\":\"99.00\"},"
            + "{\"SkuID\":\"9003\",\"SkuName\":\"蓝,S\",\"Stock\":\"5\",\"Price\":\"109.00\"},"
            + "{\"SkuID\":\"9004\",\"SkuName\":\"蓝,L\",\"Stock\":\"2\",\"Price\":\"109.00\"}],"
            + "\"SkuPictures\":[{\"ValueName\":\"蓝\",\"Picture\":\"" + BLUE + "\",\"PictureThumb\":\"\"}]}}";

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The reply must be registered before navigating, since the page asks for its detail as soon
     * as it is set up. The wait of up to five units fails the test if the subject never shows.
     */
    private Activity open(String product) throws Exception {
        server.answer("api/product/detail-cdn", product);
        PageHelper.navigateByType(app, "PRODUCT", "101", null);
        // navigateByType only starts an activity, so the started intent is taken from the queue
        // and built here. This gives the page the same extras real navigation gives it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        return activity;
    }

    /** Taps the add-to-cart button and returns the SKU dialog's view. */
    private View skuDialog(Activity activity) {
        activity.findViewById(R.id.leftBtn).performClick();
        // The popup is looked up as the latest one shown, so this must run right after the click.
        PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        return dialog.getContentView();
    }

    @Test
    public void productPageShowsTheServersDetail() throws Exception {
        Activity activity = open(PRODUCT);
        // The page asks for the product by the id that was given to the navigation.
        assertTrue(server.request("api/product/detail-cdn").contains("ProductID=101"));
        assertTrue(ShownTexts.of(activity).contains("129.00"));
        assertTrue(ShownTexts.of(activity).contains("韩国"));
        // Postage 0 in the reply is shown as this freight line.
        assertTrue(ShownTexts.of(activity).contains("运费：¥0"));
    }

    @Test
    public void chosenSkuIsAddedToTheCart() throws Exception {
        // The cart count reply is registered alongside the add reply; only the add request is
        // checked.
        server.answer("api/cart/add", "{\"flag\":0,\"msg\":\"加入购物车成功\",\"data\":{\"CartID\":\"55\"}}");
        server.answer("api/cart/count", "{\"flag\":0,\"data\":{\"Count\":3}}");
        View dialog = skuDialog(open(PRODUCT));
        // Colour 蓝 then size S selects the SKU named 蓝,S, which is SkuID 9003 in PRODUCT.
        Views.withText(dialog, "蓝").performClick();
        Views.withText(dialog, "S").performClick();
        dialog.findViewById(R.id.btSubmit).performClick();

        assertTrue(ServerRule.idleUntil(() -> server.request("api/cart/add") != null, 5));
        String sent = server.request("api/cart/add");
        assertTrue(sent.contains("SkuID=9003"));
        assertTrue(sent.contains("ProductID=101"));
        // The quantity is never changed, so one unit is sent.
        assertTrue(sent.contains("Num=1"));
        // The wait's result is not checked; the assertion below then reports the toast that was
        // actually shown.
        ServerRule.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 3);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soldOutSkuIsDisabledAndBothChoicesAreNeeded() throws Exception {
        View dialog = skuDialog(open(PRODUCT));
        // After 红 is chosen, size L is disabled because 红,L has stock 0, while S stays enabled
        // because 红,S has stock 3.
        Views.withText(dialog, "红").performClick();
        assertFalse(Views.withText(dialog, "L").isEnabled());
        assertTrue(Views.withText(dialog, "S").isEnabled());

        dialog.findViewById(R.id.btSubmit).performClick();
        // The prompt names the missing attribute, 尺码, after the pleaseChoise string and a space.
        String askForSize = app.getString(R.string.pleaseChoise) + " 尺码";
        assertTrue(ServerRule.idleUntil(() -> ShadowToast.showedToast(askForSize), 1));
        // A null request means nothing reached the cart endpoint.
        assertNull(server.request("api/cart/add"));
    }

    @Test
    public void skuPictureOpensTheSkuImages() throws Exception {
        View dialog = skuDialog(open(PRODUCT));
        Views.withText(dialog, "蓝").performClick();
        // Tapping the picture after choosing 蓝 opens the viewer on that colour's picture.
        dialog.findViewById(R.id.ivPic).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SkuImagesActivity.class.getName(), intent.getComponent().getClassName());
        // The main picture comes first, then the chosen colour's.
        assertEquals(1, intent.getIntExtra("Index", 0));
        assertEquals(BLUE, intent.getStringArrayListExtra("SkuPictures").get(1));
        Activity images = Robolectric.buildActivity(SkuImagesActivity.class, intent).setup().get();
        // The viewer shows the colour name that belongs to the picture.
        assertTrue(ShownTexts.of(images).contains("蓝"));
    }

    @Test
    public void skuImagesStillShowAfterTheScreenTurns() throws Exception {
        // Built directly from matching picture and name lists of one entry each, so no product
        // page is needed.
        Intent intent = new Intent(app, SkuImagesActivity.class)
                .putStringArrayListExtra("SkuPictures", new ArrayList<>(Arrays.asList(BLUE)))
                .putStringArrayListExtra("SkuPicInfos", new ArrayList<>(Arrays.asList("蓝")));
        ActivityController<SkuImagesActivity> images = Robolectric.buildActivity(SkuImagesActivity.class, intent).setup();
        // recreate() destroys and rebuilds the activity as a configuration change does, and the
        // lists must survive it.
        images.recreate();
        assertTrue(ShownTexts.of(images.get()).contains("蓝"));
    }

    @Test
    public void deletedProductShowsTheDeletedPage() throws Exception {
        // The same reply, with Deleted set to Y inserted right after ProductID.
        server.answer("api/product/detail-cdn", PRODUCT.replace("\"ProductID\":\"101\",", "\"ProductID\":\"101\",\"Deleted\":\"Y\","));
        PageHelper.navigateByType(app, "PRODUCT", "101", null);
        Activity activity = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String deleted = app.getString(R.string.product_deleted);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains(deleted), 5));
        // The normal detail, such as the domestic price, must not show.
        assertFalse(ShownTexts.of(activity).contains("129.00"));
    }

    @Test
    public void couponFromNoonShowsNoon() {
        PromotionItem coupon = new PromotionItem();
        coupon.setAmount("20");
        coupon.setLimitAmount("100");
        coupon.setStartTime("2024-06-01 12:30");
        coupon.setExpiryTime("2024-06-30 18:00");
        // The row's timeLimit text joins the start and expiry times with 至, keeping each exactly
        // as set, including an hour of 12.
        PromotionListItemView row = new PromotionListItemView(app);
        row.setData(coupon);
        assertEquals("2024-06-01 12:30至2024-06-30 18:00", ((TextView) row.findViewById(R.id.timeLimit)).getText().toString());
    }
}
