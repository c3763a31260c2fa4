/*
 * Keeps a list of stores with no duplicates and hands each dispatched action to every registered
 * store in registration order, synchronously on the calling thread.
 */
package com.seldalor.activity;

import java.util.ArrayList;
import java.util.List;

public class ActionDispatcherBase {
    private final List<BaseStore> stores;

    protected ActionDispatcherBase() {
        stores = new ArrayList<BaseStore>();
    }

    public void register(BaseStore store) {
        // Duplicates are detected with equals, so registering the same store twice is ignored.
        if (!stores.contains(store)) {
            stores.add(store);
        }
    }

    public void dispatch(StoreAction action) {
        notifyStores(action);
    }

    private void notifyStores(StoreAction action) {
        for (BaseStore store : stores) {
            store.onEventMainThread(action);
        }
    }

}
