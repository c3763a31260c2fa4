/*
 * Event carrying whether the new-user preferential indicator should be shown; the flag is fixed
 * when the event is built.
 */
package com.easemob.chatui.activity.msg.event;

import com.seldalor.activity.BaseEvent;

public class UpdateNewUserPreferentialIndicatorEvent extends BaseEvent {
    private boolean shouldShowIndicator = false;

    public UpdateNewUserPreferentialIndicatorEvent(boolean shouldShowIndicator) {
        this.shouldShowIndicator = shouldShowIndicator;
    }

    public boolean isShouldShowIndicator() {
        return shouldShowIndicator;
    }
}
