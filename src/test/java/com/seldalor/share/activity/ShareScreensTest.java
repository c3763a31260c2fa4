/*
 * Drives four screens that follow a transaction, under Robolectric against a scripted ServerRule.
 * Each test registers canned JSON answers per API path, builds the activity from an Intent
 * carrying the extras that screen reads, and polls ServerRule.idleUntil until the expected text
 * appears. It then checks both the rendered texts and the request recorded for a path. setUp logs
 * a member in and answers the suggested-products call that the paid and received screens share,
 * and tearDown logs the chat SDK out so a session opened by the sharing test does not carry into
 * later tests.
 */
package com.seldalor.share.activity;

import android.app.Dialog;
import android.content.Intent;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ChatActivity;
import com.google.gson.Gson;
import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.ShareProduct;
import com.seldalor.activity.UserManager;
import com.seldalor.customclear.AddCustomClearingActivity;
import com.seldalor.entity.OrderData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens after paying, receiving and reviewing, and sharing a product to a friend's chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ShareScreensTest {

    /**
     * Suggested-products answer holding one product; its subject is the text that the paid and
     * received tests wait for, proving the suggestions loaded.
     */
    private static final String SUGGESTED = "{\"flag\":0,\"data\":[{\"ProductID\":\"P7\",\"Subject\":\"Yuzu soap\",\"FinalPrice\":\"25.00\"}]}";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Registered in @Before so the login and the shared answer exist before any activity in
        // the tests is built.
        UserManager.getInstance().saveLogin("9", "Ann");
        server.answer("api/escrow/suggest-products", SUGGESTED);
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never logged in to chat, so the chat session
        // started in productSharedToAFriendIsSentInTheirChat does not leak into the next test.
        EMChatManager.getInstance().logout(true);
    }

    @Test
    public void paidOrderAsksForCustomsInfo() throws Exception {
        // Customs answer saying customs info is needed and none exists yet; with these values the
        // paid screen is expected to show the customs dialog.
        server.answer("api/escrow/custom-info", "{\"flag\":0,\"data\":{\"IsNeedCustom\":\"true\",\"HasCustom\":\"false\"}}");
        // The EscrowID extra is the value the recorded custom-info request must carry as
        // EscrowID=E1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCompleteActivity.class)
                .putExtra("EscrowID", "E1").putExtra("size", 1);
        final PayCompleteActivity activity = Robolectric.buildActivity(PayCompleteActivity.class, intent).setup().get();
        // Waits for both the dialog and the suggestions, because they come from two separate
        // requests that can complete in either order.
        ServerRule.idleUntil(() -> customsDialog() != null && ShownTexts.of(activity).contains("Yuzu soap"), 5);
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Yuzu soap"));
        assertTrue(server.request("api/escrow/custom-info").contains("EscrowID=E1"));
        // click returns whether a view with that text was found and clicked; asserting it keeps a
        // missing button from passing silently.
        assertTrue(ShownTexts.click(customsDialog().getWindow().getDecorView(), "添加清关信息"));
        // getNextStartedActivity takes the Intent that the dialog click queued on the activity's
        // shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCustomClearingActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Scans every dialog Robolectric has seen shown and returns the first one still showing whose
     * decor view contains the customs button text; it returns null until the screen has shown that
     * dialog, which is what the wait above polls for.
     */
    private static Dialog customsDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ShownTexts.of(dialog.getWindow().getDecorView()).contains("添加清关信息")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void receivedOrderShowsPointsAndSuggestions() throws Exception {
        // Gson builds the order straight from JSON, filling only the escrow id and one product.
        OrderData order = new Gson().fromJson("{\"EscrowID\":\"E2\",\"Products\":[{\"EscrowProductID\":\"EP1\",\"ProductID\":\"P1\","
                + "\"Subject\":\"Matcha tin 100g\",\"Price\":\"68.00\"}]}", OrderData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmReceivingActivity.class)
                .putExtra("extra_order_data", order).putExtra("EXTRA_ORDER_TAKE_OVER_GROWS", "68");
        final ConfirmReceivingActivity activity = Robolectric.buildActivity(ConfirmReceivingActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Yuzu soap"), 5);
        String texts = ShownTexts.of(activity);
        assertTrue(texts, texts.contains("确认收货，获得 +68 积分") && texts.contains("Yuzu soap"));
        // The received screen asks for suggestions by the order's escrow id, sent as EscrowIDs=E2.
        assertTrue(server.request("api/escrow/suggest-products").contains("EscrowIDs=E2"));
    }

    @Test
    public void reviewedOrderListsOrdersStillToReview() throws Exception {
        // Buyer-list answer with one order awaiting review; its product subject is the text waited
        // for, proving the list loaded.
        server.answer("api/escrow/buyer-list", "{\"flag\":0,\"data\":[{\"EscrowID\":\"E3\",\"Status\":\"WAIT_BUYER_REVIEW\",\"Seller\":{\"NickName\":\"Mika\"},\"CreateTimeStamp\":\"1490000000\","
                + "\"Products\":[{\"ProductID\":\"P3\",\"Subject\":\"Sakura tea\",\"Price\":\"30.00\",\"Quantity\":\"1\"}]}]}");
        // extra_gain_credit "5" is the value shown as +5 in the success line asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishAssessmentSuccessActivity.class)
                .putExtra("extra_id", "P1").putExtra("extra_name", "Matcha tin 100g").putExtra("extra_gain_credit", "5");
        final PublishAssessmentSuccessActivity activity = Robolectric.buildActivity(PublishAssessmentSuccessActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Sakura tea"), 5);
        String texts = ShownTexts.of(activity);
        assertTrue(texts, texts.contains("评价成功，获得 +5 积分") && texts.contains("Sakura tea"));
        // The list request is filtered by the awaiting-review status.
        assertTrue(server.request("api/escrow/buyer-list").contains("Status=WAIT_BUYER_REVIEW"));
    }

    @Test
    public void productSharedToAFriendIsSentInTheirChat() throws Exception {
        // Chat password answer that EasemobLoginManager.login needs before the chat SDK can sign
        // in.
        server.answer("api/member/get-easemob-password", "{\"flag\":0,\"data\":{\"MemberID\":\"9\",\"Password\":\"pw\"}}");
        // Fans answer with a single two-way relation, member 21, the friend the test then picks.
        server.answer("api/follow/fans", "{\"flag\":0,\"data\":[{\"MemberID\":\"21\",\"NickName\":\"Bo\",\"Relation\":\"TwoWay\"}]}");
        // Logs in to chat first, because the message is sent through the chat SDK and read back
        // from its conversation afterwards.
        EasemobLoginManager.getInstance().login(RuntimeEnvironment.getApplication(), null);
        ServerRule.idleUntil(() -> EMChat.getInstance().isLoggedIn(), 5);
        ShareProduct product = new ShareProduct();
        product.setProductId("P1");
        product.setSubject("Matcha tin 100g");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareToFriendActivity.class)
                .putExtra("IDefineMessageFlag", ShareProduct.toMessageInfo(product));
        final ShareToFriendActivity activity = Robolectric.buildActivity(ShareToFriendActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Bo|"), 5);
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "Bo"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());

        // Building ChatActivity from that Intent is what sends the product message; the last
        // message of the conversation keyed by member id 21 is then read.
        Robolectric.buildActivity(ChatActivity.class, next).setup();
        EMMessage sent = EMChatManager.getInstance().getConversation("21").getLastMessage();
        // These two attributes identify the message as a product card for P1.
        assertEquals("eMessageBodyType_ProductInfo", sent.getStringAttribute("MessageType"));
        assertEquals("P1", sent.getStringAttribute("ProductID"));
    }
}
