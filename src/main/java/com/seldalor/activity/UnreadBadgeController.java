/*
 * Ties a BadgeContainer to the unread chat count through EventBus; each register needs a matching
 * unregister, or EventBus keeps a reference to this object.
 */
package com.seldalor.activity;

import com.easemob.chat.EMChatManager;
import com.seldalor.base.view.badge.BadgeContainer;

import de.greenrobot.event.EventBus;

/**
 * Keeps a badge on the unread chat count while registered: it shows the current count on
 * register and follows each UnreadMsgCountEvent after that.
 */
public class UnreadBadgeController {

    private final BadgeContainer badgeContainer;

    public UnreadBadgeController(BadgeContainer badgeContainer) {
        this.badgeContainer = badgeContainer;
    }

    public void register() {
        // The check lets register run again, e.g. on each resume, without subscribing twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Events only carry later changes, so the current count is read directly to start the
        // badge.
        badgeContainer.setNum(EMChatManager.getInstance().getUnreadMsgsCount());
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of its name, which lets it update the
     * view.
     */
    public void onEventMainThread(UnreadMsgCountEvent event) {
        badgeContainer.setNum(event.getUnreadMsgCount());
    }
}
