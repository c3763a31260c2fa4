/*
 * Tests the login sheet as the app launches it. Each test starts from a cleared user; open() fires
 * LoginDialogLauncher and builds the sheet from the Intent it queued, and passwordLogin switches
 * to the password page, fills the number and password and presses login. Outcomes are read from
 * the latest toast, the sheet's finishing state, UserManager and the request recorded per path.
 * Together they cover success, a server error, a redirect to code login, local number validation,
 * the SMS countdown and a cancelled QQ sign-in.
 */
package com.seldalor.user.login.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.LoginDialogLauncher;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void loggedOut() {
        // Clears the stored user so every test starts logged out, whatever an earlier test saved.
        UserManager.getInstance().clear();
    }

    /** Opens the sheet the way the app asks for a login. */
    private static Activity open() {
        LoginDialogLauncher.launchLoginDialog();
        // The launcher starts the sheet from the application, so its Intent is taken from the
        // application's shadow and then built into a real activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginDialogActivity.class, intent).setup().get();
    }

    private static void passwordLogin(Activity sheet, String phone, String password) {
        // Switches to the password page before its fields are filled.
        sheet.findViewById(R.id.loginPasswordLoginBt).performClick();
        ((EditText) sheet.findViewById(R.id.loginPasswordNumEt)).setText(phone);
        ((EditText) sheet.findViewById(R.id.loginPasswordPasswordEt)).setText(password);
        sheet.findViewById(R.id.normalLoginBt).performClick();
    }

    @Test
    public void passwordLoginSignsInAndCloses() throws Exception {
        // answer returns the rule, so the profile answer can be chained after the login answer.
        server.answer("api/member/login", "{\"flag\":0,\"msg\":\"\",\"data\":{\"MemberID\":\"m1\"},\"extra\":{}}")
                .answer("api/me/profile", "{\"flag\":0,\"data\":{\"MemberID\":\"m1\",\"Name\":\"n\",\"MobileNumber\":\"13800000000\"}}");
        Activity sheet = open();
        passwordLogin(sheet, "13800000000", "secret");

        // isFinishing as the condition waits until the sheet closes itself.
        assertTrue(ServerRule.idleUntil(sheet::isFinishing, 5));
        assertTrue(server.request("api/member/login").contains("username=13800000000"));
        // The number appears in the request, but the password must not appear there as typed.
        assertFalse(server.request("api/member/login").contains("password=secret"));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginErrorShowsServerMessageAndStays() throws Exception {
        // Failure answer: a non-zero flag and a msg that the sheet is expected to show as a toast,
        // as is.
        server.answer("api/member/login", "{\"flag\":-1,\"msg\":\"密码错误\",\"extra\":{}}");
        Activity sheet = open();
        passwordLogin(sheet, "13800000000", "wrong");

        assertTrue(ServerRule.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5));
        // After the failure the login button shows its idle label again and the sheet stays open.
        assertEquals("登录", ((TextView) sheet.findViewById(R.id.normalLoginBt)).getText().toString());
        assertFalse(sheet.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void accountWithoutPasswordIsSentToQuickLogin() throws Exception {
        // A failure whose extra.LoginRequest is QuickLogin: the sheet moves to page 0 and copies
        // the typed number into that page's field.
        server.answer("api/member/login", "{\"flag\":-1,\"msg\":\"请使用验证码登录\",\"extra\":{\"LoginRequest\":\"QuickLogin\"}}");
        Activity sheet = open();
        passwordLogin(sheet, "13800000000", "secret");

        assertTrue(ServerRule.idleUntil(() -> "请使用验证码登录".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertEquals(0, ((ViewPager) sheet.findViewById(R.id.loginVp)).getCurrentItem());
        assertEquals("13800000000", ((EditText) sheet.findViewById(R.id.loginPhoneNumEt)).getText().toString());
    }

    @Test
    public void shortPhoneIsRefusedWithoutRequest() throws Exception {
        Activity sheet = open();
        // Seven digits fail the 11-digit check on the device.
        passwordLogin(sheet, "1380000", "secret");
        // Idles for the full limit so any request would have had time to go out; the null check
        // below shows none did.
        ServerRule.idleUntil(() -> false, 1);

        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // request returns null for a path that was never called.
        assertNull(server.request("api/member/login"));
    }

    @Test
    public void smsCodeIsRequestedAndButtonCountsDown() throws Exception {
        server.answer("api/member/send-quick-login-code", "{\"flag\":0}");
        Activity sheet = open();
        ((EditText) sheet.findViewById(R.id.loginPhoneNumEt)).setText("13800000000");
        TextView getCode = sheet.findViewById(R.id.getMsgBt);
        getCode.performClick();

        assertTrue(ServerRule.idleUntil(() -> server.request("api/member/send-quick-login-code") != null, 5));
        assertTrue(server.request("api/member/send-quick-login-code").contains("mobile=13800000000"));
        // Once the code is requested the button is disabled and its label starts the countdown
        // prefix.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新获取("));
    }

    @Test
    public void qqSignInCancelledByTheStandInIsReported() throws Exception {
        Activity sheet = open();
        // The QQ button starts QQLoginActivity, which the test then builds itself so that its flow
        // runs.
        sheet.findViewById(R.id.qqLoginBt).performClick();
        Intent qq = shadowOf(sheet).getNextStartedActivity();
        assertNotNull(qq);
        Activity qqScreen = Robolectric.buildActivity(com.seldalor.login.QQLoginActivity.class, qq).setup().get();

        // The QQ screen reports a cancelled login, finishes itself, and the sheet stays open.
        assertTrue(ServerRule.idleUntil(() -> "取消登录".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertTrue(qqScreen.isFinishing());
        assertFalse(sheet.isFinishing());
    }
}
