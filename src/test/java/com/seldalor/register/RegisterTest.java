/*
 * Drives the two-step phone registration flow against a rule that serves canned answers per API
 * path and records the requests sent. The phone step must ask for an SMS code only after the
 * agreement box is ticked, then hand the number to the code step. The code step must register,
 * sign in with the same number and return to the main entry screen. Each test fills views by id,
 * clicks, and waits until the screen finishes before it checks the recorded requests and the next
 * started intent.
 */
package com.seldalor.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.entry.MainEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Clears the shared UserManager singleton before each test, so the final isLogin() check can
     * pass only through the registration flow itself.
     */
    @Before
    public void loggedOut() {
        UserManager.getInstance().clear();
    }

    /**
     * Points the caller's intent at the given activity class with CLEAR_TOP, then builds the
     * activity through create, start and resume so its views exist; extras already on the intent,
     * such as the phone number, reach the screen.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void phoneStepSendsCodeOnlyAfterAgreementAndOpensCodeStep() throws Exception {
        server.answer("api/member/send-register-mobile-code", "{\"flag\":0,\"msg\":\"\"}");
        RegPwdByPhoneActivity screen = open(RegPwdByPhoneActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13700000000");
        // The number is typed but the agreement box is still unticked, so the send-code button
        // must stay disabled.
        assertFalse(screen.findViewById(R.id.btSendCode).isEnabled());

        ((CheckBox) screen.findViewById(R.id.cbAgree)).performClick();
        screen.findViewById(R.id.btSendCode).performClick();

        // The phone step finishes itself once the code request is answered with flag 0; the
        // assertion uses idleUntil's result to tell whether that happened within the bound.
        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        assertTrue(server.request("api/member/send-register-mobile-code").contains("mobile=13700000000"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000000", next.getStringExtra("phone"));
    }

    @Test
    public void registeringSignsInAndReturnsToMain() throws Exception {
        // answer() returns the rule, so the two canned replies are chained; registering and the
        // login that follows each need their own path answered.
        server.answer("api/member/register-by-mobile-code", "{\"flag\":0,\"data\":{\"MemberID\":\"m9\",\"IsWelcome\":\"Y\"},\"extra\":{}}")
                .answer("api/member/login", "{\"flag\":0,\"data\":{\"MemberID\":\"m9\"},\"extra\":{}}");
        RegActivity screen = open(RegActivity.class, new Intent().putExtra("phone", "13700000000"));
        assertEquals("13700000000", ((TextView) screen.findViewById(R.id.tvPhone)).getText().toString());
        ((EditText) screen.findViewById(R.id.etCode)).setText("1234");
        ((EditText) screen.findViewById(R.id.etPwd)).setText("pw123456");
        screen.findViewById(R.id.btReg).performClick();

        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        String register = server.request("api/member/register-by-mobile-code");
        assertTrue(register.contains("mobile=13700000000") && register.contains("code=1234"));
        // The sign-in after registering reuses the phone number from the intent as its username.
        assertTrue(server.request("api/member/login").contains("username=13700000000"));
        assertEquals(MainEntryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLogin());
    }
}
