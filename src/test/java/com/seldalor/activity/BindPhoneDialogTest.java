/*
 * Drives the phone-binding dialog against ServerRule's canned answers. Setup saves a profile whose
 * ReceiverMobile fills the phone field, then shows the dialog. Each test clicks send-code and,
 * where the code is accepted, bind. It then checks the recorded requests, the toasts, the button
 * state and the saved nickname.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.seldalor.ServerRule;
import com.seldalor.entity.MeProfileData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest {

    @Rule
    public ServerRule server = new ServerRule();

    private BindPhoneDialog dialog;

    @Before
    public void show() {
        // The profile must be saved before the dialog is built, because the phone field is
        // expected to already hold this ReceiverMobile when a test starts.
        UserManager.getInstance().saveProfile(new Gson().fromJson(
                "{\"MemberID\":\"m1\",\"ReceiverMobile\":\"13700001234\"}", MeProfileData.class));
        // As the main screen shows it to a member without a bound phone.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new BindPhoneDialog(host);
        dialog.show();
    }

    @Test
    public void phoneIsBoundWithTheTextedCode() throws Exception {
        // Both answers are set before any click, so each request finds its answer whenever it goes
        // out; the bind answer's NewNickName is what getNickName must return at the end.
        server.answer("api/member/send-merge-account-code", "{\"flag\":0}")
                .answer("api/member/bind-mobile", "{\"flag\":0,\"data\":{\"NewNickName\":\"海友\"}}");
        assertEquals("13700001234", ((EditText) dialog.findViewById(R.id.etPhone)).getText().toString());
        dialog.findViewById(R.id.btSendCode).performClick();
        // The send button is disabled on the click itself, before the code request has been
        // recorded.
        assertFalse(dialog.findViewById(R.id.btSendCode).isEnabled());
        assertTrue(ServerRule.idleUntil(() -> server.request("api/member/send-merge-account-code") != null, 5));

        ((EditText) dialog.findViewById(R.id.etCode)).setText("8642");
        dialog.findViewById(R.id.btBindPhone).performClick();

        // The dialog closing marks the bind answer as handled, so the request text, toast and
        // nickname are read only after it.
        assertTrue(ServerRule.idleUntil(() -> !dialog.isShowing(), 5));
        String sent = server.request("api/member/bind-mobile");
        assertTrue(sent.contains("mobile=13700001234") && sent.contains("code=8642"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("海友", UserManager.getInstance().getNickName());
    }

    @Test
    public void refusedCodeRequestLetsTheUserSendAgain() throws Exception {
        // A non-zero flag with a msg: the message must come up as a toast, the send button must be
        // enabled again and the dialog must stay open.
        server.answer("api/member/send-merge-account-code", "{\"flag\":-3,\"msg\":\"该手机号已绑定\"}");
        dialog.findViewById(R.id.btSendCode).performClick();

        assertTrue(ServerRule.idleUntil(() -> dialog.findViewById(R.id.btSendCode).isEnabled(), 5));
        assertEquals("该手机号已绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
