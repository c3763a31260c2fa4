/*
 * Action whose protected constructor passes type and data straight to Action.
 */
package com.seldalor.activity;

import android.util.ArrayMap;

public class TypedAction extends Action {
    protected TypedAction(String type, ArrayMap<String, Object> data) {
        super(type, data);
    }
}
