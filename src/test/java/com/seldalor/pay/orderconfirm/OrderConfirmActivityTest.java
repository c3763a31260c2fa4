/*
 * Builds OrderConfirmActivity from a two-seller cart parsed as the app parses cart answers, with
 * canned address, coupon and balance answers, then checks what is shown and what ordering sends.
 * open() varies only the tea product and the address, through pasted JSON fragments, and waits
 * until both have loaded. Submitting chains order placement, order lookup and merged payment
 * before the order detail opens. A bonded cart demands an id number first, and an address book
 * result replaces the address used for ordering.
 */
package com.seldalor.pay.orderconfirm;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingsStore;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.userinfo.address.AddressActivity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming a checked-out cart: what it shows, placing the order and paying it, and the id number rule. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One default address, A1, left without its closing brace so that open() can append extra
     * fields before closing it.
     */
    private static final String ADDRESS = "{\"AddressID\":\"A1\",\"Name\":\"Li Lei\",\"Phone\":\"13800000000\",\"Province\":\"Zhejiang\","
            + "\"City\":\"Hangzhou\",\"Area\":\"Xihu\",\"Detail\":\"1 Road\",\"IsDefault\":\"Y\"";

    private Activity open(String productExtra, String addressExtra) throws Exception {
        // The tax choice flag lives in the shared SettingsStore, so it is reset on every open to
        // keep one test from steering the next.
        SettingsStore.getInstance().setSetting("is_free_tax_choice_selected", false);
        server.answer("api/address/list", "{\"flag\":0,\"msg\":\"\",\"data\":[" + ADDRESS + addressExtra + "}]}");
        server.answer("api/bonus/list", "{\"flag\":0,\"msg\":\"\",\"data\":[]}");
        server.answer("api/me/buyer-status", "{\"flag\":0,\"msg\":\"\",\"data\":{\"Balance\":\"0\"}}");
        // Two sellers: seller 7 with postage 10 and one tea at 50, and seller 8 with a cup whose
        // Amount is 20 for quantity 2. productExtra must begin with a comma, because it is pasted
        // after the tea's last field.
        CartListEntity cart = (CartListEntity) JsonUtil.parseJson("{\"flag\":0,\"data\":[{\"SellerID\":\"7\",\"SellerName\":\"Shop Seven\","
                + "\"Postages\":\"10\",\"Products\":[{\"CartID\":\"12\",\"SellID\":\"7\",\"ProductID\":\"101\",\"SkuID\":\"s1\",\"Subject\":\"Green tea\","
                + "\"PicturesThumb\":\"a.jpg\",\"Price\":\"50\",\"Amount\":\"50\",\"Quantity\":\"1\"" + productExtra + "}]},"
                + "{\"SellerID\":\"8\",\"SellerName\":\"Shop Eight\",\"Products\":[{\"CartID\":\"15\",\"SellID\":\"8\",\"ProductID\":\"102\","
                + "\"Subject\":\"Cup\",\"PicturesThumb\":\"b.jpg\",\"Price\":\"20\",\"Amount\":\"20\",\"Quantity\":\"2\"}]}],"
                + "\"extra\":{\"total\":\"2\",\"MaxDeductCredit\":\"0\",\"MemberCredit\":\"0\"}}", CartListEntity.class);
        cart.setBuyNow(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("checkOutList", cart);
        Activity activity = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // Waits for the balance request and the address to show, then idles one more second so
        // answers still queued are handled before the test acts.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/me/buyer-status") != null
                && Views.texts(activity).contains("Li Lei"), 5));
        ServerRule.idleUntil(() -> false, 1);
        return activity;
    }

    @Test
    public void showsAddressSellersAndAmountDue() throws Exception {
        Activity activity = open("", "");
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("[Shop Seven]") && texts.contains("[Shop Eight]"));
        assertTrue(texts, texts.contains("[Green tea]") && texts.contains("[Cup]"));
        // 80.00 equals the two Amount values, 50 and 20, plus seller 7's postage of 10.
        assertTrue(texts, texts.contains("¥ 80.00"));
    }

    @Test
    public void submitPlacesOrderPaysAndOnUnpaidAnswerOpensTheOrder() throws Exception {
        Activity activity = open("", "");
        // Ordering returns escrow E9, which is then looked up and paid as one merged payment; the
        // pay answer carries only an Alipay payload.
        server.answer("api/cart/order", "{\"flag\":0,\"msg\":\"\",\"data\":{\"EscrowIDs\":\"E9\"}}");
        server.answer("api/escrow/batch-details", "{\"flag\":0,\"msg\":\"\",\"data\":[{\"EscrowID\":\"E9\",\"FinalAmount\":\"80\","
                + "\"Products\":[{\"ProductID\":\"101\",\"Quantity\":\"1\"}]}],\"extra\":{}}");
        server.answer("api/escrow/pay-all-merge", "{\"flag\":0,\"msg\":\"\",\"data\":{\"alipaysdk\":{\"app_id\":\"2016\",\"sign\":\"order-info\"}},\"extra\":{}}");
        activity.findViewById(R.id.nextBtn).performClick();
        // Placing, looking up and paying are three requests in a row, so this wait is longer than
        // the others.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 8));
        String order = server.request("api/cart/order");
        // SellerNotes is keyed by seller id; no note was typed, so the value for seller 7 is
        // empty.
        assertTrue(order, order.contains("AddressID=A1") && order.contains("SellerNotes[7]="));
        String pay = server.request("api/escrow/pay-all-merge");
        assertTrue(pay, pay.contains("EscrowIDs=E9") && pay.contains("Via=alipay-app"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // After the pay step, the detail of the new order opens with its escrow id.
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("E9", started.getStringExtra("EscrowID"));
    }

    @Test
    public void bondedCartNeedsIdNumberBeforeOrdering() throws Exception {
        // NeedCustomCertificate on the tea marks the cart as bonded, so the id number must be
        // filled before ordering.
        Activity activity = open(",\"NeedCustomCertificate\":\"Code\"", "");
        assertTrue(Views.texts(activity).contains("Li Lei"));
        activity.findViewById(R.id.nextBtn).performClick();
        // Idles a second so that any request the click might start would already be recorded
        // before the null check.
        ServerRule.idleUntil(() -> false, 1);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/cart/order"));
        ((EditText) activity.findViewById(R.id.inputIdCodeEt)).setText("330100199001011234");
        server.answer("api/cart/order", "{\"flag\":0,\"msg\":\"\",\"data\":{\"EscrowIDs\":\"E9\"}}");
        // With the number typed, the same click places the order and sends the number as
        // IdcardCode.
        activity.findViewById(R.id.nextBtn).performClick();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/cart/order") != null, 5));
        assertTrue(server.request("api/cart/order").contains("IdcardCode=330100199001011234"));
    }

    @Test
    public void addressIsChangedInTheAddressBook() throws Exception {
        Activity activity = open("", "");
        activity.findViewById(R.id.addressView).performClick();
        // The address row opens the address book for a result and passes the current address id.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5));
        Intent book = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("A1", book.getStringExtra("extra_chosen_address_id"));

        AddressListItem other = ((AddressListEntity) JsonUtil.parseJson("{\"flag\":0,\"data\":[{\"AddressID\":\"A2\",\"Name\":\"Han Mei\","
                + "\"Phone\":\"13900000000\",\"Province\":\"Guangdong\",\"City\":\"Shenzhen\",\"Area\":\"Futian\",\"Detail\":\"2 Road\"}]}",
                AddressListEntity.class)).getData().get(0);
        // Delivers another address as the book's OK result. The screen shows it at once and uses
        // its id A2 for the next order.
        shadowOf(activity).receiveResult(book, Activity.RESULT_OK, new Intent().putExtra("extra_address", other));
        assertTrue(Views.texts(activity).contains("[Han Mei]"));
        server.answer("api/cart/order", "{\"flag\":0,\"msg\":\"\",\"data\":{\"EscrowIDs\":\"E9\"}}");
        activity.findViewById(R.id.nextBtn).performClick();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/cart/order") != null, 5));
        assertTrue(server.request("api/cart/order").contains("AddressID=A2"));
    }
}
