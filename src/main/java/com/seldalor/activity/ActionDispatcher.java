/*
 * Keeps a list of registered stores and passes each dispatched action to every store in
 * registration order, on the calling thread.
 */
package com.seldalor.activity;

import java.util.ArrayList;
import java.util.List;

public class ActionDispatcher extends ActionDispatcherBase {

    private final List<BaseStore> stores = new ArrayList<>();

    @Override
    public void register(BaseStore store) {
        // contains compares with equals, so a store registered twice is kept once and notified
        // once per action.
        if (!stores.contains(store)) {
            stores.add(store);
        }
    }

    @Override
    public void dispatch(StoreAction action) {
        notifyStores(action);
    }

    private void notifyStores(StoreAction action) {
        for (BaseStore store : stores) {
            store.onEventMainThread(action);
        }
    }
}
