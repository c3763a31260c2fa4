/*
 * Covers chat history kept on the server, with the chat SDK signed in as member 9 before every
 * test and logged out after. The session list reply gives one past chat with member 21, and its
 * row opens WanderDetailActivity. The history reply gives a text message and a video message;
 * clicking the video's image starts ShowVideoActivity with its remote path and secret. A notice
 * list opened with MessageType eMessageBodyType_TradeInfo shows a header row that leads to the
 * same history once the remind reply says HasChat Y.
 */
package com.seldalor.message.wander;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.ShowVideoActivity;
import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.message.activity.DefineMessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat history kept on the server: the list of past chats, one chat's messages, the way in from a notice list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WanderTest {

    /**
     * The video URL is built from the app's base URL and must come back unchanged as the
     * remotepath extra.
     */
    private static final String VIDEO = ApiEndpoints.getBuildUrl() + "v/unboxing.mp4";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        server.answer("api/member/get-easemob-password", "{\"flag\":0,\"data\":{\"MemberID\":\"9\",\"Password\":\"pw\"}}");
        // Logs in through EasemobLoginManager, which requests the chat password answered above,
        // then waits up to 5 seconds for the SDK to report the login. This wait is not asserted.
        EasemobLoginManager.getInstance().login(RuntimeEnvironment.getApplication(), null);
        ServerRule.idleUntil(() -> EMChat.getInstance().isLoggedIn(), 5);
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout(true);
    }

    @Test
    public void pastChatOpensItsHistory() throws Exception {
        server.answer("api/easemob/get-session-list", "{\"flag\":0,\"data\":[{\"from\":\"21\",\"to\":\"9\",\"from_nickname\":\"Bo\","
                + "\"bodies_type\":\"txt\",\"bodies_msg\":\"Thanks!\",\"timestamp\":1490000000000}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        final WanderListActivity list = Robolectric.buildActivity(WanderListActivity.class).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(list).contains("Bo|"), 5);
        assertTrue(ShownTexts.click(list.getWindow().getDecorView(), "Bo"));
        // Here the started intent is read from the activity's shadow rather than the
        // application's.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WanderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("userId"));
    }

    @Test
    public void historyShowsMessagesAndPlaysVideo() throws Exception {
        server.answer("api/easemob/get-history", "{\"flag\":0,\"data\":["
                + "{\"from\":\"21\",\"to\":\"9\",\"bodies_type\":\"txt\",\"bodies_msg\":\"Parcel sent today\",\"timestamp\":1490000000000},"
                + "{\"from\":\"21\",\"to\":\"9\",\"bodies_type\":\"video\",\"bodies_url\":\"" + VIDEO + "\","
                + "\"bodies_secret\":\"s1\",\"timestamp\":1490000100000}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":2}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WanderDetailActivity.class)
                .putExtra("userId", "21").putExtra("NickName", "Bo");
        final WanderDetailActivity activity = Robolectric.buildActivity(WanderDetailActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Parcel sent today"), 5);
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Bo|") && ShownTexts.of(activity).contains("Parcel sent today"));
        // The history request names the other member as to=21.
        assertTrue(server.request("api/easemob/get-history").contains("to=21"));

        // The list view is a pull-to-refresh wrapper, and its inner ListView holds the message
        // rows.
        ListView rows = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
        View video = null;
        // Only rows laid out on screen are children of a ListView, so the search covers those rows
        // and stops at the first one with a chatting_content_iv view.
        for (int i = 0; i < rows.getChildCount() && video == null; i++) {
            video = rows.getChildAt(i).findViewById(R.id.chatting_content_iv);
        }
        // Passing the shown texts as the message means a missing video row prints what was on
        // screen.
        assertTrue(ShownTexts.of(activity), video != null);
        video.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VIDEO, next.getStringExtra("remotepath"));
        assertEquals("s1", next.getStringExtra("secret"));
    }

    @Test
    public void noticeListLeadsToHistory() throws Exception {
        server.answer("api/easemob/remind-message", "{\"flag\":0,\"data\":{\"HasChat\":\"Y\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefineMessageListActivity.class)
                .putExtra("userId", "21").putExtra("NickName", "Bo").putExtra("MessageType", "eMessageBodyType_TradeInfo");
        DefineMessageListActivity activity = Robolectric.buildActivity(DefineMessageListActivity.class, intent).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.messageList);
        // The way in shows once the server says there are past chats.
        assertTrue(ServerRule.idleUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getVisibility() == View.VISIBLE, 5));
        // The header is the list's first child, and its own first child is the view that opens the
        // history.
        ViewGroup header = (ViewGroup) rows.getChildAt(0);
        header.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WanderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("userId"));
    }
}
