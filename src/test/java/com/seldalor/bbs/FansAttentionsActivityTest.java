/*
 * Opens the logged-in user's fans list with a canned answer holding one fan who follows one way.
 * It checks that the follow button sends a follow for that fan and shows a success toast, and that
 * tapping the fan's row opens their home. The user_id and DATA_TYPE extras choose whose list is
 * shown and which kind, and user_id is sent as MemberID.
 */
package com.seldalor.bbs;

import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.userhome.UserHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My fans: the list, following a fan back, opening a fan's home. */
@RunWith(RobolectricTestRunner.class)
public class FansAttentionsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private FansAttentionsActivity activity;

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        // Relation OneWay means the fan follows the user but not the reverse, which is the case
        // where following back applies.
        server.answer("api/follow/fans", "{\"flag\":0,\"data\":[{\"MemberID\":\"12\",\"NickName\":\"Bo\",\"Feeds\":\"4\","
                + "\"Fans\":\"2\",\"Relation\":\"OneWay\",\"MemberRole\":\"Buyer\"}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        // FANS_TYPE selects the fans list; its title "我的粉丝" is checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansAttentionsActivity.class)
                .putExtra("user_id", "9").putExtra("DATA_TYPE", "FANS_TYPE");
        activity = Robolectric.buildActivity(FansAttentionsActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Bo|"), 5);
    }

    @Test
    public void followsAFanBack() throws Exception {
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("我的粉丝") && ShownTexts.of(activity).contains("Bo|"));
        assertTrue(server.request("api/follow/fans").contains("MemberID=9"));
        // The follow answer returns Relation TwoWay, and the screen shows "关注成功" once it is
        // handled.
        server.answer("api/follow/member", "{\"flag\":0,\"data\":{\"Relation\":\"TwoWay\"}}");
        activity.findViewById(R.id.attention_img).performClick();
        ServerRule.idleUntil(() -> server.request("api/follow/member") != null, 5);
        // The follow request names the fan, MemberID 12 from the list, as FollowUID.
        assertTrue(server.request("api/follow/member").contains("FollowUID=12"));
        ServerRule.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fanRowOpensTheirHome() {
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "Bo"));
        // The fan's home is started through the application, so its intent is read from the
        // application's shadow, not the activity's; it carries the fan's ID as user_id.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("user_id"));
    }
}
