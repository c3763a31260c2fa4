/*
 * Opens another member's home the way UserProfileOpener does and checks it. setUp logs a member in
 * and answers the profile, feed and medal calls. It then takes the Intent the opener queued on the
 * application, builds UserHomeActivity from it and waits until both a post and the signature
 * render. The tests share that loaded screen and check its texts, the fans link's Intent and the
 * follow request.
 */
package com.seldalor.userhome;

import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.bbs.FansAttentionsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another member's home, opened as a post's avatar opens it: profile, posts, follow, fans. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UserHomeActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built fresh in setUp for every test; the tests assume it has already loaded.
     */
    private UserHomeActivity activity;

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        // Profile data is keyed by member id "77", the same id passed to the opener below.
        server.answer("api/member/user-profile", "{\"flag\":0,\"data\":{\"77\":{\"MemberID\":\"77\",\"NickName\":\"Mika\","
                + "\"Fans\":\"12\",\"Follows\":\"3\",\"Signature\":\"Tea and trips\",\"IsFollow\":\"N\",\"MemberRole\":\"Buyer\"}}}");
        server.answer("api/feed/seller-feed-list", "{\"flag\":0,\"data\":[{\"FeedID\":\"501\",\"MemberID\":77,"
                + "\"Content\":\"Spring haul from Tokyo\",\"NickName\":\"Mika\",\"MemberRole\":\"Buyer\"}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        // An empty medal list lets that call succeed without adding any texts.
        server.answer("api/medal/list", "{\"flag\":0,\"data\":[]}");
        UserProfileOpener.openMemberHome(RuntimeEnvironment.getApplication(), "77", "Buyer", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        // Waits on two texts because the post and the signature come from separate requests.
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Spring haul") && ShownTexts.of(activity).contains("Tea and trips"), 5);
    }

    @Test
    public void showsProfileAndPostsAndOpensFans() {
        String texts = ShownTexts.of(activity);
        assertTrue(texts, texts.contains("Mika") && texts.contains("Tea and trips") && texts.contains("Spring haul from Tokyo"));
        // The feed is requested for the viewed member 77, not for the logged-in member 9.
        assertTrue(server.request("api/feed/seller-feed-list").contains("MemberID=77"));

        activity.findViewById(R.id.layoutFans).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FansAttentionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("user_id"));
        // The fans layout opens FansAttentionsActivity for member 77 in fans mode.
        assertEquals("FANS_TYPE", next.getStringExtra("DATA_TYPE"));
    }

    @Test
    public void followsMember() throws Exception {
        server.answer("api/follow/member", "{\"flag\":0,\"data\":{\"Relation\":\"OneWay\"}}");
        activity.findViewById(R.id.ivToAttention).performClick();
        // The wait's result is not asserted; the equality check below fails instead if the toast
        // never came.
        ServerRule.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5);
        // The follow request names the viewed member as FollowUID.
        assertTrue(server.request("api/follow/member").contains("FollowUID=77"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }
}
