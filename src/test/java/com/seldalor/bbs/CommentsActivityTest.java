/*
 * Opens the notices screen for one notice type with canned answers and checks three things.
 * Tapping a comment opens its post, clearing after the confirm dialog removes the list, and unread
 * lists keep older entries reachable. The Type extra selects which notices are listed and is sent
 * back in both the list and clear requests. A second screen built with two comma-joined types
 * shows that mention notices display their content.
 */
package com.seldalor.bbs;

import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.CommentsData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments on my posts (the notices list): opening one, clearing them all. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private CommentsActivity activity;

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        // The one notice is a comment on feed 501; its ToFeedID is what the opened post page
        // receives.
        server.answer("api/notification/list", "{\"flag\":0,\"data\":[{\"NotificationID\":\"3\",\"Type\":\"Comment\",\"CommentID\":\"31\","
                + "\"ToFeedID\":\"501\",\"MemberID\":\"21\",\"NickName\":\"Bo\",\"Content\":\"Nice finds\",\"IsRead\":\"N\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("Type", "Comment");
        activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Nice finds"), 5);
    }

    @Test
    public void commentOpensItsPost() {
        // The Type extra given to the screen, "Comment", is sent in the list request.
        assertTrue(server.request("api/notification/list").contains("Type=Comment"));
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "Nice finds"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BbsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The post page receives the whole notice as a Serializable CommentsData under
        // COMMENT_DATA, and reads the post ID from its ToFeedID.
        assertEquals("501", ((CommentsData) next.getSerializableExtra("COMMENT_DATA")).getToFeedID());
    }

    @Test
    public void clearsAllComments() throws Exception {
        server.answer("api/notification/clear", "{\"flag\":0,\"msg\":\"已清空\"}");
        // Clearing is only sent after "确定" is clicked in the confirm dialog, so the case clicks
        // inside the latest dialog's window.
        activity.findViewById(R.id.clearTv).performClick();
        assertTrue(ShownTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        ServerRule.idleUntil(() -> !ShownTexts.of(activity).contains("Nice finds"), 5);
        // The clear request carries the same Type as the list, so only this kind of notice is
        // cleared.
        assertTrue(server.request("api/notification/clear").contains("Type=Comment"));
        assertFalse(ShownTexts.of(activity).contains("Nice finds"));
    }

    @Test
    public void unreadNoticesLeaveHistoryReachableAndMentionsShowTheirText() throws Exception {
        PullToRefreshBase<?> list = ((PullToRefreshWithNoDataView) activity.findViewById(R.id.lvComments)).getPullRefreshView();
        // Once the unread list has loaded, the list allows pulling from the end only, which keeps
        // older notices reachable. The wait's result is asserted because the mode changes after
        // the answer is handled.
        assertTrue(ServerRule.idleUntil(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_END, 5));

        // A mention in a post shows the post's text.
        server.answer("api/notification/list", "{\"flag\":0,\"data\":[{\"NotificationID\":\"4\",\"Type\":\"AtFromFeed\",\"ToFeedID\":\"502\","
                + "\"MemberID\":\"22\",\"NickName\":\"Cy\",\"Content\":\"Look at this haul\",\"IsRead\":\"N\"}]}");
        // Several notice types are passed as one comma-joined Type value; this screen lists
        // mentions from posts and from comments together.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("Type", "AtFromFeed,AtFromComment");
        CommentsActivity mentions = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(mentions).contains("Look at this haul"), 5));
    }
}
