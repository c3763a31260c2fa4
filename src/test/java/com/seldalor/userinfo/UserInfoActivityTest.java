/*
 * Tests the profile screen against a stubbed buyer-status reply: how each field is shown, what a
 * save posts, the nickname length check, the signature editor, and logging out. The @Before step
 * signs member m1 in, drops any cached user-center data so the screen has to fetch the status, and
 * waits until the fetched nickname appears. Every test then starts from that loaded screen, and
 * the second test rebuilds it with a thinner reply.
 */
package com.seldalor.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.order.Views;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private UserInfoActivity screen;

    @Before
    public void openSignedIn() throws Exception {
        UserManager.getInstance().setMemberId("m1");
        // With the cached data cleared, the screen fetches buyer-status, which is what makes the
        // stubbed reply count.
        UserManager.getInstance().setUserCenterData(null);
        UserManager.getInstance().setSignature("旧签名");
        server.answer("api/me/buyer-status", "{\"flag\":0,\"data\":{\"MemberID\":\"m1\",\"NickName\":\"小海\","
                + "\"MobileNumber\":\"13812345678\",\"Password\":\"SET\",\"RefundPassword\":\"SET\",\"Sex\":\"FEMALE\","
                + "\"Birthday\":\"1990-03-07\",\"Signature\":\"旧签名\"}}");
        // As the settings screen opens it once signed in.
        screen = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        // The nickname field turning to 小海 is the sign the fetch was applied; without this wait
        // the tests would read the screen before the reply arrived.
        assertTrue(ServerRule.idleUntil(() -> "小海".equals(text(R.id.etNickName)), 5));
    }

    /**
     * Reads any TextView, EditText included, on the current screen; one test reassigns screen, so
     * this always reads the latest build.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheMembersData() {
        // Only the first three and last four digits of the mobile are shown: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", text(R.id.tvMobile));
        assertEquals("女", text(R.id.tvSelectValue));
        assertEquals("1990-03-07", text(R.id.tvSelectBirthDayValue));
        assertEquals("旧签名", text(R.id.tvSignature));
        // Password SET shows the change label, and RefundPassword SET hides the trade-password
        // hint.
        assertEquals("修改", text(R.id.tvUpdatePwdDesc));
        assertEquals(View.GONE, screen.findViewById(R.id.tvTradeDes).getVisibility());
    }

    @Test
    public void profileWithoutPaymentPasswordStatusStillShows() throws Exception {
        UserManager.getInstance().setUserCenterData(null);
        // A reply without Password or RefundPassword must still fill the screen; the hint then
        // stays visible, and MALE shows as 男.
        server.answer("api/me/buyer-status", "{\"flag\":0,\"data\":{\"MemberID\":\"m1\",\"NickName\":\"小林\",\"Sex\":\"MALE\"}}");
        screen = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        assertTrue(ServerRule.idleUntil(() -> "男".equals(text(R.id.tvSelectValue)), 5));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTradeDes).getVisibility());
    }

    @Test
    public void savingSendsTheShownFields() throws Exception {
        server.answer("api/member/set-seller-profile", "{\"flag\":0,\"msg\":\"保存成功\"}");
        ((EditText) screen.findViewById(R.id.etNickName)).setText("大海");
        screen.findViewById(R.id.titleBarRightIcon).performClick();

        assertTrue(ServerRule.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5));
        String sent = server.request("api/member/set-seller-profile");
        // The body carries the edited nickname together with the fields loaded from buyer-status,
        // so untouched fields are sent as they were shown.
        assertTrue(sent, sent.contains("NickName=大海") && sent.contains("Sex=FEMALE")
                && sent.contains("Birthday=1990-03-07") && sent.contains("Signature=旧签名"));
        // The saved nickname is also written into the UserManager singleton.
        assertEquals("大海", UserManager.getInstance().getNickName());
    }

    @Test
    public void oneLetterNicknameIsRefused() throws Exception {
        ((EditText) screen.findViewById(R.id.etNickName)).setText("海");
        // A single character is too short: a toast shows and nothing is posted.
        screen.findViewById(R.id.titleBarRightIcon).performClick();
        // Idling for the full limit gives any post time to appear before it is checked for
        // absence.
        ServerRule.idleUntil(() -> false, 1);

        assertNull(server.request("api/member/set-seller-profile"));
        assertEquals(screen.getString(R.string.emptyNickName), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureEditedOnItsScreenShowsOnTheProfile() throws Exception {
        server.answer("api/member/set-seller-profile", "{\"flag\":0,\"msg\":\"\"}");
        screen.findViewById(R.id.rlSingatureContainer).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        EditSignatureActivity edit = Robolectric.buildActivity(EditSignatureActivity.class, next).setup().get();
        EditText field = edit.findViewById(R.id.etSignature);
        assertEquals("旧签名", field.getText().toString());
        field.setText("新的签名");
        // The counter shows typed characters against the limit: 新的签名 is 4 of 25.
        assertEquals("4/25", ((TextView) edit.findViewById(R.id.tvSignatureCount)).getText().toString());
        Views.withText(edit, edit.getString(R.string.complete)).performClick();

        assertTrue(ServerRule.idleUntil(edit::isFinishing, 5));
        assertTrue(server.request("api/member/set-seller-profile").contains("Signature=新的签名"));
        // The profile behind the editor shows the new signature without being rebuilt.
        assertEquals("新的签名", text(R.id.tvSignature));
    }

    @Test
    public void logoutClearsTheSignInAndCloses() throws Exception {
        server.answer("api/member/logout", "{\"flag\":0,\"msg\":\"已退出\"}");
        screen.findViewById(R.id.btExit).performClick();

        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        assertTrue(server.request("api/member/logout") != null);
        // Logging out clears the sign-in state in the UserManager singleton as well as closing the
        // screen.
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
    }
}
