/*
 * Opens the post page for feed 501 and checks two outcomes. When the detail and comment answers
 * arrive, the post and its comment are shown and a typed reply is sent and listed. When the detail
 * answer has flag -2, the page shows its not-found view and hides the reply bar. open() serves
 * both cases by waiting for either outcome.
 */
package com.seldalor.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.bbs.detail.BbsDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The post page: the post and its comments load, a comment is sent, a deleted post says so. */
@RunWith(RobolectricTestRunner.class)
public class BbsDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Replying needs a saved login, and the default answers give the post one comment so both
        // loads have content.
        UserManager.getInstance().saveLogin("9", "Ann");
        server.answer("api/feed/detail-cdn", "{\"flag\":0,\"data\":{\"FeedID\":\"501\",\"MemberID\":77,"
                + "\"Content\":\"Spring haul from Tokyo\",\"Comments\":1,\"NickName\":\"Mika\",\"MemberRole\":\"Buyer\"}}");
        server.answer("api/sns/feed-comments", "{\"flag\":0,\"data\":[{\"CommentID\":\"31\",\"ToFeedID\":\"501\","
                + "\"MemberID\":\"12\",\"NickName\":\"Bo\",\"Content\":\"Nice finds\"}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
    }

    private BbsDetailActivity open() throws InterruptedException {
        // The post is chosen only by the FEED_ID extra; that same ID must appear as ToFeedID in
        // the comment that is sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsDetailActivity.class).putExtra("FEED_ID", "501");
        final BbsDetailActivity activity = Robolectric.buildActivity(BbsDetailActivity.class, intent).setup().get();
        // The post and its comments come in answers of their own.
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Spring haul from Tokyo") && ShownTexts.of(activity).contains("Nice finds")
                || activity.noExistView.getVisibility() == View.VISIBLE, 5);
        return activity;
    }

    @Test
    public void showsPostAndSendsComment() throws Exception {
        // The comment answer must be set before the page opens so it is already in place when the
        // reply is sent.
        server.answer("api/sns/comment", "{\"flag\":0,\"msg\":\"\",\"data\":[{\"CommentID\":32,\"MemberID\":9,"
                + "\"Content\":\"Where is this?\",\"ToFeedID\":501,\"NickName\":\"Ann\"}]}");
        BbsDetailActivity activity = open();
        String texts = ShownTexts.of(activity);
        assertTrue(texts, texts.contains("Spring haul from Tokyo") && texts.contains("Nice finds"));
        ((EditText) activity.findViewById(R.id.replyEt)).setText("Where is this?");
        // Clicking replyBt sends what replyEt holds; the request is checked below for both the
        // feed ID and the typed content.
        activity.findViewById(R.id.replyBt).performClick();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Where is this?|"), 5);
        String sent = server.request("api/sns/comment");
        assertTrue(sent, sent.contains("ToFeedID=501") && sent.contains("Content=Where is this?"));
        assertTrue(ShownTexts.of(activity).contains("Where is this?"));
    }

    @Test
    public void deletedPostShowsItsNotice() throws Exception {
        // This overrides the detail answer from setUp; the comment answer stays set but has no
        // post to show under.
        server.answer("api/feed/detail-cdn", "{\"flag\":-2,\"msg\":\"动态已删除\"}");
        BbsDetailActivity activity = open();
        ServerRule.idleUntil(() -> activity.noExistView.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, activity.noExistView.getVisibility());
        // A deleted post also hides replyView, so no comment can be sent to it.
        assertEquals(View.GONE, activity.findViewById(R.id.replyView).getVisibility());
    }
}
