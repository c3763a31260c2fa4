/*
 * Robolectric tests of the password screen in its two modes, chosen by the Password field of the
 * saved profile. With a password set, the old-password field shows and the change goes to
 * api/member/reset-password. With an empty flag, that field is gone and the first password goes to
 * api/member/set-password. open saves the profile in the UserManager singleton before it builds
 * the screen, so the mode is in place at creation. fill types the three fields and then taps the
 * button.
 */
package com.seldalor.userinfo.password;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.entity.MeProfileData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Signs in with a profile whose Password flag is given, then opens the screen as the profile screen does. */
    private static UpdatePwdActivity open(String passwordFlag) {
        // Only MemberID and Password are given; Gson leaves the other profile fields at their
        // defaults.
        UserManager.getInstance().saveProfile(new Gson().fromJson(
                "{\"MemberID\":\"m1\",\"Password\":\"" + passwordFlag + "\"}", MeProfileData.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(UpdatePwdActivity.class, intent).setup().get();
    }

    private static void fill(Activity screen, String old, String now, String sure) {
        ((EditText) screen.findViewById(R.id.etPwdOld)).setText(old);
        ((EditText) screen.findViewById(R.id.etPwdNew)).setText(now);
        ((EditText) screen.findViewById(R.id.etPwdSure)).setText(sure);
        // The tap comes after all three fields are set, so the screen reads the final text of
        // each.
        screen.findViewById(R.id.btUpdatePwd).performClick();
    }

    @Test
    public void existingPasswordIsChanged() throws Exception {
        server.answer("api/member/reset-password", "{\"flag\":0}");
        UpdatePwdActivity screen = open("SET");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etPwdOld).getVisibility());
        fill(screen, "old1", "new2", "new2");

        // Finishing is the sign that the answer was handled. The wait allows the request up to
        // five seconds.
        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        String sent = server.request("api/member/reset-password");
        assertTrue(sent.contains("old_password=old1") && sent.contains("new_password=new2"));
        // A successful change is handed back to the caller as RESULT_OK, besides the success
        // toast.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstPasswordIsSetWithoutAnOldOne() throws Exception {
        server.answer("api/member/set-password", "{\"flag\":0}");
        UpdatePwdActivity screen = open("");
        assertEquals(View.GONE, screen.findViewById(R.id.etPwdOld).getVisibility());
        fill(screen, "", "first1", "first1");

        assertTrue(ServerRule.idleUntil(screen::isFinishing, 5));
        // The first password is sent as repassword with no old password, and the reset path must
        // get no request at all.
        assertTrue(server.request("api/member/set-password").contains("repassword=first1"));
        assertNull(server.request("api/member/reset-password"));
    }

    @Test
    public void differingNewPasswordsAreRefused() throws Exception {
        UpdatePwdActivity screen = open("SET");
        fill(screen, "old1", "new2", "new3");
        // A one-second idle with a condition that never holds lets any request the tap might have
        // started run before the checks.
        ServerRule.idleUntil(() -> false, 1);

        assertEquals(screen.getString(R.string.warn_password_unlike), ShadowToast.getTextOfLatestToast());
        // The mismatch is caught before the network: no request to any path reaches the server.
        assertTrue(server.requests().isEmpty());
    }
}
