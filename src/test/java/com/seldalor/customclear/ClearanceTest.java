/*
 * Tests customs clearance certificates from the list screen through to the add/edit screen. list
 * builds a list reply from raw item JSON and a total. openList serves that reply, opens the list
 * screen and waits for a given text. The add test checks that the name is required before the ID
 * number, that nothing is sent while either is missing, and the exact result code after saving.
 * The edit test opens a refused certificate and checks that the request sent is an edit carrying
 * the certificate's id and stored images.
 */
package com.seldalor.customclear;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.order.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customs clearance certificates as the personal centre opens them: the list, adding one and mending a refused one. */
@RunWith(RobolectricTestRunner.class)
public class ClearanceTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * list("", 0) gives an empty data array with total "0". Total, page and pageSize are sent as
     * strings.
     */
    private static String list(String items, int total) {
        return "{\"flag\":0,\"msg\":\"\",\"data\":[" + items + "],\"extra\":{\"total\":\"" + total + "\",\"page\":\"1\",\"pageSize\":\"20\"}}";
    }

    private Activity openList(String json, String waitFor) throws Exception {
        server.answer("api/member/custom-certificate-list", json);
        Activity activity = Robolectric.buildActivity(ClearanceActivity.class).setup().get();
        // Views.texts is the failure message, so a timeout shows what the list did display.
        assertTrue(Views.texts(activity), ServerRule.idleUntil(() -> Views.withText(activity, waitFor) != null, 5));
        return activity;
    }

    @Test
    public void addingCertificateNeedsNameAndIdThenSavesIt() throws Exception {
        Activity list = openList(list("", 0), "新增清关信息");
        Views.withText(list, "新增清关信息").performClick();
        // The add screen is started for a result, so the intent is taken from the for-result
        // queue.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddCustomClearingActivity.class.getName(), add.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(AddCustomClearingActivity.class, add).setup().get();
        // Submitting an empty form shows the name toast first. With a name typed in, the ID-number
        // toast comes next, so the name is checked before the ID.
        activity.findViewById(R.id.tvClearanceSubmit).performClick();
        assertEquals(activity.getString(R.string.clearance_name), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etClearanceName)).setText("Li Lei");
        activity.findViewById(R.id.tvClearanceSubmit).performClick();
        assertEquals(activity.getString(R.string.clearance_idcard), ShadowToast.getTextOfLatestToast());
        // Neither failed submit reached the server.
        assertNull(server.request("api/member/add-custom-certificate"));

        ((EditText) activity.findViewById(R.id.etClearanceIdcard)).setText("330100199001011234");
        // The save reply is registered only now, just before the first valid submit.
        server.answer("api/member/add-custom-certificate", "{\"flag\":0,\"msg\":\"saved\"}");
        activity.findViewById(R.id.tvClearanceSubmit).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/member/add-custom-certificate");
        // A new certificate is sent with no CertID. That absence is what separates an add from an
        // edit.
        assertTrue(sent, sent.contains("Name=Li Lei") && sent.contains("IdcardCode=330100199001011234") && !sent.contains("CertID"));
        // The add screen sets exactly this result code after a successful save.
        assertEquals(6002, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedCertificateOpensForMendingAndIsSentAsAnEdit() throws Exception {
        Activity list = openList(list("{\"CertID\":\"C1\",\"Name\":\"Li Lei\",\"IdcardCode\":\"3301\",\"VerifyStatus\":\"Failed\","
                + "\"VerifyNote\":\"blurred\",\"IdcardImgFront\":\"f.jpg\",\"IdcardImgBack\":\"b.jpg\"}", 1), "Li Lei:  3301");
        // The Failed status is shown with the review_fail string.
        assertTrue(Views.texts(list).contains(list.getString(R.string.review_fail)));
        ListView rows = findList(list.getWindow().getDecorView());
        // Clicking position 1 with id 1 opens the refused certificate for editing.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;

        Activity activity = Robolectric.buildActivity(AddCustomClearingActivity.class, edit).setup().get();
        // The edit screen is prefilled from the row's data.
        assertEquals("3301", ((EditText) activity.findViewById(R.id.etClearanceIdcard)).getText().toString());
        ((EditText) activity.findViewById(R.id.etClearanceIdcard)).setText("330100199001011234");
        server.answer("api/member/edit-custom-certificate", "{\"flag\":0,\"msg\":\"\"}");
        activity.findViewById(R.id.tvClearanceSubmit).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/member/edit-custom-certificate");
        // The edit keeps the certificate id and the unchanged front image alongside the corrected
        // ID number.
        assertTrue(sent, sent.contains("CertID=C1") && sent.contains("IdcardCode=330100199001011234") && sent.contains("IdcardImgFront=f.jpg"));
    }

    /**
     * The same depth-first, first-match search as webView in WebScreensTest, but for the list.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
