/*
 * Fans each dispatched action out to the stores registered so far, in registration order.
 */
package com.seldalor.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps registered stores in order and hands every action to each of them.
 */
public class StrictSelectActionDispatcher extends ActionDispatcherBase {
    /**
     * An ArrayList keeps registration order, and contains compares stores with their equals.
     */
    private final List<BaseStore> stores = new ArrayList<BaseStore>();

    @Override
    public void register(BaseStore store) {
        // Registering a store twice has no effect, so each store gets each action once.
        if (!stores.contains(store)) {
            stores.add(store);
        }
    }

    @Override
    public void dispatch(StoreAction action) {
        notifyStores(action);
    }

    private void notifyStores(StoreAction action) {
        // Calls run synchronously on the dispatching thread, whatever the method name suggests.
        for (BaseStore store : stores) {
            store.onEventMainThread(action);
        }
    }
}
