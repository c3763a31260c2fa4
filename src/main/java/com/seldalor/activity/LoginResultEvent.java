/*
 * EventBus event carrying the RegEntity parsed from a login or registration reply.
 */
package com.seldalor.activity;

import com.seldalor.entity.RegEntity;

public class LoginResultEvent extends BaseEvent {

    public final RegEntity entity;

    public LoginResultEvent(RegEntity regEntity) {
        entity = regEntity;
    }

}
