/*
 * Reads the unread count from the chat manager once and posts it on the default EventBus as an
 * UnreadMsgCountEvent, so every subscriber to that type receives it.
 */
package com.seldalor.activity;

import android.content.Context;

import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

/**
 * Announces the current unread chat message count to the badges.
 */
public class MessageCountUpdater {

    public static void refreshMessageCount(Context context) {
        EventBus.getDefault().post(new UnreadMsgCountEvent(EMChatManager.getInstance().getUnreadMsgsCount()));
    }
}
