/*
 * Walks the flow that changes a member's phone number across three screens.
 * ChangePhoneNumberActivity shows the current number and opens CheckPasswordNumberActivity, which
 * checks the password and passes the returned token on to ChangeBindPhoneActivity. That screen
 * sends a code to the new number with the token, binds with the code, then finishes and opens the
 * profile with a refresh flag. Each step is built from the Intent the previous step queued; the
 * later tests start the bind step directly, with and without a token.
 */
package com.seldalor.userinfo;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void passwordCheckHandsItsTokenToTheBindStep() throws Exception {
        // The token tk1 in this answer is what must reach the bind step's token extra.
        server.answer("api/member/check-password", "{\"flag\":0,\"msg\":\"验证通过\",\"data\":{\"Token\":\"tk1\"}}");
        // As the profile screen opens it for a member with a number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneNumberActivity.class)
                .putExtra("mobile", "13812345678");
        // The mobile extra is the number the screen shows in tvPhone.
        ChangePhoneNumberActivity current = Robolectric.buildActivity(ChangePhoneNumberActivity.class, intent).setup().get();
        assertEquals("13812345678", ((TextView) current.findViewById(R.id.tvPhone)).getText().toString());
        current.findViewById(R.id.bt_set_phone_num).performClick();

        CheckPasswordNumberActivity check = Robolectric.buildActivity(CheckPasswordNumberActivity.class,
                shadowOf(current).getNextStartedActivity()).setup().get();
        ((EditText) check.findViewById(R.id.etPassword)).setText(" pw1 ");
        // The password was typed with spaces around it and the request must carry password=pw1, so
        // it is trimmed before sending.
        check.findViewById(R.id.bt_check_password).performClick();

        // peek leaves the Intent queued for getNextStartedActivity below.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null, 5));
        assertTrue(server.request("api/member/check-password").contains("password=pw1"));
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(ChangeBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tk1", next.getStringExtra("token"));
    }

    @Test
    public void newNumberIsBoundWithTheTextedCode() throws Exception {
        // Two chained answers: sending the code, then checking it to bind.
        server.answer("api/member/send-new-mobile-code", "{\"flag\":0,\"msg\":\"已发送\"}")
                .answer("api/member/check-new-mobile-code", "{\"flag\":0,\"msg\":\"绑定成功\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeBindPhoneActivity.class).putExtra("token", "tk1");
        ChangeBindPhoneActivity screen = Robolectric.buildActivity(ChangeBindPhoneActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText("13900001111");
        screen.findViewById(R.id.btVerify).performClick();
        // The verify button turns disabled once the code request has been made, which is what the
        // wait detects.
        assertTrue(ServerRule.idleUntil(() -> !screen.findViewById(R.id.btVerify).isEnabled(), 5));
        String send = server.request("api/member/send-new-mobile-code");
        // The send request carries both the new number and the token from the extra.
        assertTrue(send.contains("mobile=13900001111") && send.contains("token=tk1"));

        ((EditText) screen.findViewById(R.id.etCode)).setText("9999");
        screen.findViewById(R.id.btBindPhone).performClick();

        // The screen finishes itself after the bind succeeds.
        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        assertTrue(server.request("api/member/check-new-mobile-code").contains("code=9999"));
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened with IS_NEED_REFRESH set to true.
        assertTrue(profile.getBooleanExtra("IS_NEED_REFRESH", false));
    }

    @Test
    public void bindStepWithoutTokenCloses() {
        // With no token extra the bind step finishes during setup, before any input.
        ChangeBindPhoneActivity screen = Robolectric.buildActivity(ChangeBindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeBindPhoneActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
    }
}
