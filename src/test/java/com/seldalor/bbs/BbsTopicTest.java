/*
 * Robolectric tests of the topic screens against ServerRule stubs. setUp logs in and stubs a
 * one-topic list (topic 8, open to host applications, with no host) along with that topic's feed.
 * Tests that need other replies restub a path before the screen is built. Started screens are read
 * with getNextStartedActivity, and when a test goes on into the next screen, it builds that screen
 * from the recorded intent.
 */
package com.seldalor.bbs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.topic.BbsAllTopicActivity;
import com.seldalor.bbs.topic.host.ApplyHostActivity;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: the all-topics list, a topic's posts and its publish button, a host application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BbsTopicTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        server.answer("api/feed/topics", "{\"flag\":0,\"data\":[{\"TopicID\":\"8\",\"Name\":\"Tokyo finds\","
                + "\"LatestFeedCount\":\"5\",\"HostApplyable\":\"Y\",\"Host\":{\"MemberID\":\"\",\"NickName\":\"\"}}],\"extra\":{\"page\":1,\"pageSize\":60,\"total\":1}}");
        server.answer("api/feed/topic-feed-list-cdn", "{\"flag\":0,\"data\":[{\"FeedID\":\"501\",\"MemberID\":77,"
                + "\"Content\":\"Spring haul from Tokyo\",\"NickName\":\"Mika\",\"MemberRole\":\"Buyer\"}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1,\"Topic\":{\"TopicID\":\"8\",\"Name\":\"Tokyo finds\"}}}");
    }

    /**
     * Waits for the topic name, which the list shows between # marks. The wait result is not
     * asserted, so a missing row fails later in the caller.
     */
    private BbsAllTopicActivity openAllTopics() throws InterruptedException {
        final BbsAllTopicActivity activity = Robolectric.buildActivity(BbsAllTopicActivity.class).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("#Tokyo finds#"), 5);
        return activity;
    }

    @Test
    public void topicRowOpensTheTopic() throws Exception {
        BbsAllTopicActivity activity = openAllTopics();
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "#Tokyo finds#"));
        // Robolectric records the start instead of launching, so the intent's target and its Topic
        // extra are checked directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", ((Topic) next.getSerializableExtra("data")).getTopicID());
    }

    @Test
    public void topicShowsPostsAndPublishOpensEditor() throws Exception {
        // Profile reply for the logged-in member 9, ready for any lookup the screen makes.
        server.answer("api/member/user-profile", "{\"flag\":0,\"data\":{\"9\":{\"MemberID\":\"9\",\"MemberRole\":\"Buyer\"}}}");
        Topic topic = new Topic();
        topic.setTopicID("8");
        topic.setTopicName("Tokyo finds");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("data", topic);
        final TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Spring haul from Tokyo"), 5);
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Spring haul from Tokyo"));
        // The feed request must carry the topic id taken from the Topic in the intent.
        assertTrue(server.request("api/feed/topic-feed-list-cdn").contains("TopicID=8"));

        activity.findViewById(R.id.tv_publish).performClick();
        // The editor may start only after a reply arrives, so the test waits for a started intent
        // rather than checking at once.
        ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishDynamicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("extra_default_associate_topic_id"));
    }

    @Test
    public void hostIsNotOfferedToFollowThemselves() throws Exception {
        // The host reply marks the host as the current user (IsMe Y), and own-info follows nobody.
        server.answer("api/feed/topic-host", "{\"flag\":0,\"data\":{\"Host\":{\"MemberID\":\"9\",\"NickName\":\"Ann\",\"IsMe\":\"Y\"}}}");
        server.answer("api/me/own-info", "{\"flag\":0,\"data\":{\"Follow\":[]}}");
        Topic topic = new Topic();
        topic.setTopicID("8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("data", topic);
        final TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        // Waits until own-info has been requested. The always-false condition on the next line
        // then just runs the looper for the full limit, so later replies are handled before the
        // check.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/me/own-info") != null, 5));
        ServerRule.idleUntil(() -> false, 1);
        // A host who is the viewer gets no follow button.
        assertEquals(View.GONE, activity.findViewById(R.id.topicHostFollow).getVisibility());
    }

    @Test
    public void toppedPostMovesAboveEarlierPosts() throws Exception {
        // Two posts, with the Osaka one second. The Host in extra is member 9, the same id as the
        // logged-in user.
        server.answer("api/feed/topic-feed-list-cdn", "{\"flag\":0,\"data\":[{\"FeedID\":\"501\",\"MemberID\":77,"
                + "\"Content\":\"Spring haul from Tokyo\",\"NickName\":\"Mika\"},{\"FeedID\":\"502\",\"MemberID\":78,"
                + "\"Content\":\"Autumn haul from Osaka\",\"NickName\":\"Yuki\"}],\"extra\":{\"page\":\"1\",\"total\":2,"
                + "\"recommendPosition\":\"3\",\"recommends\":[{\"MemberID\":\"79\",\"NickName\":\"Rin\"}],"
                + "\"Host\":{\"MemberID\":\"9\",\"MemberRole\":\"Buyer\"}}}");
        server.answer("api/feed/host-set-top", "{\"flag\":0}");
        Topic topic = new Topic();
        topic.setTopicID("8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("data", topic);
        final TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        // The posts list is the first page of the view pager, wrapped in a
        // PullToRefreshWithNoDataView.
        ListView list = ((PullToRefreshWithNoDataView) ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(0)).getListView();
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(list).contains("Autumn haul from Osaka"), 5));
        // Only rows that are currently laid out are children, so the Osaka row must be on screen
        // to be clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ShownTexts.of(list.getChildAt(i)).contains("Autumn haul")) {
                list.getChildAt(i).findViewById(R.id.bbsItemTopBt).performClick();
            }
        }
        // Compares positions in the list's joined shown text, so the check holds once the Osaka
        // post is drawn above the Tokyo one.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(list).indexOf("Autumn haul") < ShownTexts.of(list).indexOf("Spring haul"), 5));
    }

    @Test
    public void allTopicsWithMorePagesOfferLoadMore() throws Exception {
        // A total of 61 with a pageSize of 60 means a second page exists, so the list must allow
        // both pull-down refresh and pull-up loading (Mode.BOTH).
        server.answer("api/feed/topics", "{\"flag\":0,\"data\":[{\"TopicID\":\"8\",\"Name\":\"Tokyo finds\","
                + "\"Host\":{\"MemberID\":\"\",\"NickName\":\"\"}}],\"extra\":{\"page\":1,\"pageSize\":60,\"total\":61}}");
        BbsAllTopicActivity activity = openAllTopics();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pullRefreshWithPopWindowListView);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }

    @Test
    public void hostApplicationIsSent() throws Exception {
        BbsAllTopicActivity list = openAllTopics();
        // The topic's description cell leads to the host application, which is opened from the
        // recorded intent.
        list.findViewById(R.id.itemAllTopicDesc).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ApplyHostActivity activity = Robolectric.buildActivity(ApplyHostActivity.class, intent).setup().get();
        assertTrue(ShownTexts.of(activity).contains("Tokyo finds"));

        // Stubbed after the screen is built but before the tap that sends the request.
        server.answer("api/feed/apply-topic-host", "{\"flag\":0}");
        ((EditText) activity.findViewById(R.id.applyHostEt)).setText("I post here daily");
        activity.findViewById(R.id.applyHostDoneBtn).performClick();
        // The screen finishing marks a successful send. The request must hold the topic id and the
        // typed reason.
        ServerRule.idleUntil(activity::isFinishing, 5);
        String sent = server.request("api/feed/apply-topic-host");
        assertTrue(sent, sent.contains("TopicID=8") && sent.contains("ApplyReason=I post here daily"));
        assertEquals("申请成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyHostApplicationIsNotSent() throws Exception {
        // Built straight from the extras that the application screen reads, without going through
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyHostActivity.class)
                .putExtra("extra_topic_name", "Tokyo finds").putExtra("extra_topic_id", "8");
        ApplyHostActivity activity = Robolectric.buildActivity(ApplyHostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.applyHostEt)).setText("   ");
        activity.findViewById(R.id.applyHostDoneBtn).performClick();
        // Runs the looper for the full limit so that any request would already have gone out
        // before the check.
        ServerRule.idleUntil(() -> false, 1);
        assertEquals("请输入申请理由", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/feed/apply-topic-host"));
    }
}
