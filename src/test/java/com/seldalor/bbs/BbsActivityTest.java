/*
 * Robolectric tests of BbsActivity against ServerRule, which answers each API path with a stubbed
 * JSON reply and records what was sent to it. setUp logs a user in, stubs the chosen and followed
 * feeds, and waits for the chosen post to show. Each test then drives the screen and checks both
 * the shown text and the request it caused.
 */
package com.seldalor.bbs;

import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The community feed (the bbs tab's own page): the chosen posts, the followed ones, a like. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BbsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private BbsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Saved before the activity is built so that its first requests go out as a logged-in
        // user.
        UserManager.getInstance().saveLogin("9", "Ann");
        server.answer("api/feed/square-list", "{\"flag\":0,\"data\":[{\"FeedID\":\"501\",\"MemberID\":77,\"Likes\":3,"
                + "\"Content\":\"Spring haul from Tokyo\",\"NickName\":\"Mika\",\"isLiked\":\"N\",\"MemberRole\":\"Buyer\"}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        server.answer("api/feed/interest-list", "{\"flag\":0,\"data\":[{\"FeedID\":\"502\",\"MemberID\":78,"
                + "\"Content\":\"Followed friend's lunch\",\"NickName\":\"Ren\",\"MemberRole\":\"Buyer\"}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        activity = Robolectric.buildActivity(BbsActivity.class).setup().get();
        // The result of the wait is not checked here; each test's own assertion reports a timeout.
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Spring haul from Tokyo"), 5);
    }

    @Test
    public void followedTabShowsFollowedPosts() throws Exception {
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "关注"));
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Followed friend's lunch"), 5);
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Followed friend's lunch"));
    }

    @Test
    public void chosenPostIsLiked() throws Exception {
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Mika|Spring haul from Tokyo"));
        // Stubbed before the click so that the like request finds a reply, which raises the count
        // from 3 to 4.
        server.answer("api/feed/like", "{\"flag\":0,\"msg\":\"\",\"data\":{\"Likes\":4}}");
        // The text clicked is the like count, which is 3 in the chosen feed.
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "3"));
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("|4|"), 5);
        String sent = server.request("api/feed/like");
        assertNotNull(sent);
        // The post was not yet liked (isLiked N), so the request must ask to like feed 501.
        assertTrue(sent, sent.contains("FeedID=501") && sent.contains("IsLike=Y"));
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("|4|"));
    }

    @Test
    public void replySentWithNoPostChosenSendsNothing() throws Exception {
        EditText reply = (EditText) activity.findViewById(R.id.replyEt);
        reply.setText("好看");
        // With no post selected, sending must make no comment request and must keep the typed
        // text.
        activity.findViewById(R.id.replyBt).performClick();

        assertNull(server.request("api/sns/comment"));
        assertEquals("好看", reply.getText().toString());
    }
}
