/*
 * Holds an action's type and a lazily created key/value map, filled from alternating key and value
 * arguments.
 */
package com.seldalor.activity;

import android.util.ArrayMap;

/**
 * A store action with its data: the params given with the type are key/value pairs, in turn.
 */
public abstract class Action extends StoreAction {
    private ArrayMap<String, Object> data;

    protected Action(String type, ArrayMap<String, Object> data) {
        super(type);
        this.data = data;
    }

    public ArrayMap<String, Object> getData() {
        if (data == null) {
            data = new ArrayMap<String, Object>();
        }
        return data;
    }

    public void setTypeAndParams(String type, Object... params) {
        this.type = type;
        // Pairs are read two at a time and a trailing unpaired argument is ignored, so ("load",
        // "page", 2, "size") stores only page=2. Keys must be Strings, and a repeated key
        // overwrites the earlier value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            getData().put((String) params[i], params[i + 1]);
        }
    }

    public void setParams(String type, Object... params) {
        setTypeAndParams(type, params);
    }

    public void setData(String type, Object... params) {
        setTypeAndParams(type, params);
    }
}
