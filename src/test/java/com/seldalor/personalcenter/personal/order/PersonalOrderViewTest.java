/*
 * Checks that the two community entries on the main screen's user tab start the right screens: the
 * message entry opens the chat history, and the customer-service entry opens a chat addressed to
 * CommentEntryConfig.entryId. A login is saved and the main screen is built already switched to
 * the user tab. Every start queued while the screen settled is then drained, so each assertion
 * reads only the start its own click caused.
 */
package com.seldalor.personalcenter.personal.order;

import android.content.Intent;

import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.ServerRule;
import com.seldalor.activity.CommentEntryConfig;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.message.ChatAllHistoryFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab's community entries: my messages and the customer-service chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PersonalOrderViewTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void messagesAndServiceChatOpenFromMyTab() throws Exception {
        // Saved before the main screen is built, so the screen starts with a login already in
        // place.
        UserManager.getInstance().saveLogin("9", "Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEntryActivity.class)
                .putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.getIndex());
        MainEntryActivity main = Robolectric.buildActivity(MainEntryActivity.class, intent).setup().get();
        // The condition never holds, so this call only pauses for its whole limit while the screen
        // finishes starting up.
        ServerRule.idleUntil(() -> false, 1);
        // getNextStartedActivity removes the start it returns, so the loop keeps calling it until
        // the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts of the main screen (guides, ads) are not the ones asked for
        }

        main.findViewById(R.id.myinfo_msg).performClick();
        assertEquals(ChatAllHistoryFragmentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.customService).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed through the userId extra, which must equal the configured entry
        // id.
        assertEquals(CommentEntryConfig.entryId, chat.getStringExtra("userId"));
    }
}
