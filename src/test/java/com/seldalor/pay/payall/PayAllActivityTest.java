/*
 * Exercises the cashier for unpaid orders, opened with a comma-separated EscrowID extra as the
 * order list does. The open helpers answer the batch order details, bonus list and buyer status,
 * build the activity, and wait until the buyer-status request has gone out. Tests then read the
 * screen's text entries through Views.texts and parse the amount due from them with due. They
 * click coupons, points and pay methods, and check both the parameters sent to pay-all-merge and
 * the activity started afterwards. Other tests cover the bank web page, the WeChat and UnionPay
 * cases, and EventBus unregistering on destroy.
 */
package com.seldalor.pay.payall;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.WechatPayHelper;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.Views;
import com.seldalor.pay.entity.CmbPayData;
import com.seldalor.pay.paymethod.cmb.CmbPayActivity;
import com.seldalor.share.activity.PayCompleteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier for unpaid orders, opened as the order list opens it: the orders and amount, coupons, points and paying. */
@RunWith(RobolectricTestRunner.class)
public class PayAllActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Kept so a test can drive the lifecycle after open, as the destroy check does.
     */
    private ActivityController<PayAllActivity> controller;

    /**
     * One order JSON with a final amount of 60 and no down payment or tax, from seller Shop Seven
     * with one product.
     */
    private static String order(String escrowId, String orderNo) {
        return "{\"EscrowID\":\"" + escrowId + "\",\"OrderNO\":\"" + orderNo + "\",\"FinalAmount\":\"60\",\"DownpayAmount\":\"0\",\"TaxAmount\":\"0\","
                + "\"Seller\":{\"NickName\":\"Shop Seven\"},\"Products\":[{\"ProductID\":\"101\",\"Subject\":\"Green tea\",\"Quantity\":\"1\",\"SkuID\":\"s1\"}]}";
    }

    /**
     * Opens for the single order E1 / 20240001.
     */
    private Activity open(String credits, String bonuses) throws Exception {
        return open("E1", order("E1", "20240001"), credits, bonuses);
    }

    /**
     * credits is placed as the "extra" object of the batch-details reply, and bonuses as the
     * elements of the bonus list.
     */
    private Activity open(String escrowIds, String orders, String credits, String bonuses) throws Exception {
        server.answer("api/escrow/batch-details", "{\"flag\":0,\"msg\":\"\",\"data\":[" + orders + "],\"extra\":" + credits + "}");
        server.answer("api/bonus/list", "{\"flag\":0,\"msg\":\"\",\"data\":[" + bonuses + "]}");
        // A zero balance leaves nothing to deduct from the account.
        server.answer("api/me/buyer-status", "{\"flag\":0,\"msg\":\"\",\"data\":{\"Balance\":\"0\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAllActivity.class).putExtra("EscrowID", escrowIds);
        controller = Robolectric.buildActivity(PayAllActivity.class, intent).setup();
        Activity activity = controller.get();
        // The buyer-status request is taken as the sign that startup loading has been sent; the 1
        // s idle after it lets the replies be drawn.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/me/buyer-status") != null, 5));
        ServerRule.idleUntil(() -> false, 1);
        return activity;
    }

    /**
     * Returns the entry just before the last "[确认支付]" one. It searches back from end - 1 for that
     * entry's '[' and stops one character short of end. With entries written back to back,
     * "[60.00][确认支付]" gives "60.00".
     */
    private static String due(Activity activity) {
        String texts = Views.texts(activity);
        int end = texts.lastIndexOf("[确认支付]");
        return texts.substring(texts.lastIndexOf("[", end - 1) + 1, end - 1);
    }

    @Test
    public void everyOrderItIsOpenedForIsListed() throws Exception {
        // As the order list's joint pay opens it.
        Activity activity = open("E801,E802", order("E801", "20240801") + "," + order("E802", "20240802"), "{}", "");
        String texts = Views.texts(activity);
        // The count entry and both order numbers must be shown.
        assertTrue(texts, texts.contains("[共2个订单]") && texts.contains("[20240801]") && texts.contains("[20240802]"));
        ListView list = (ListView) activity.findViewById(R.id.lvOrderList);
        // Both orders are rows in the list view.
        assertEquals(2, list.getChildCount());
        // The second row has a real height and ends inside the list, so both orders fit without
        // clipping.
        assertTrue(list.getChildAt(1).getHeight() > 0 && list.getChildAt(1).getBottom() <= list.getHeight());
    }

    @Test
    public void couponComesOffInWholeYuanAndIsSentWithThePayment() throws Exception {
        // A 10.8 coupon with a 50 limit against a 60 order.
        Activity activity = open("{}", "{\"BonusID\":\"B1\",\"Amount\":\"10.8\",\"LimitAmout\":\"50\",\"Type\":1}");
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("[Shop Seven]") && texts.contains("[20240001]"));
        // 60 with no discount yet.
        assertEquals("60.00", due(activity));
        activity.findViewById(R.id.you_rb).performClick();
        ServerRule.idleUntil(() -> false, 1);
        // 60 − 10 = 50: the 10.8 coupon counts as 10 whole yuan.
        assertEquals("50.00", due(activity));

        // Flag 0 with an empty data object, so no payment page is needed.
        server.answer("api/escrow/pay-all-merge", "{\"flag\":0,\"msg\":\"\",\"data\":{},\"extra\":{}}");
        activity.findViewById(R.id.nextBtn).performClick();
        // With nothing left to pay outside, the cashier goes straight to the completion screen.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5));
        String pay = server.request("api/escrow/pay-all-merge");
        // The chosen coupon, the order ids and zero points are sent as parameters.
        assertTrue(pay, pay.contains("Coupon=B1") && pay.contains("EscrowIDs=E1") && pay.contains("Credit=0"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayCompleteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("E1", started.getStringExtra("EscrowID"));
    }

    @Test
    public void pointsLeaveAtLeastOneYuanToPay() throws Exception {
        // 8000 points held and up to 9000 usable against a 60 order.
        Activity activity = open("{\"MaxDeductCredit\":\"9000\",\"MemberCredit\":\"8000\"}", "");
        activity.findViewById(R.id.diypayButton).performClick();
        ServerRule.idleUntil(() -> false, 1);
        // Points cover 59 of 60, leaving 1.00, and the toast on the next line explains the limit.
        assertEquals("1.00", due(activity));
        assertEquals("使用积分抵扣最少需要付款1元噢", ShadowToast.getTextOfLatestToast());
        server.answer("api/escrow/pay-all-merge", "{\"flag\":0,\"msg\":\"\",\"data\":{},\"extra\":{}}");
        activity.findViewById(R.id.nextBtn).performClick();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/escrow/pay-all-merge") != null, 5));
        // 59 yuan covered by 5900 points is 100 points a yuan, within both 8000 and 9000.
        assertTrue(server.request("api/escrow/pay-all-merge").contains("Credit=5900"));
    }

    @Test
    public void bankPaymentOpensBankPageAndOnUnpaidReturnOpensTheOrder() throws Exception {
        Activity activity = open("{}", "");
        // Opens the further pay methods and picks the one handled by CmbPayActivity.
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "其他支付方式"));
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "招商银行"));
        // The pay reply carries the bank page URL.
        server.answer("api/escrow/pay-all-merge", "{\"flag\":0,\"msg\":\"\",\"data\":{\"url\":\"https://pay.bank.test/cmb?order=E1\"},\"extra\":{}}");
        activity.findViewById(R.id.nextBtn).performClick();
        // Started for a result, so the cashier later gets the bank page's outcome through
        // receiveResult.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5));
        assertTrue(server.request("api/escrow/pay-all-merge").contains("Via=cmbpay-wap"));
        Intent bank = shadowOf(activity).getNextStartedActivity();
        // The URL reaches the bank page inside a CmbPayData extra under "pay_data".
        assertEquals("https://pay.bank.test/cmb?order=E1", ((CmbPayData) bank.getSerializableExtra("pay_data")).getUrl());

        Activity page = Robolectric.buildActivity(CmbPayActivity.class, bank).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("https://pay.bank.test/cmb?order=E1", shadowOf(web).getLastLoadedUrl());
        // Simulates the page navigating to the payResult scheme with status cancel; the page must
        // then finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "objc://payResult?status=cancel");
        assertTrue(page.isFinishing());

        // The order is still waiting for payment when the cashier checks after the return.
        server.answer("api/escrow/get-status", "{\"flag\":0,\"msg\":\"\",\"data\":{\"Status\":\"WAIT_BUYER_PAYALL\"}}");
        // Delivers a cancelled result to the cashier. It then asks get-status for E1 and opens
        // that order's detail.
        shadowOf(activity).receiveResult(bank, Activity.RESULT_CANCELED, null);
        assertTrue(ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5));
        assertTrue(server.request("api/escrow/get-status").contains("EscrowID=E1"));
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("E1", order.getStringExtra("EscrowID"));
    }

    @Test
    public void weChatIsNotOfferedWithoutTheWeChatClient() throws Exception {
        // Robolectric has no WeChat client installed, so that method is absent while the other two
        // show.
        Activity activity = open("{}", "");
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "其他支付方式"));
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("[银行卡支付]") && texts.contains("[招商银行]"));
        assertFalse(texts, texts.contains("[微信支付]"));
    }

    @Test
    public void closedCashierTakesNoMoreWeChatPayResults() throws Exception {
        open("{}", "");
        // The cashier is subscribed for WeChat pay results while open, and destroy must remove
        // that subscription.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(WechatPayHelper.WechatPayEvent.class));
        controller.destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(WechatPayHelper.WechatPayEvent.class));
    }

    @Test
    public void cashierOfferingOnlyWeChatOpensWithoutTheWeChatClient() throws Exception {
        // A stored startup config that lists only wxpay as a pay method.
        SettingsStore.getInstance().setSetting("com.seldalor.activity.start_up",
                "{\"system_get_config\":{\"PayMethods\":[{\"Name\":\"wxpay\",\"Description\":\"微信支付\"}]}}");
        Activity activity = open("{}", "");
        String texts = Views.texts(activity);
        // Even then the cashier opens with its order shown and no WeChat entry.
        assertTrue(texts, texts.contains("[20240001]") && !texts.contains("[微信支付]"));
    }

    @Test
    public void bankCardPaymentWithoutThePlugInLeavesTheOrderOnTheCashier() throws Exception {
        Activity activity = open("{}", "");
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "其他支付方式"));
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "银行卡支付"));
        // The reply carries a UnionPay tn for the app plug-in.
        server.answer("api/escrow/pay-all-merge", "{\"flag\":0,\"msg\":\"\",\"data\":{\"unionpay\":{\"tn\":\"TN20240001\"}},\"extra\":{}}");
        activity.findViewById(R.id.nextBtn).performClick();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/escrow/pay-all-merge") != null, 5));
        // An extra second so the cashier finishes handling the reply before the checks.
        ServerRule.idleUntil(() -> false, 1);
        assertTrue(server.request("api/escrow/pay-all-merge").contains("Via=unionpay-app"));

        // The UnionPay plug-in is not found: no payment screen, no waiting dialog left, the cashier stays.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A dialog may exist but must not still be showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
