/*
 * Base for stores that receive dispatched actions; all instances share one static EventBus on
 * which views register.
 */
package com.seldalor.activity;

import de.greenrobot.event.EventBus;

public abstract class BaseStore {
    private static final EventBus eventBus = new EventBus();

    protected BaseStore() {
    }

    public void register(Object view) {
        eventBus.register(view);
    }

    public abstract void onEventMainThread(StoreAction event);
}
