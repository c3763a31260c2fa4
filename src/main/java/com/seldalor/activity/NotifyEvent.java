/*
 * Event with no data; the static post method sends a new instance on the default EventBus.
 */
package com.seldalor.activity;

import de.greenrobot.event.EventBus;

public class NotifyEvent extends BaseEvent {

    public static void post() {
        EventBus.getDefault().post(new NotifyEvent());
    }

}
