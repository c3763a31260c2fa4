/*
 * Checks the message list against the chat SDK. setUp signs the app user in as member 9 and
 * answers the chat-password and profile requests. Opening the list signs into the chat. A message
 * sent from a ChatActivity to member 31 is kept on the device, so a second list shows that chat
 * under the profile nick name Bo with the message text. Clicking the row reopens ChatActivity with
 * the user ID and nick name. tearDown logs out of the chat so that the next test starts without a
 * chat session.
 */
package com.seldalor.message;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list: a chat held on the device shows under the member's name and opens again. */
@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragmentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        // The chat login asks the server for the member's chat password, so this reply must be in
        // place before the list opens.
        server.answer("api/member/get-easemob-password", "{\"flag\":0,\"data\":{\"MemberID\":\"9\",\"Password\":\"pw\"}}");
        // Profiles are keyed by member ID, and the 31 entry supplies the nick name that the list
        // shows for that chat.
        server.answer("api/member/user-profile", "{\"flag\":0,\"data\":{\"31\":{\"MemberID\":\"31\",\"NickName\":\"Bo\",\"Name\":\"\","
                + "\"MemberRole\":\"Buyer\",\"Avatar\":\"\",\"SellerVerifyStatus\":\"\",\"MallerVerifyStatus\":\"\"}}}");
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout(true);
    }

    @Test
    public void showsChatsAndOpensOne() throws Exception {
        // The list signs in to the chat on opening.
        Robolectric.buildActivity(ChatAllHistoryFragmentActivity.class).setup();
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "31");
        // Sending needs a logged-in chat, so the test waits for the login that the list started
        // before opening the chat screen.
        assertTrue(ServerRule.idleUntil(() -> EMChat.getInstance().isLoggedIn(), 5));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("See you at the market");
        assertTrue(ShownTexts.click(chat.getWindow().getDecorView(), "发送"));

        final ChatAllHistoryFragmentActivity again = Robolectric.buildActivity(ChatAllHistoryFragmentActivity.class).setup().get();
        // ShownTexts joins texts with a bar, so Bo| matches the name as a whole text. This wait is
        // not asserted; the assertion below prints the screen if it fails.
        ServerRule.idleUntil(() -> ShownTexts.of(again).contains("Bo|"), 5);
        assertTrue(ShownTexts.of(again), ShownTexts.of(again).contains("Bo|") && ShownTexts.of(again).contains("See you at the market"));
        assertTrue(ShownTexts.click(again.getWindow().getDecorView(), "Bo"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("userId"));
        assertEquals("Bo", next.getStringExtra("NickName"));
    }
}
