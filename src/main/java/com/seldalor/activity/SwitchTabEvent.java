/*
 * Event naming a tab index to switch to, with an extras map that can carry a refresh flag under
 * the key IS_TO_REFRESH_AFTER_SWITH.
 */
package com.seldalor.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 切换标签事件
 */
public class SwitchTabEvent extends BaseEvent {

    private int toSwitchIndex;
    /**
     * Starts empty; the one-argument constructor leaves it that way.
     */
    private Map<String, Object> extras = new HashMap<>();

    public SwitchTabEvent(int mToSwitchIndex) {
        this.toSwitchIndex = mToSwitchIndex;
    }

    public SwitchTabEvent(int mToSwitchIndex, boolean isNeedToRefresh) {
        this.toSwitchIndex = mToSwitchIndex;
        extras.put("IS_TO_REFRESH_AFTER_SWITH", isNeedToRefresh);
    }

    public SwitchTabEvent(int mToSwitchIndex, boolean isNeedToRefresh, Map<String, Object> map) {
        this.toSwitchIndex = mToSwitchIndex;
        // The caller's map is kept as the same instance and the refresh flag is written into it; a
        // null map is replaced by a new one.
        this.extras = map;
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("IS_TO_REFRESH_AFTER_SWITH", isNeedToRefresh);
    }

    public int getToSwitchIndex() {
        return toSwitchIndex;
    }

    /**
     * Returns the live map, so a change made by one subscriber is seen by every holder of this
     * event.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }
}
