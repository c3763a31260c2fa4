/*
 * Action subtype that passes its message and keyed data to Action.
 */
package com.seldalor.activity;

import android.util.ArrayMap;

public class BbsDataAction extends Action {

    protected BbsDataAction(String message, ArrayMap<String, Object> data) {
        super(message, data);
    }
}
