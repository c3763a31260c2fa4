/*
 * Drives the pay-password screens under Robolectric against the ServerRule stub. These are a menu
 * opened with the member's RefundPassword status, the set screen it starts for a result, and the
 * change screen. Each test answers a path on the stub, types into the EditTexts, clicks, waits
 * with ServerRule.idleUntil, and then reads back what was posted to that path. The menu's started
 * intents are queued on its shadow and consumed in order, so each one must be taken before the
 * next click's intent can be read.
 */
package com.seldalor.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.psw.FindPayPwdByPhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The pay-password menu, as the profile screen opens it with the member's status. */
    private static PayPwdActivity menu(String refundPassword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayPwdActivity.class)
                .putExtra("RefundPassword", refundPassword);
        return Robolectric.buildActivity(PayPwdActivity.class, intent).setup().get();
    }

    @Test
    public void newPayPasswordIsSavedAndMenuCloses() throws Exception {
        server.answer("api/member/set-refund-password", "{\"flag\":0,\"msg\":\"设置成功\"}");
        // With the status NOTSET the set row stays visible, so the test can tap it.
        PayPwdActivity menu = menu("NOTSET");
        menu.findViewById(R.id.rlSetPayPwd).performClick();
        // The set row starts its screen for a result, so the intent is read from the for-result
        // queue; the same intent is handed back later to the menu's receiveResult.
        ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(SetPayPwdActivity.class.getName(), next.intent.getComponent().getClassName());

        SetPayPwdActivity screen = Robolectric.buildActivity(SetPayPwdActivity.class, next.intent).setup().get();
        ((EditText) screen.findViewById(R.id.etPayPwd)).setText("123456");
        ((EditText) screen.findViewById(R.id.etRepayPwd)).setText("123456");
        screen.findViewById(R.id.btSetPayPwd).performClick();

        // Waiting for the screen to finish lets the asynchronous post and its stubbed reply
        // complete before the posted body is read.
        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        assertTrue(server.request("api/member/set-refund-password").contains("refund_password=123456"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Feeding RESULT_OK back to the menu is what closes it, as the next assertion checks.
        shadowOf(menu).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void differingPayPasswordsAreRefused() throws Exception {
        SetPayPwdActivity screen = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etPayPwd)).setText("123456");
        ((EditText) screen.findViewById(R.id.etRepayPwd)).setText("654321");
        screen.findViewById(R.id.btSetPayPwd).performClick();
        // A condition that never holds makes idleUntil run pending work for its whole limit, so a
        // request sent late would still be recorded before the null check.
        ServerRule.idleUntil(() -> false, 1);

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/member/set-refund-password"));
    }

    @Test
    public void existingPayPasswordIsChangedFromTheMenu() throws Exception {
        server.answer("api/member/reset-refund-password", "{\"flag\":0,\"msg\":\"修改成功\"}");
        PayPwdActivity menu = menu("set");
        // With the status "set" the set row is hidden, leaving the forget and change rows.
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.rlSetPayPwd).getVisibility());
        menu.findViewById(R.id.rlForgetPayPwd).performClick();
        // getNextStartedActivity removes the intent it returns, so the forget screen's intent must
        // be taken here for the next call to yield the change screen's.
        assertEquals(FindPayPwdByPhoneActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rlUpdatePayPwd).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();

        UpdatePayPwdActivity screen = Robolectric.buildActivity(UpdatePayPwdActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.etPayPwd)).setText("111111");
        ((EditText) screen.findViewById(R.id.etNewPayPwd)).setText("222222");
        ((EditText) screen.findViewById(R.id.etRenNewPayPwd)).setText("222222");
        screen.findViewById(R.id.btUpdatePayPwd).performClick();

        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        String sent = server.request("api/member/reset-refund-password");
        assertTrue(sent.contains("old_password=111111") && sent.contains("new_password=222222"));
    }
}
