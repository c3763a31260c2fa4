/*
 * Opens each refund screen directly with the extras its callers pass, then checks its input
 * checks, its requests and the next screen it starts. argue() supplies one refund record that is
 * fixed apart from its status; the later assertions expect its ArgueID R1, EscrowID E1 and
 * ProductID 101. open() points the given intent at the screen and builds it. Applying is followed
 * from ApplyRefundActivity into the RefundInfoActivity it opens, which leads on to
 * EditLogisticsInfoActivity. AddArbitrationInfoActivity is tested on its own.
 */
package com.seldalor.order.refund;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.R;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.order.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A refund from request to return shipment and arbitration, each screen opened as the order and refund views open it. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Parses the record through JsonUtil as a server answer would be parsed, so it has the app's
     * shape and can travel as a serializable extra. Arbitration is NONEED, and the return address
     * and note are the ones the info screen test looks for.
     */
    private static OrderArgueDetailData argue(String status) {
        return ((OrderArgueDetailEntity) JsonUtil.parseJson("{\"flag\":0,\"data\":{\"ArgueID\":\"R1\",\"EscrowID\":\"E1\",\"ProductID\":\"101\","
                + "\"Status\":\"" + status + "\",\"Arbitration\":\"NONEED\",\"IsTakeover\":\"Y\",\"ArgueType\":\"PRODUCT_MONEY\",\"Amount\":\"60\",\"BuyerAmount\":\"60\",\"MaxArgue\":\"60\",\"BuyerReason\":\"Not wanted\","
                + "\"SellerShipAddress\":\"2 Return Road\",\"SellerShipNote\":\"Keep the box\",\"SellerDoTimeStamp\":\"0\",\"SellerDoDueStamp\":\"0\","
                + "\"CreateTimeStamp\":\"1700000000\",\"SellerAgreeShipTimeStamp\":\"1700000000\",\"BuyerAddShipDueStamp\":\"1800000000\"}}",
                OrderArgueDetailEntity.class)).getData();
    }

    /**
     * setClass changes the passed intent in place so it targets the screen and keeps its extras;
     * the generic type hands back the screen's own class without a cast.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void applyingSendsReasonAndAmountAndOpensTheRefund() throws Exception {
        OrderData order = new OrderData();
        order.setEscrowID("E1");
        order.setStatus("WAIT_SELLER_SHIP");
        ApplyRefundActivity activity = open(ApplyRefundActivity.class, new Intent().putExtra("REFUND_ORDER_DATA_KEY", order)
                .putExtra("orderStatus", "WAIT_SELLER_SHIP").putExtra("maxArgueAmount", "60.0").putExtra("Postage", "10").putExtra("EscrowID", "E1"));
        // Submitting before a reason is chosen only shows a toast, and the null request confirms
        // that nothing was sent.
        activity.findViewById(R.id.btRefund).performClick();
        assertEquals(activity.getString(R.string.empty_select_refund_reason), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/escrow/apply-argue"));

        server.answer("api/system/get-refund-reason", "{\"flag\":0,\"data\":[{\"Reason\":\"Not wanted\"},{\"Reason\":\"Late\"}]}");
        activity.findViewById(R.id.llRereason).performClick();
        // The reasons come from the server, so the test waits until the dialog is showing and has
        // its confirm button before using it.
        assertTrue(ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null, 5));
        // The reason request for this order carries IsTakeover=N.
        assertTrue(server.request("api/system/get-refund-reason").contains("IsTakeover=N"));
        // Confirming without moving the picker takes the first reason, which is why "Not wanted"
        // is expected in the apply request.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        server.answer("api/escrow/apply-argue", "{\"flag\":0,\"msg\":\"ok\",\"data\":{\"ArgueID\":\"R1\",\"Status\":\"PENDING\"}}");
        activity.findViewById(R.id.btRefund).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/escrow/apply-argue");
        // No amount is typed, yet Amount=60.00 is sent: the maxArgueAmount extra "60.0" reaches
        // the request in two-decimal form.
        assertTrue(sent, sent.contains("BuyerReason=Not wanted") && sent.contains("Amount=60.00") && sent.contains("EscrowID=E1"));
        // The screen finishes with this result code for its caller and opens the refund it just
        // created.
        assertEquals(6003, shadowOf(activity).getResultCode());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundInfoActivity.class.getName(), started.getComponent().getClassName());
        // The ArgueID of the opened refund comes from the apply answer.
        assertEquals("R1", ((OrderArgueDetailData) started.getSerializableExtra("REFUND_DETAIL_DATA_KEY")).getArgueID());
    }

    @Test
    public void aSingleRefundReasonCanBeChosen() throws Exception {
        OrderData order = new OrderData();
        order.setEscrowID("E1");
        ApplyRefundActivity activity = open(ApplyRefundActivity.class, new Intent().putExtra("REFUND_ORDER_DATA_KEY", order)
                .putExtra("orderStatus", "WAIT_SELLER_SHIP").putExtra("maxArgueAmount", "60.0").putExtra("EscrowID", "E1"));
        server.answer("api/system/get-refund-reason", "{\"flag\":0,\"data\":[{\"Reason\":\"Late\"}]}");
        activity.findViewById(R.id.llRereason).performClick();
        assertTrue(ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null, 5));
        // A one-entry list still goes through the dialog, and confirming copies its only reason
        // into the reason label.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("Late", ((TextView) activity.findViewById(R.id.tvReason)).getText().toString());
    }

    @Test
    public void anAmountThatIsNoNumberIsRefused() throws Exception {
        ApplyRefundActivity activity = open(ApplyRefundActivity.class, new Intent().putExtra("REFUND_ORDER_DATA_KEY", new OrderData())
                .putExtra("orderStatus", "WAIT_SELLER_SHIP").putExtra("maxArgueAmount", "60.0").putExtra("EscrowID", "E1"));
        ((TextView) activity.findViewById(R.id.tvReason)).setText("Late");
        ((EditText) activity.findViewById(R.id.etRefundMoney)).setText(".");
        // The reason label was filled directly so the missing-reason check passes and the amount
        // check is reached. "." is not a number, so the warning toast shows and nothing is sent.
        activity.findViewById(R.id.btRefund).performClick();
        assertEquals(activity.getString(R.string.warn_refund_money_lesszero), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/escrow/apply-argue"));
    }

    @Test
    public void acceptedReturnShowsSellerAddressAndLeadsToShipmentForm() throws Exception {
        // In WAITBUYERSHIP the info screen shows the seller's return address and note and offers
        // the logistics form.
        RefundInfoActivity activity = open(RefundInfoActivity.class, new Intent().putExtra("REFUND_DETAIL_DATA_KEY", argue("WAITBUYERSHIP")));
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("2 Return Road") && texts.contains("Keep the box"));
        Views.withText(activity, activity.getString(R.string.add_logistics_info)).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditLogisticsInfoActivity.class.getName(), started.getComponent().getClassName());
        // The shipment form receives the same refund record under the same key.
        assertEquals("R1", ((OrderArgueDetailData) started.getSerializableExtra("REFUND_DETAIL_DATA_KEY")).getArgueID());
    }

    @Test
    public void sellerAppealWithoutArbitrationValueIsShown() throws Exception {
        OrderArgueDetailData appealed = argue("REJECTED");
        // Arbitration is cleared and the appeal list comes from a separate answer, so the screen
        // must show the appeal even with no arbitration value.
        appealed.setArbitration(null);
        appealed.setAppealData(((OrderArgueDetailEntity) JsonUtil.parseJson("{\"flag\":0,\"data\":{\"AppealData\":"
                + "[{\"CreateTime\":\"1700000000\",\"Reason\":\"Goods were sent\"}]}}", OrderArgueDetailEntity.class)).getData().getAppealData());
        RefundInfoActivity activity = open(RefundInfoActivity.class, new Intent().putExtra("REFUND_DETAIL_DATA_KEY", appealed));
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains(activity.getString(R.string.seller_appeal)) && texts.contains("Goods were sent"));
    }

    @Test
    public void shipmentNeedsCarrierAndNumberThenIsSent() throws Exception {
        EditLogisticsInfoActivity activity = open(EditLogisticsInfoActivity.class, new Intent().putExtra("REFUND_DETAIL_DATA_KEY", argue("WAITBUYERSHIP")));
        // Committing with both fields empty shows the carrier prompt and sends nothing.
        Views.withText(activity, activity.getString(R.string.commit)).performClick();
        assertEquals("请输入物流公司", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.logisticsCompanyTv)).setText("SF Express");
        ((EditText) activity.findViewById(R.id.logisticsNumTv)).setText("SF100");
        server.answer("api/escrow/argue-ship", "{\"flag\":0,\"msg\":\"\"}");
        Views.withText(activity, activity.getString(R.string.commit)).performClick();
        // The form finishes once the argue-ship answer arrives.
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/escrow/argue-ship");
        // The carrier is matched only as a substring of the request, while the number is checked
        // under ShipNo.
        assertTrue(sent, sent.contains("ArgueID=R1") && sent.contains("SF Express") && sent.contains("ShipNo=SF100"));
    }

    @Test
    public void arbitrationIsAppliedForWithTheReason() throws Exception {
        // This screen takes the refund record under REFUND_ORDER_DATA_KEY, not the detail key the
        // other refund screens use. It sends the record's EscrowID and ProductID along with the
        // reason.
        AddArbitrationInfoActivity activity = open(AddArbitrationInfoActivity.class, new Intent().putExtra("REFUND_ORDER_DATA_KEY", argue("REJECTED")));
        Views.withText(activity, activity.getString(R.string.commit)).performClick();
        // An empty reason shows a tip and sends nothing.
        assertEquals(activity.getString(R.string.arbration_content_empty_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.arbitrationText)).setText("Seller never answered");
        server.answer("api/escrow/apply-arbitration", "{\"flag\":0,\"msg\":\"\"}");
        Views.withText(activity, activity.getString(R.string.commit)).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/escrow/apply-arbitration");
        assertTrue(sent, sent.contains("Reason=Seller never answered") && sent.contains("EscrowID=E1") && sent.contains("ProductID=101"));
    }
}
