/*
 * Drives the login activity with UserManager cleared, fills the name and password fields and
 * presses submit, then checks what each login reply leads to. A reply with member data stores
 * USERNAME and MEMBER_ID in SettingsStore, marks UserManager signed in and finishes with result
 * 6001. A reply without data still finishes with 6001 but leaves the user signed out. A banned
 * reply shows the server's msg as a toast and keeps the screen open. The Weibo button reports a
 * cancelled sign-in without calling the server.
 */
package com.seldalor.login;

import android.content.Intent;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.activity.PasswordEncoder;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private LoginActivity screen;

    @Before
    public void open() {
        // UserManager is a shared singleton, so it is cleared before each test; otherwise an
        // earlier login could make the signed-out checks pass or fail wrongly.
        UserManager.getInstance().clear();
        // As the pay and order screens open it, for a result.
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields and then clicks submit, which is the only way these tests send the login
     * request.
     */
    private void submit(String name, String password) {
        ((EditText) screen.findViewById(R.id.etUserName)).setText(name);
        ((EditText) screen.findViewById(R.id.etUserPwd)).setText(password);
        screen.findViewById(R.id.login_sumbit).performClick();
    }

    @Test
    public void passwordLoginRemembersUserAndReturnsSignedIn() throws Exception {
        server.answer("api/member/login", "{\"flag\":0,\"data\":{\"MemberID\":\"m7\"},\"extra\":{\"Banned\":\"0\"}}");
        submit("13900000000", "pw");

        // The activity finishing is the sign that the login reply has been handled.
        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        assertTrue(server.request("api/member/login").contains("username=13900000000"));
        // Sent encoded, as the login sheet and register send it.
        assertTrue(Arrays.asList(server.request("api/member/login").split("[\t&]"))
                .contains("password=" + PasswordEncoder.encode("pw".getBytes())));
        // Every reply with flag 0 that is not banned ends with this result code for the caller,
        // whether or not it carried member data.
        assertEquals(6001, shadowOf(screen).getResultCode());
        assertEquals("13900000000", SettingsStore.getInstance().getString("USERNAME"));
        assertEquals("m7", SettingsStore.getInstance().getString("MEMBER_ID"));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("m7", UserManager.getInstance().getMemberId());
    }

    @Test
    public void replyWithoutMemberDataLeavesTheUserSignedOut() throws Exception {
        server.answer("api/member/login", "{\"flag\":0,\"extra\":{\"Banned\":\"0\"}}");
        submit("13900000000", "pw");

        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        assertEquals(6001, shadowOf(screen).getResultCode());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void bannedAccountIsToldTheServerMessage() throws Exception {
        // Banned 1 overrides the member data in the same reply: no login is stored, and the msg
        // text is shown instead.
        server.answer("api/member/login", "{\"flag\":0,\"msg\":\"账号已被冻结\",\"data\":{\"MemberID\":\"m7\"},\"extra\":{\"Banned\":\"1\"}}");
        submit("13900000000", "pw");

        assertTrue(ServerRule.idleUntil(() -> ShadowToast.showedToast("账号已被冻结"), 5));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weiboSignInCancelledByTheStandInIsReported() throws Exception {
        screen.findViewById(R.id.ibLoginWb).performClick();

        // The cancel toast is the only sign that the Weibo flow ended. The null request below
        // shows that the oauth endpoint was never called.
        assertTrue(ServerRule.idleUntil(() -> "取消登录".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertNull(server.request("api/open-login/oauth-login-weibo"));
    }
}
