/*
 * Checks the two ask-the-seller screens. Each is opened with the extras its calling page passes
 * and shows the seller in brackets. Each then posts the message to the consult endpoint, bound
 * either to the product or to the order's escrow, and a successful reply finishes the screen.
 */
package com.seldalor.query;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.order.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions to a seller: about a product, as the product page asks, and about an order, as the order page asks. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Sets the class on the caller's intent, so tests pass only extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void productQuestionIsSentBoundToTheProduct() throws Exception {
        AskActivity activity = open(AskActivity.class, new Intent().putExtra("ReceiveUID", "7").putExtra("nickName", "Shop Seven")
                .putExtra("lianxi", 1).putExtra("CastID", "C1").putExtra("ProductID", "101"));
        assertTrue(Views.texts(activity).contains("[Shop Seven]"));
        activity.findViewById(R.id.btAsk).performClick();
        // An empty question only shows a toast and sends nothing.
        assertEquals(activity.getString(R.string.emptyAskSeller), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/consult/consult"));

        ((EditText) activity.findViewById(R.id.etAsk)).setText("Is it in stock?");
        server.answer("api/consult/consult", "{\"flag\":0,\"msg\":\"sent\"}");
        activity.findViewById(R.id.btAsk).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/consult/consult");
        // ProductID becomes BindID with BindType PRODUCT, and ReceiveUID names the seller.
        assertTrue(sent, sent.contains("ReceiveUID=7") && sent.contains("BindType=PRODUCT") && sent.contains("BindID=101")
                && sent.contains("Message=Is it in stock?"));
        // On success the screen sets result code 20 before finishing.
        assertEquals(20, shadowOf(activity).getResultCode());
    }

    @Test
    public void orderQuestionShowsTheOrderAndIsSentBoundToIt() throws Exception {
        AskSellerActivity activity = open(AskSellerActivity.class, new Intent().putExtra("title", "Shop Seven").putExtra("OrderNO", "20240001")
                .putExtra("CreateTime", "2023-11-14").putExtra("Status", "待发货").putExtra("earnest", "0").putExtra("actually", "60.00")
                .putExtra("ReceiveUID", "7").putExtra("EscrowID", "E1"));
        String texts = Views.texts(activity);
        // The shop, the order number and the paid amount are each shown in brackets.
        assertTrue(texts, texts.contains("[Shop Seven]") && texts.contains("[20240001]") && texts.contains("[60.00]"));
        // The send button starts disabled while no message has been typed.
        assertFalse(activity.findViewById(R.id.btContact).isEnabled());
        ((EditText) activity.findViewById(R.id.etMsg)).setText("When will it ship?");
        server.answer("api/consult/consult", "{\"flag\":0,\"msg\":\"sent\"}");
        activity.findViewById(R.id.btContact).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/consult/consult");
        // EscrowID is sent and also serves as BindID, with BindType ESCROW.
        assertTrue(sent, sent.contains("EscrowID=E1") && sent.contains("BindType=ESCROW") && sent.contains("BindID=E1")
                && sent.contains("Message=When will it ship?"));
    }
}
