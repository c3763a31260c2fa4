/*
 * Walks both password resets through their two screens with canned replies. A phone screen asks
 * the server to text a code and then starts a code screen carrying the number; the code screen
 * sends the code and the new password. Each step is built from the intent the step before it
 * started, so the extras passed between screens are checked as they really are. A failing reply
 * must leave the phone screen open and start nothing.
 */
package com.seldalor.psw;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.userinfo.SetPwdActivity;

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

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds a screen from the given intent and runs it through full setup.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Pops the next start queued by the given activity and fails if that start is for another
     * screen.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loginPasswordIsResetWithTheTextedCode() throws Exception {
        // answer returns the rule, so the replies for both steps can be chained before anything
        // runs.
        server.answer("api/member/send-reset-password-mobile", "{\"flag\":0}")
                .answer("api/member/set-new-password", "{\"flag\":0,\"msg\":\"密码已重置\"}");
        FindPwdByPhoneActivity phoneStep = open(FindPwdByPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindPwdByPhoneActivity.class));
        ((EditText) phoneStep.findViewById(R.id.etPhone)).setText("13600000000");
        phoneStep.findViewById(R.id.btSendCode).performClick();
        // The phone step finishes itself once the code request succeeds.
        assertTrue(ServerRule.idleUntil(phoneStep::isFinishing, 5));
        assertTrue(server.request("api/member/send-reset-password-mobile").contains("mobile=13600000000"));

        SetPwdActivity codeStep = open(SetPwdActivity.class, started(phoneStep, SetPwdActivity.class));
        // The number typed on the first screen is shown on the second.
        assertEquals("13600000000", ((TextView) codeStep.findViewById(R.id.tvPhone)).getText().toString());
        ((EditText) codeStep.findViewById(R.id.etCode)).setText("5678");
        ((EditText) codeStep.findViewById(R.id.etPwd)).setText("newpw");
        codeStep.findViewById(R.id.btSetPwd).performClick();

        assertTrue(ServerRule.idleUntil(codeStep::isFinishing, 5));
        String sent = server.request("api/member/set-new-password");
        // The new password goes out under repassword, alongside the number and the code.
        assertTrue(sent.contains("mobile=13600000000") && sent.contains("code=5678") && sent.contains("repassword=newpw"));
        // The toast shows the server's msg.
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownPhoneShowsServerMessageAndStays() throws Exception {
        // A nonzero flag marks a failure, and its msg is shown as the toast.
        server.answer("api/member/send-reset-password-mobile", "{\"flag\":-2,\"msg\":\"该手机号未注册\"}");
        FindPwdByPhoneActivity phoneStep = open(FindPwdByPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindPwdByPhoneActivity.class));
        ((EditText) phoneStep.findViewById(R.id.etPhone)).setText("13600000000");
        phoneStep.findViewById(R.id.btSendCode).performClick();

        assertTrue(ServerRule.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertFalse(phoneStep.isFinishing());
        assertNull(shadowOf(phoneStep).getNextStartedActivity());
    }

    @Test
    public void payPasswordIsResetAndBothStepsClose() throws Exception {
        server.answer("api/member/send-reset-trade-mobile", "{\"flag\":0,\"msg\":\"验证码已发送\"}")
                .answer("api/member/set-new-trade", "{\"flag\":0,\"msg\":\"支付密码已重置\"}");
        FindPayPwdByPhoneActivity phoneStep = open(FindPayPwdByPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindPayPwdByPhoneActivity.class));
        ((EditText) phoneStep.findViewById(R.id.etPhone)).setText("13600000000");
        phoneStep.findViewById(R.id.btNext).performClick();
        assertTrue(ServerRule.idleUntil(() -> server.request("api/member/send-reset-trade-mobile") != null, 5));
        // The code screen is started for a result. Peeking leaves that start queued for the line
        // below.
        ServerRule.idleUntil(() -> shadowOf(phoneStep).peekNextStartedActivityForResult() != null, 5);

        Intent next = shadowOf(phoneStep).getNextStartedActivityForResult().intent;
        assertEquals("13600000000", next.getStringExtra("mobile"));
        FindPayActivity codeStep = open(FindPayActivity.class, next);
        ((EditText) codeStep.findViewById(R.id.etCode)).setText("2468");
        ((EditText) codeStep.findViewById(R.id.etPwd)).setText("135790");
        codeStep.findViewById(R.id.btSetPayPwd).performClick();

        assertTrue(ServerRule.idleUntil(codeStep::isFinishing, 5));
        assertTrue(server.request("api/member/set-new-trade").contains("code=2468"));
        // The code screen reports RESULT_OK before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(codeStep).getResultCode());
        // The two screens were built separately, so the result is handed to the phone step by
        // hand; on RESULT_OK the phone step finishes too.
        shadowOf(phoneStep).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(phoneStep.isFinishing());
    }
}
