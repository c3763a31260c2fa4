/*
 * Drives the phone binding screen. The requestCode helper answers the send-code endpoint with a
 * setpassword flag, enters a number, asks for a code, waits for the code button to turn disabled
 * and then types the code. With setpassword Y the password section shows, and binding needs a
 * password and the agree box. With N the section stays hidden and only the code is sent. A
 * successful bind finishes the screen with RESULT_OK and hands the new nick name back in the
 * result intent.
 */
package com.seldalor.login.bindphone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;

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
public class BindPhoneActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** As the profile screen opens it for a member without a number. */
    private static BindPhoneActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("Avatar_Uri", "");
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    private void requestCode(Activity screen, String setPassword) throws Exception {
        // The reply is registered inside the helper, so each test picks the setpassword flag that
        // decides which form appears.
        server.answer("api/member/send-merge-account-code", "{\"flag\":0,\"data\":{\"setpassword\":\"" + setPassword + "\"}}");
        ((EditText) screen.findViewById(R.id.etPhoneNumber)).setText("13511112222");
        screen.findViewById(R.id.btnAcquireVerifyCode).performClick();
        // The button turning disabled marks that the send-code reply arrived, after which the
        // request is checked for the entered number.
        assertTrue(ServerRule.idleUntil(() -> !screen.findViewById(R.id.btnAcquireVerifyCode).isEnabled(), 5));
        assertTrue(server.request("api/member/send-merge-account-code").contains("mobile=13511112222"));
        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText("4321");
    }

    @Test
    public void newAccountSetsPasswordAndAgreesBeforeBinding() throws Exception {
        server.answer("api/member/bind-mobile", "{\"flag\":0,\"data\":{\"NewNickName\":\"海友\"}}");
        BindPhoneActivity screen = open();
        requestCode(screen, "Y");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llPasswordContainer).getVisibility());
        // Until a password is typed and the agree box is ticked, the bind button stays disabled.
        assertFalse(screen.findViewById(R.id.btnLogin).isEnabled());

        ((EditText) screen.findViewById(R.id.etPassword)).setText("pw5678");
        screen.findViewById(R.id.cbAgree).performClick();
        screen.findViewById(R.id.btnLogin).performClick();

        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        assertTrue(server.request("api/member/bind-mobile").contains("password=pw5678"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // NewNickName from the bind reply comes back to the caller as New_Nick_Name.
        assertEquals("海友", shadowOf(screen).getResultIntent().getStringExtra("New_Nick_Name"));
    }

    @Test
    public void accountWithPasswordBindsWithCodeOnly() throws Exception {
        server.answer("api/member/bind-mobile", "{\"flag\":0,\"data\":{}}");
        BindPhoneActivity screen = open();
        requestCode(screen, "N");
        assertEquals(View.GONE, screen.findViewById(R.id.llPasswordContainer).getVisibility());
        // With no password step, the bind button is enabled as soon as the code is entered.
        assertTrue(screen.findViewById(R.id.btnLogin).isEnabled());
        screen.findViewById(R.id.btnLogin).performClick();

        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        String sent = server.request("api/member/bind-mobile");
        // The bind request must carry the code and no password field at all.
        assertTrue(sent.contains("code=4321") && !sent.contains("password"));
    }
}
