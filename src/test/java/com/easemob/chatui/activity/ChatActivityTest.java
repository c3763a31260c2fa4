/*
 * Before each test, a saved app login for member 9 and a server answer with that member's chat
 * password are in place. The first two tests sign in to chat and then build ChatActivity for
 * member 12; the third builds it without signing in. After each test the chat manager logs out, so
 * the third test starts with no chat sign-in left from an earlier one.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.EasemobLoginManager;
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A chat with one member, on the local chat stand-in: sending, the draft, the sign-in it needs. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Member 12 is the conversation id the first test reads back; the nickname is the text it
     * expects to see on screen.
     */
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
            .putExtra("userId", "12").putExtra("NickName", "Bo");

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        server.answer("api/member/get-easemob-password", "{\"flag\":0,\"data\":{\"MemberID\":\"9\",\"Password\":\"pw\",\"NickName\":\"Ann\"}}");
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout(true);
    }

    private void signInToChat() throws InterruptedException {
        EasemobLoginManager.getInstance().login(RuntimeEnvironment.getApplication(), null);
        // The result is not checked here; a sign-in that never happens shows up later as a failed
        // assertion.
        ServerRule.idleUntil(() -> EMChat.getInstance().isLoggedIn(), 5);
    }

    @Test
    public void sendsTextToTheConversation() throws Exception {
        signInToChat();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertTrue(ShownTexts.of(activity).contains("Bo"));
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("Is the tea still in stock?");
        // click returns false when no shown view has exactly that text.
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "发送"));
        // The condition never holds, so this only runs one second of app time for the send to
        // finish.
        ServerRule.idleUntil(() -> false, 1);
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Is the tea still in stock?"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());
        assertEquals(1, EMChatManager.getInstance().getConversation("12").getAllMessages().size());
    }

    @Test
    public void unsentTextIsKeptAsDraft() throws Exception {
        signInToChat();
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.et_sendmessage)).setText("half a thought");
        // The first screen goes through its whole teardown before the second is built, so the
        // typed text must carry over from those callbacks into the new screen.
        first.pause().stop().destroy();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("half a thought", ((EditText) again.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void withoutChatSignInClosesAndSignsIn() throws Exception {
        // Only create is run, because the screen is expected to finish right there.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        ServerRule.idleUntil(() -> EMChat.getInstance().isLoggedIn(), 5);
        assertTrue(EMChat.getInstance().isLoggedIn());
    }
}
