/*
 * EventBus event carrying the RegEntity returned by mobile-code registration in
 * UserInfoRequestManager.
 */
package com.seldalor.activity;

import com.seldalor.entity.RegEntity;

public class RegEntityEvent extends BaseEvent {

    public final RegEntity entity;

    public RegEntityEvent(RegEntity regEntity) {
        entity = regEntity;
    }

}
